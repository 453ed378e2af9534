/*
 * Shows a dialog with a fixed title that reuses the custom_dialog layout and fills its info field
 * from the dialog_info string resource, so it needs no arguments.
 */
package de.pritania.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.pritania.R;

@SuppressWarnings("ALL")
public class DetailDialog extends DialogFragment {
    public DetailDialog(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog, container);
        // The title is set on the underlying Dialog, so this works only while the fragment is
        // shown as a dialog and getDialog() is not null.
        getDialog().setTitle("eLa Detailanzeige");
        TextView info_field = rootView.findViewById(R.id.info_start);
        info_field.setText(R.string.dialog_info);
        // Watch for button clicks.
        ImageButton myButton = rootView.findViewById(R.id.btn_donate);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        return rootView;
    }
}
