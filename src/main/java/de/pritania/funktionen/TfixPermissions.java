package de.pritania.funktionen;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Fragt die Speicher-Berechtigung an. Das Ergebnis kommt mit requestCode 0
 * (REQUEST_WRITE_STORAGE) in onRequestPermissionsResult der Activity an.
 */
public class TfixPermissions {
    private final Activity ACT;

    public TfixPermissions(Activity activity) {
        ACT = activity;
    }

    public void getDataPermissions() {
        if (ActivityCompat.checkSelfPermission(ACT, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ACT, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }
}
