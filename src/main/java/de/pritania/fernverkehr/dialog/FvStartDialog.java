/*
 * Fills a custom dialog layout with a title and the module help text. Its button closes the whole
 * hosting activity, not just the dialog.
 */
package de.pritania.fernverkehr.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.pritania.R;

public class FvStartDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container and returns container when
        // container is non-null, and returns the inflated layout itself when it is null;
        // findViewById below works in both cases.
        View rootView = inflater.inflate(R.layout.dialog_fv_start,container);
        getDialog().setTitle("Fernverkehr Modul-Info");
        TextView hilfeText = rootView.findViewById(R.id.info_start);
        hilfeText.setText(R.string.fv_hilfe_dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity also removes this dialog, so it needs no separate
                // dismiss.
                getActivity().finish();
            }
        };
        Button hilfeDiaog = rootView.findViewById(R.id.buttonFvDialog);
        hilfeDiaog.setOnClickListener(listener);

        return rootView;

    }
}
