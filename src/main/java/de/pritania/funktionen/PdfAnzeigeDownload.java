/*
 * An activity without a layout. It either opens an already stored PDF at once, or first has
 * DateiService download it and then opens it, and in both cases it finishes itself. The file name
 * comes from the intent extra, and the local copy goes into a fixed folder under getFilesDir.
 * DateiService reports progress through a ResultReceiver, and its handler runs on the main thread,
 * so the dialog can be updated there.
 */
package de.pritania.funktionen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import de.pritania.services.DateiService;

/**
 * Zeigt das PDF aus Extra "dokument" an. Fehlt es auf dem Gerät, wird es zuerst vom Tfix-Server
 * (content/&lt;dokument&gt;) nach files/daten/fernverkehr geladen.
 */
public class PdfAnzeigeDownload extends AppCompatActivity {
    private static final String URLTOSERVER = "https://app-server.example/tfix";
    private ProgressDialog mProgressDialog;
    private File datei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dokument = getIntent().getStringExtra("dokument");
        File ordner = new File(getFilesDir(), "daten/fernverkehr");
        // mkdirs returns false when the folder already exists. The result is not checked, because
        // only the folder's presence matters: it gives the target path handed to DateiService an
        // existing parent.
        ordner.mkdirs();
        datei = new File(ordner, dokument);
        TfixUtilOnline tu = new TfixUtilOnline(this);
        if (datei.exists()) {
            zeigen();
        } else if (tu.isOnline()) {
            // Not cancelable, so the user must wait for the download. The horizontal style shows
            // the percent values that come back through the receiver.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Lade Datei...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            Intent intent = new Intent(this, DateiService.class);
            intent.putExtra("urlpath", URLTOSERVER + "/content/" + dokument);
            intent.putExtra("datapath", datei.getAbsolutePath());
            // new Handler() binds to the looper of the thread running onCreate, the main thread,
            // so onReceiveResult may touch the dialog.
            intent.putExtra("receiver", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    mProgressDialog.setProgress(resultData.getInt("progress"));
                    // Only a progress of exactly 100 ends the wait. For example, 99 just moves the
                    // bar.
                    if (resultData.getInt("progress") == 100) {
                        mProgressDialog.dismiss();
                        zeigen();
                    }
                }
            });
            startService(intent);
        } else {
            tu.showToast("Es steht leider keine Onlineverbindung zur Verfügung!");
            // Finishing at once leaves the calling screen in front, with only the toast shown.
            finish();
        }
    }

    private void zeigen() {
        // Checks again, so that if the file is missing after the download the activity closes
        // without starting a viewer.
        if (datei.exists()) {
            new PdfAnzeige(this, datei.getAbsolutePath()).zeigePdf();
        }
        // finish runs in both branches. Any started viewer stays on top after this activity
        // leaves.
        finish();
    }
}
