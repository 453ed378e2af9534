/*
 * Background task that downloads an APK from the first URL passed to execute into an apks folder
 * of the app's files directory, under the fixed name update.apk, then asks the system to install
 * it. setContext must be called before execute, since it sets both the Context for the progress
 * dialog and the target path. A non-cancelable progress dialog covers the download; afterwards the
 * install intent is chosen by Android version, and a failed download leaves no file, so only a log
 * entry follows.
 */
package de.pritania.funktionen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApp extends AsyncTask<String,Void,Void>{
    private static final String TAG = "UpdateApp";

    private Context context;
    private ProgressDialog pDialog;
    String PATH;
    public void setContext(Context ctx){
        context = ctx;
        // PATH ends with a slash, e.g. a files directory of "/x/files" gives "/x/files/apks/".
        PATH = context.getFilesDir().toString()+"/apks/";
        Log.d(TAG,PATH);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Lade Modul. Bitte warten...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected Void doInBackground(String... urls) {
        File myFile = new File(PATH, "update.apk");
        File folder = new File(PATH);
        if (folder.exists())Log.e(TAG,PATH+" existiert");
        else {
           folder.mkdirs();
           Log.e(TAG,PATH+" erstellt");
        }
        // Removing the earlier update.apk first keeps onPostExecute's existence check tied to this
        // download.
        if (myFile.exists()) {    // überprüft ob die Datei schon vorhanden ist
            myFile.delete();
			Log.d(TAG, "Alte APK gelöscht");
		} else{
			Log.d(TAG, "Kein File vorhanden");
			}

        try {
            Log.d(TAG, myFile.toString()+" Los gehts");
            URL url = new URL(urls[0]);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            FileOutputStream fos = new FileOutputStream(myFile);
            InputStream is = c.getInputStream();

            // Copies in 1024-byte chunks; read returns -1 at end of stream, and each write uses
            // only the len1 bytes actually read.
            byte[] buffer = new byte[1024];
            int len1;
            while ((len1 = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
            is.close();
        } catch(Exception e){
			Log.e(TAG, "APK Update error! " + e.getMessage());
			myFile.delete();
		}
        return null;
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after doInBackground, so the dialog and the install intent are
        // handled there.
        pDialog.dismiss();
        File folder = new File(PATH);
        File myFile = new File(folder,"update.apk");
        if (myFile.exists()) {
            
            // From API 24 the file is shared through a FileProvider whose authority is the package
            // name plus ".fileprovider", with read permission granted to the receiving installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", myFile);
                Intent newIntent = new Intent(android.content.Intent.ACTION_INSTALL_PACKAGE);
                newIntent.setData(contentUri);
                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(newIntent);
                Log.e(TAG + " Ver.24", contentUri.toString());
            }
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                Uri myUri = Uri.fromFile(myFile);
                try {
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW, myUri);
                    promptInstall.setDataAndType(myUri, "application/vnd.android.package-archive");
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(promptInstall);
                } catch (Exception e) {
                    e.printStackTrace();
					Log.e(TAG, e.toString());
                }
                Log.e(TAG+"Ver.23", myUri.toString());
            }
            else {
                Uri myUri = Uri.fromFile(myFile);
                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                promptInstall.setDataAndType(Uri.fromFile(new File(folder, "update.apk")), "application/vnd.android.package-archive");
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(promptInstall);
                Log.e(TAG + "Ver.22", myUri.toString());
                Log.e(TAG + "Ver.22a", Uri.fromFile(new File(folder, "update.apk")).toString());
            }
        }
        else Log.e(TAG+" existiert nicht",context.getPackageName());
        super.onPostExecute(aVoid);
    }
}
