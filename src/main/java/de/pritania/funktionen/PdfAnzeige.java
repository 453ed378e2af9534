/*
 * Opens one file path as application/pdf in whatever app handles ACTION_VIEW, passing a content
 * URI rather than the raw path. The authority is the package name plus .fileprovider and must
 * match the app's FileProvider declaration. The file must also lie in a directory that provider
 * exposes, or getUriForFile throws IllegalArgumentException.
 */
package de.pritania.funktionen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Zeigt ein PDF aus files/daten/... in einem PDF-Programm an; die Datei wird über den
 * FileProvider mit Leserecht übergeben.
 */
public class PdfAnzeige {
    private final Context CTX;
    private final String PFAD;

    public PdfAnzeige(Context context, String pfad) {
        CTX = context;
        PFAD = pfad;
    }

    public void zeigePdf() {
        Uri uri = FileProvider.getUriForFile(CTX, CTX.getPackageName() + ".fileprovider", new File(PFAD));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The viewer gets temporary read access to this one URI only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A non-Activity context needs a new task; without the flag, startActivity throws.
        if (!(CTX instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CTX.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(CTX, "Kein PDF-Programm vorhanden!", Toast.LENGTH_LONG).show();
        }
    }
}
