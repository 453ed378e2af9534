/*
 * Creates the SQLite file tfixbr2 with sixteen tables of the shared stoerung/abhilfe layout, one
 * for each name in tabellen. On upgrade it drops and recreates each of them empty.
 */
package de.pritania.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DataBaseHelperBr2(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val TAG = "DatabaseHelperBr2" // Setting up for Logcat and adb shell

    /**
     * Each name goes straight into the SQL text, so each must be a valid SQLite identifier. A
     * duplicate name would make the second CREATE TABLE in onCreate fail.
     */
    val tabellen = listOf("br1016", "br103", "br146", "br1461", "br189fv", "br265", "br411", "br423", "br424", "br424a", "br440", "br611"
            , "br612", "br641", "br642", "br642a")

    //Tabellen verwenden den gleichen Aufbau
    override fun onCreate(db: SQLiteDatabase) {
        for (t in tabellen) {
            db.execSQL("CREATE TABLE $t ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT )")
        }

        Log.e(TAG, "onCreate ausgeführt")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //rebuild database, wird verwendet wenn sich das Schema ändert
        for (s in tabellen) {
            // The drop must come before the create, because the create would fail on a table that
            // still exists.
            db.execSQL("DROP TABLE IF EXISTS $s")
            db.execSQL("CREATE TABLE $s ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT )")
        }
    }

    companion object {

        private const val DATABASE_NAME = "tfixbr2" //Name der Datenbank

        /**
         * Any increase triggers onUpgrade for installed files and empties all sixteen tables.
         */
        private const val DATABASE_VERSION = 28
    }
}
