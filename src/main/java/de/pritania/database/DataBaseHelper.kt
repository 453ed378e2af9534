/*
 * Creates and rebuilds the SQLite file tfixdb through SQLiteOpenHelper. It holds nine tables with
 * the shared stoerung/abhilfe layout, three with a regelwerk/titel/link layout, and one baureihen
 * table. onCreate runs once for a new file. onUpgrade runs when the installed file has a lower
 * version than DATABASE_VERSION, and it recreates the listed tables empty.
 */
package de.pritania.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DataBaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val TAG = "DatabaseHelper" // Setting up for Logcat and adb shell

    /**
     * Every name here gets identical columns in both onCreate and onUpgrade, so adding a name adds
     * one more table of that layout.
     */
    val tabellen = listOf("lzb", "teilarbeiten", "stoerung", "pzb", "funk", "betrieb", "brevo", "dienstauftrag", "bremsgewichte")

    val korilTabellen = listOf("koril", "sichern", "sichern_cargo")

    private val baureihen = "CREATE TABLE baureihen " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
            "brtyp TEXT, " +
            "brtable TEXT, " +
            "brdatenbank TEXT, " +
            "brbutton INTEGER, " +
            "brvisible INTEGER)"

    //Tabellen verwenden den gleichen Aufbau
    override fun onCreate(db: SQLiteDatabase) {
        for (t in tabellen) {
            // 'update' is quoted because UPDATE is an SQL keyword and would not parse as a bare
            // column name.
            db.execSQL("CREATE TABLE $t ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT )")
        }
        for (t in korilTabellen) {
            db.execSQL("CREATE TABLE "+t+" (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , regelwerk TEXT, titel TEXT, gueltig_ab TEXT, link TEXT)")

        }
        db.execSQL(baureihen)
        Log.e(TAG, "onCreate ausgeführt")
    }

    /**
     * Only the tables in the two lists are dropped and recreated, which loses their rows.
     * baureihen is neither dropped nor recreated here, so it keeps its rows and its schema across
     * a version bump.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //rebuild database, wird verwendet wenn sich das Schema ändert
        for (s in tabellen) {
            db.execSQL("DROP TABLE IF EXISTS $s")
            db.execSQL("CREATE TABLE $s ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, stoerung TEXT, abhilfe TEXT, besonderheiten TEXT, quelle TEXT, 'update' TEXT)")
        }
        for (s in korilTabellen) {
            db.execSQL("DROP TABLE IF EXISTS $s")
            db.execSQL("CREATE TABLE "+s+" (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , regelwerk TEXT, titel TEXT, gueltig_ab TEXT, link TEXT)")

        }
    }

    companion object {

        private const val DATABASE_NAME = "tfixdb" //Name der Datenbank

        /**
         * Raising this number makes existing installs run onUpgrade on their next open. A number
         * below the installed one makes SQLiteOpenHelper refuse to open by default.
         */
        private const val DATABASE_VERSION = 60
    }
}
