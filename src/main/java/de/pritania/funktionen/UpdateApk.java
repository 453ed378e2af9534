/*
 * Activity that downloads a file through the system DownloadManager and, once that download
 * completes successfully, opens it as an Android package. The launching intent must carry a "url"
 * extra; onClick enqueues the download and stores its id in enqueue, and the broadcast receiver
 * registered in onCreate looks that id up when a completion broadcast arrives. The receiver is
 * unregistered again in onDestroy.
 */
package de.pritania.funktionen;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;

public class UpdateApk extends AppCompatActivity {
    private DownloadManager dm;
    private long enqueue;
    private String URL;
    private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_apk);
        Intent intent = getIntent();
        // Starting this activity without any extras throws here.
        URL = intent.getExtras().getString("url");
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		registerReceiver(receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					long downloadId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					DownloadManager.Query query = new DownloadManager.Query();
					// The query uses the stored enqueue id rather than the broadcast's downloadId;
					// before onClick has run, enqueue is still 0.
					query.setFilterById(enqueue);
					Cursor c = dm.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c
								.getInt(columnIndex)) {

							ImageView view = findViewById(R.id.imageView1);
							String uriString = c
									.getString(c
											.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							Log.e("Download : ", uriString);
							Uri uri = Uri.parse(uriString);

							Intent newViewIntent = new Intent(
									Intent.ACTION_VIEW);
							// COLUMN_LOCAL_URI is where the manager saved the file, and it is
							// handed to whatever handles the APK MIME type.
							newViewIntent.setDataAndType(uri,
									"application/vnd.android.package-archive");
							newViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(newViewIntent);

						}
					}
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

    public void onClick(View view) {
        // Each call enqueues a fresh request and overwrites enqueue, so a completion is only acted
        // on for the latest download.
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(URL));
        enqueue = dm.enqueue(request);
    }

	public void showDownload(View view) {
		Intent intent = new Intent();
		intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(intent);
	}

}
