/*
 * Shows a dialog whose title and body text come from the fragment's arguments, read while
 * onCreateView builds the layout. Callers must put strings under "text" and "titletext" before the
 * dialog is shown.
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

public class CustomDialog extends DialogFragment {
    public CustomDialog(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog, container);
        // getArguments() is null when no Bundle was set, and that would throw here; a missing key
        // only yields null text.
        String text = getArguments().getString("text");
        String title = getArguments().getString("titletext");
        getDialog().setTitle(title);
        TextView info_field = rootView.findViewById(R.id.info_start);
        info_field.setText(text);
        ImageButton myButton = rootView.findViewById(R.id.btn_donate);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        return rootView;
    }
}
