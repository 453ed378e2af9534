package de.pritania.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import de.pritania.telefon.telbuchValues

/**
 * Name and version come from telbuchValues. Raising DB_VERSION there rebuilds this table.
 */
class DatabaseTelbuch(context: Context) : SQLiteOpenHelper(context, telbuchValues.DB_NAME, null, telbuchValues.DB_VERSION){

    val TAG = "DataBaseTelbuch" // Setting up for Logcat and adb shell

    val create_telbuch = "CREATE TABLE tfixtelbuch (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, lastr TEXT, ort TEXT, rl100 TEXT,basa TEXT," +
            "telefon TEXT,mobil TEXT,langwahl TEXT,gsmr TEXT,ortsfunk TEXT,fax TEXT, fdl TEXT )"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(create_telbuch)
        Log.i("Tfixtest", "Tabelle angelegt")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The drop uses telbuchValues.TABLE_NAME while the create hard-codes tfixtelbuch, so the
        // create only succeeds if both name the same table.
        db.execSQL("DROP TABLE IF EXISTS " + telbuchValues.TABLE_NAME)
        db.execSQL(create_telbuch)
    }

}
