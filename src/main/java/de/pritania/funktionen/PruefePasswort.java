package de.pritania.funktionen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import de.pritania.Voreinstellungen;

/**
 * The app's login check, used by the main screen and by the screens that check again themselves.
 */
public class PruefePasswort {
    private final Activity ACT;

    public PruefePasswort(Activity activity) {
        ACT = activity;
    }

    /**
     * Accepts two fixed user/password pairs, each password also with one trailing space. On
     * rejection the dialog is shown without blocking and false is returned at once, so the click
     * does nothing further. The defaults are hint texts that match no accepted pair, so an
     * unconfigured app is rejected.
     */
    public boolean testPasswort() {
        SharedPreferences eistellungen = ACT.getSharedPreferences(ACT.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String benutzer = eistellungen.getString("benutzer", "Bitte login in den Einstellungen eingeben");
        String passwort = eistellungen.getString("passwort", "Bitte Passwort in den Einstellungen eingeben");
        if (benutzer.equals("Extern") && (passwort.equals("ExternEVU") || passwort.equals("ExternEVU "))) {
            return true;
        } else if (benutzer.equals("Tf-Portal") && (passwort.equals("Zeigersprung") || passwort.equals("Zeigersprung "))) {
            return true;
        }
        AlertDialog.Builder exit = new AlertDialog.Builder(ACT);
        exit.setMessage("Bitte Zugangsdaten in den Einstellungen eingeben");
        exit.setNeutralButton("Einstellungen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ACT.startActivity(new Intent(ACT, Voreinstellungen.class));
            }
        });
        AlertDialog alert = exit.create();
        alert.show();
        return false;
    }
}
