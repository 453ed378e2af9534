/*
 * Creates the SQLite file tfixbr1. It holds sixteen tables with the shared stoerung/abhilfe layout
 * plus fisid, a table with its own bahnhof/rl100 columns. onUpgrade drops and recreates all
 * seventeen, so a version bump empties them.
 */
package de.pritania.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DataBaseHelperBr1(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val TAG = "DatabaseHelperBr1" // Setting up for Logcat and adb shell

    /**
     * br146 also appears in DataBaseHelperBr2's list, but each helper owns its own file, so the
     * two tables are separate.
     */
    val tabellen = listOf("br110", "br111", "br112", "br120", "br146", "br261", "br294", "br295", "br362", "br403", "br422", "br422a"
            , "br442", "br442a", "br646","vossloh")

    /**
     * Kept as one string so that onCreate and onUpgrade build fisid with exactly the same columns.
     */
    val fisid = "CREATE TABLE fisid ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, bahnhof TEXT, rl100 TEXT, ft95mit TEXT, ft95ohne TEXT," +
            " fzg400 TEXT, beg2001 TEXT, br442route TEXT )"

    //Tabellen verwenden den gleichen Aufbau
    override fun onCreate(db: SQLiteDatabase) {
        for (t in tabellen) {
            db.execSQL("CREATE TABLE $t ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT )")
        }
        db.execSQL(fisid)

        Log.e(TAG, "onCreate ausgeführt")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //rebuild database, wird verwendet wenn sich das Schema ändert
        for (s in tabellen) {
            db.execSQL("DROP TABLE IF EXISTS $s")
            db.execSQL("CREATE TABLE $s ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT )")
        }
        // fisid is dropped first because the plain CREATE TABLE, which has no IF NOT EXISTS, fails
        // on a table that still exists.
        db.execSQL("DROP TABLE IF EXISTS fisid")
        db.execSQL(fisid)
    }

    companion object {

        private const val DATABASE_NAME = "tfixbr1" //Name der Datenbank

        /**
         * Raising this rebuilds all seventeen tables on an installed copy's next open.
         */
        private const val DATABASE_VERSION = 34
    }
}
