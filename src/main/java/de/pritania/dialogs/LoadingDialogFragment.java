/*
 * Supplies a ProgressDialog in its default spinner style with a fixed wait message. The fragment
 * owns the dialog, so the dialog appears and goes away as the fragment is added and removed.
 */
package de.pritania.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Wartedialog, den TelAuswahl unter dem Tag "LoadingFragment" hinzufügt und entfernt.
 */
public class LoadingDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Bitte warten...");
        return dialog;
    }
}
