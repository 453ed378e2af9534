/*
 * Builds an AlertDialog with a fixed German warning that the service is currently unreachable,
 * plus a single OK button that closes it.
 */
package de.pritania.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ErrorInfoDialog extends DialogFragment {

	public ErrorInfoDialog() {
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Achtung!")
                .setMessage("Dieser Dienst ist zur Zeit nicht erreichbar! Leider hat die Fernverkehr AG kein "
                		+ "Vertrauen in elektronische Medien.\n" +
                		"Wir hoffen, das sich das ändert und erneut eine Zusammenarbeit zu stande kommt.")
                .setPositiveButton("OK :(",

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// This calls the fragment's dismiss() rather than the interface's, so
                        	// the DialogFragment is also removed from its fragment manager instead
                        	// of only having its window hidden.
                        	dismiss();
                        }
                    }
                )
                .create();
    }

}
