package de.pritania.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * IntentService that downloads the URL in extra "urlpath" to the file path in extra "datapath" and
 * reports progress to the ResultReceiver in extra "receiver".
 */
public class DateiService extends IntentService {

    /**
     * Result code of every message sent to the receiver; the bundle holds "progress" as a
     * percentage.
     */
    public static final int UPDATE_PROGRESS = 8344;

    public DateiService() {
        super("DateiService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlToDownload = intent.getStringExtra("urlpath");
        String direkt = intent.getStringExtra("datapath");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        OutputStream output = null;
        try {
            URL url = new URL(urlToDownload);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(direkt);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // publishing the progress....
                Bundle resultData = new Bundle();
                // Computed in long before dividing, e.g. 512 of 2048 bytes gives 25. 100 is sent
                // only below, once the file is closed.
                resultData.putInt("progress" ,(int) Math.min(99, total * 100 / fileLength));
                receiver.send(UPDATE_PROGRESS, resultData);
            }
            output.flush();
            output.close();
            input.close();
        } catch (IOException e) {
            Log.d("eieiei", "Fehler");
            e.printStackTrace();
            // A file begun but not finished is removed, so it is not taken for the whole one.
            if (output != null) new File(direkt).delete();
        }

        // Sent after the try block, so the receiver gets 100 even when the download ended with an
        // IOException; a file begun by it is gone then.
        Bundle resultData = new Bundle();
        resultData.putInt("progress" ,100);
        receiver.send(UPDATE_PROGRESS, resultData);
    }
}
