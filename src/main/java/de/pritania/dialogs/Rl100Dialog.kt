/*
 * One-button info alert showing the info_telnummer text under the title "Zur Info!"; its OK button
 * only dismisses it and starts nothing.
 */
package de.pritania.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.pritania.R

class Rl100Dialog : DialogFragment(){

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host activity supplies the builder's context and theme.
        return AlertDialog.Builder(activity!!)
            .setIcon(R.drawable.tfix_icon)
            .setTitle("Zur Info!")
            .setMessage(R.string.info_telnummer)
            .setPositiveButton("OK") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .create()
    }
}
