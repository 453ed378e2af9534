/*
 * Info alert with the dialog_pause_liste_leer text: OK dismisses it, and "Hole Daten" calls
 * startPause to open PauseUpdateActivity.
 */
package de.pritania.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.pritania.R
import de.pritania.pausenraum.PauseUpdateActivity

class PauseDialog : DialogFragment(){


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!)
            .setIcon(R.drawable.tfix_icon)
            .setTitle("Zur Info!")
            .setMessage(R.string.dialog_pause_liste_leer)
            .setPositiveButton("OK"){dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton("Hole Daten"){_, _ ->
                startPause()
            }
            .create()
    }

    /**
     * Launches PauseUpdateActivity with plain startActivity, so no result flows back to this
     * fragment; the alert itself closes when its button is pressed.
     */
    private fun startPause(){
        val intent =Intent(activity!!, PauseUpdateActivity::class.java)
        startActivity(intent)
    }
}
