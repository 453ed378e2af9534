/*
 * Shows the help text from the fv_hilfe_dialog string in the dialog_fv_start layout, with one
 * button that closes the dialog.
 */
package de.pritania.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.pritania.R;

public class FvStartDialog extends DialogFragment {

    public FvStartDialog(){}

    /**
     * The suppressed warnings cover getDialog() possibly returning null, both here and in the
     * click handler.
     */
    @SuppressWarnings({"deprecation", "ConstantConditions"})

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fv_start, container);
        getDialog().setTitle("Fernverkehr Modul-Info");
        TextView info_field = rootView.findViewById(R.id.info_start);
        info_field.setText(R.string.fv_hilfe_dialog);
        Button myButton = rootView.findViewById(R.id.buttonFvDialog);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Using cancel() rather than dismiss() also fires the dialog's cancel callbacks
                // before it closes.
                getDialog().cancel();
            }
        });

        return rootView;
    }
}
