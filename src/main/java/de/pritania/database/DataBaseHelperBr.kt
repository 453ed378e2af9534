/*
 * Creates the SQLite file tfixbr with seventeen tables of identical layout, one for each name in
 * tabellen. onUpgrade drops and recreates each of them, so every version bump leaves them empty.
 */
package de.pritania.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DataBaseHelperBr(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val TAG = "DatabaseHelperBr" // Setting up for Logcat and adb shell

    val tabellen = listOf("br101", "br139", "br145", "br151", "br152", "br155", "br182", "br185", "br186", "br218", "br232", "br401"
            , "br628", "br643", "br6432", "bralle", "rtz")

    //Tabellen verwenden den gleichen Aufbau
    override fun onCreate(db: SQLiteDatabase) {
        for (t in tabellen) {
            // This column list must match the one in onUpgrade, or fresh installs and upgraded
            // ones end up with differently shaped tables.
            db.execSQL("CREATE TABLE $t ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT )")
        }

        Log.e(TAG, "onCreate ausgeführt")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //rebuild database, wird verwendet wenn sich das Schema ändert
        for (s in tabellen) {
            db.execSQL("DROP TABLE IF EXISTS $s")
            db.execSQL("CREATE TABLE $s ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT )")
        }
    }

    companion object {

        private const val DATABASE_NAME = "tfixbr" //Name der Datenbank

        /**
         * Any increase makes installed copies run onUpgrade and lose the rows in all seventeen
         * tables.
         */
        private const val DATABASE_VERSION = 36
    }
}
