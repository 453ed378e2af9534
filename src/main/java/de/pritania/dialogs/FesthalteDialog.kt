/*
 * Builds a one-button dialog that shows the holding-force formula; OK just dismisses it. Example:
 * 500 t on a 10 ‰ grade gives 500×25/1000 + 500×10×9,81/1000 = 12.5 + 49.05 = 61.55 kN.
 */
package de.pritania.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.pritania.R

class FesthalteDialog : DialogFragment(){

    /**
     * activity!! throws if the fragment is not attached when the dialog is created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This dialog only informs about the holding-force calculation.
        return AlertDialog.Builder(activity!!)
            .setIcon(R.drawable.tfix_icon)
            .setTitle("Zur Info!")
            .setMessage("Festhaltekraft in kN = Masse (t) × 25 / 1000 + Masse (t) × Neigung (‰) × 9,81 / 1000")
            .setPositiveButton("OK") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .create()
    }
}
