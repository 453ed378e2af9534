/*
 * Creates the SQLite file tfixbr3. It holds twenty-seven tables with the shared stoerung/abhilfe
 * layout plus steuerwagen_regio, which has link, dateiname, bezeichnung, thema, gueltigab and sort
 * columns. onUpgrade drops and recreates all of them, so upgraded installs start empty.
 */
package de.pritania.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DataBaseHelperBr3(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val TAG = "DatabaseHelperBr3" // Setting up for Logcat and adb shell

    /**
     * Names are put directly into SQL, so each must be a valid identifier and unique in this list,
     * or onCreate fails on the second CREATE.
     */
    val tabellen = listOf("br1216", "br1440", "br14625", "br147", "br187", "br189", "br193", "br245", "br335" , "br407" , "br412", "br420", "br429",
            "br430", "br445", "br445a", "br480", "br481", "br483", "br485", "br620","br622","br644", "br648", "br650", "brba296", "brba668")

    /**
     * sort is declared TEXT, so ordering by it compares strings: '10' sorts before '9'.
     */
    val steuerwagen_regio = "CREATE TABLE steuerwagen_regio (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , link TEXT, dateiname TEXT, bezeichnung " +
            "TEXT, thema TEXT, gueltigab TEXT, sort TEXT)"

    //Tabellen verwenden den gleichen Aufbau
    override fun onCreate(db: SQLiteDatabase) {
        for (t in tabellen) {
            db.execSQL("CREATE TABLE $t ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, " +
                    "'update' TEXT )")
        }
        db.execSQL(steuerwagen_regio)

        Log.e(TAG, "onCreate ausgeführt")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //rebuild database, wird verwendet wenn sich das Schema ändert
        for (s in tabellen) {
            db.execSQL("DROP TABLE IF EXISTS $s")
            db.execSQL("CREATE TABLE $s ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, " +
                    "'update' TEXT )")
        }
        // steuerwagen_regio is dropped and recreated along with the listed tables, so its rows are
        // lost on upgrade too.
        db.execSQL("DROP TABLE IF EXISTS steuerwagen_regio")
        db.execSQL(steuerwagen_regio)
    }

    companion object {

        private const val DATABASE_NAME = "tfixbr3" //Name der Datenbank

        /**
         * Raising this rebuilds every table in this file the next time an installed copy is
         * opened.
         */
        private const val DATABASE_VERSION = 24
    }
}
