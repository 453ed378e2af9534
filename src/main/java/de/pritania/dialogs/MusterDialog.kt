/*
 * Shows the same dialog_liste_leer info alert as a two-button choice: OK just dismisses it, while
 * "Hole Daten" calls startTelefon to open TelbuchUpdateActivity.
 */
package de.pritania.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.pritania.R
import de.pritania.telefon.TelbuchUpdateActivity

class MusterDialog () : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!)
            .setIcon(R.drawable.tfix_icon)
            .setTitle("Zur Info!")
            .setMessage(R.string.dialog_liste_leer)
            .setPositiveButton("OK") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .setNegativeButton("Hole Daten") { _: DialogInterface, _:Int ->
                startTelefon()
            }
            .create()
    }

    /**
     * Starts TelbuchUpdateActivity from the host activity with plain startActivity and no result
     * request, so this dialog learns nothing about how that screen ends.
     */
    private fun startTelefon(){
        val intent = Intent(activity!!, TelbuchUpdateActivity::class.java)
        startActivity(intent)
    }

}
