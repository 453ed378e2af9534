/*
 * Checks whether shared external storage is mounted writable and, only then, creates a subfolder
 * below a "daten" folder in the app's internal files directory. It also holds a service-running
 * flag that callers set and read; nothing here changes it on its own.
 */
package de.pritania.funktionen;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class TfixUtil {
    String logtag = "Fehler beim Kopieren";
    private boolean serviceRunning = false;
    Context CTX = null;

    public TfixUtil(Context ctx) {
        this.CTX=ctx;
    }

    /**
     * Only the MEDIA_MOUNTED state yields true; read-only mounting and every other state yield
     * false, each with its own log entry.
     */
    public static boolean isStorageWritable() {
        String state = Environment.getExternalStorageState();
        boolean extStorageAvailable = false;
        boolean extStorageWritable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Log.e("TfixUtil","Medium ist erreichbar");
            extStorageAvailable = extStorageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Log.e("TfixUtil","Medium ist nicht beschreibbar");
            extStorageAvailable = true;
        } else {
            Log.e("TfixUtil","Medium nicht erreichbar");
        }
        return extStorageAvailable && extStorageWritable;
    }


    public void tfixOrdnerErstellen(String sPath) {
        File ordnerPfad = null;
        File ordnerName = null;

        ordnerPfad = new File(CTX.getFilesDir(),"daten");
        // sPath is appended after a slash, so a value like "a/b" names nested folders, which
        // mkdirs creates together with any missing parents.
        ordnerName = new File(ordnerPfad + "/" + sPath);

        if (isStorageWritable()) {
            try {
                if (!ordnerName.exists()) {
                    ordnerName.mkdirs();
                    Log.d("Tfix Util", "Ordner " + " erstellt");
                } else {
                    Log.d("Tfix Util", sPath);

                }
            } catch (Exception e) {
                Log.d("Tfix Util", "Datentraeger nicht beschreibbar: " + e);
            }
        }
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }
}
