/*
 * Builds a one-button info alert with the app icon, the title "Zur Info!" and the
 * dialog_liste_leer text, and tapping OK only dismisses it.
 */
package de.pritania.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.pritania.R

class BahnhofDialog : DialogFragment(){

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! requires the fragment to be attached when the dialog is built, otherwise it
        // throws.
        return AlertDialog.Builder(activity!!)
            .setIcon(R.drawable.tfix_icon)
            .setTitle("Zur Info!")
            .setMessage(R.string.dialog_liste_leer)
            .setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }
            .create()
    }
}
