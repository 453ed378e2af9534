/*
 * Opens six database helpers one after another on the service's worker thread, logs the version
 * each database reports and closes it before the next one. When the service is destroyed it
 * broadcasts extraOut under the same action and extra key that DateiUpdateService uses. A receiver
 * of that action can only tell the two apart by the value: "OK" here, "alt" or "neu" there.
 * checkDataBase separately answers whether a named database file exists in the app's database
 * folder.
 */
package de.pritania.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import de.pritania.database.DataBaseHelper;
import de.pritania.database.DataBaseHelperBr;
import de.pritania.database.DataBaseHelperBr1;
import de.pritania.database.DataBaseHelperBr2;
import de.pritania.database.DataBaseHelperBr3;
import de.pritania.database.DataBaseHelperRil100;

import java.io.File;

public class DatenbankService extends IntentService {
    public static final String ACTION_MyIntentService = "de.pritania.services.RESPONSE";
    public static final String EXTRA_KEY_OUT = "EXTRA_OUT";
    String TAG = "Datenbank IntentService";
    DataBaseHelper myDbHelper = new DataBaseHelper(this);
    DataBaseHelperBr myDbHelperBr = new DataBaseHelperBr(this);
    DataBaseHelperRil100 myDbHelperRil100 = new DataBaseHelperRil100(this);
    DataBaseHelperBr1 myDbHelperBr1 = new DataBaseHelperBr1(this);
    DataBaseHelperBr2 myDbHelperBr2 = new DataBaseHelperBr2(this);
    DataBaseHelperBr3 myDbHelperBr3 = new DataBaseHelperBr3(this);
    String extraOut;

    public DatenbankService() {
        super("DatenbankService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        extraOut="OK";

        Thread t = new Thread() {
            public void run() {
                Log.e(TAG, "Version tfixdb : " + myDbHelper.getReadableDatabase().getVersion());
                // Each helper is closed right after its version is read, so the six databases are
                // opened in turn rather than held open together.
                myDbHelper.close();
                Log.e(TAG, "Version tfixbr : " + myDbHelperBr.getReadableDatabase().getVersion());
                myDbHelperBr.close();
                Log.e(TAG, "Version tfixbr1 : " + myDbHelperBr1.getReadableDatabase().getVersion());
                myDbHelperBr1.close();
                Log.e(TAG, "Version tfixbr2 : " + myDbHelperBr2.getReadableDatabase().getVersion());
                myDbHelperBr2.close();
                Log.e(TAG, "Version tfixbr3 : " + myDbHelperBr3.getReadableDatabase().getVersion());
                myDbHelperBr3.close();
                Log.e(TAG, "Version ril100 : " + myDbHelperRil100.getReadableDatabase().getVersion());
                myDbHelperRil100.close();
            }
        };
        // run() is called directly instead of start(), so the six checks run in order on the
        // IntentService worker thread and finish before onHandleIntent returns.
        t.run();

    }
    public boolean checkDataBase(String dbFile) {
        File database = getApplicationContext().getDatabasePath(dbFile);
        return database.exists();
    }


    /**
     * The broadcast goes out once, when the service stops after its queued intents are done, not
     * once for each intent.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, extraOut);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_MyIntentService);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_KEY_OUT, extraOut );
        sendBroadcast(broadcastIntent);

        super.onDestroy();
    }
}
