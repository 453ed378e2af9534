/*
 * Shows a two-button alert that asks whether the user is already booked in. "ja" only closes it,
 * while "Einbuchen" opens the phone dialer with a fixed number filled in.
 */
package de.pritania.fernverkehr.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class EraDialog extends DialogFragment  {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertEra = new AlertDialog.Builder(getActivity())
                .setTitle("Zur Info!")
                .setMessage("Bist du schon eingebucht?")
                .setPositiveButton("ja", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Einbuchen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after any button press, so this handler only
                        // has to start the dialer.
                        startTelefon();
                    }
                });
        return alertEra.create();
    }

    private void startTelefon (){
        String uriString = "tel:+49000000000";
        Uri uri = Uri.parse(uriString);
        // ACTION_DIAL only fills the number into the dialer and the user still has to press call,
        // so no call permission is needed.
        Intent teleIntent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(teleIntent);
    }
}
