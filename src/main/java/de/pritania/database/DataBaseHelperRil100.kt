/*
 * Creates the SQLite file rl100 with three tables of different layouts: pausenraum, rabat and
 * ril100. Each is defined once as a CREATE string. onUpgrade drops and recreates all three in
 * turn, which discards their rows.
 */
package de.pritania.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DataBaseHelperRil100(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val TAG = "DatabaseHelperRil100" // Setting up for Logcat and adb shell

    private val pausenraum = "CREATE TABLE pausenraum ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, bahnhof TEXT, rl100 TEXT, lage TEXT, strasse TEXT, plz TEXT, ort TEXT, besonderheiten TEXT )"

    private val rabat = "CREATE TABLE rabat ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, bahnhof TEXT, rl100 TEXT, geschaeft TEXT, rabatt TEXT )"

    private val ril100 = "CREATE TABLE ril100 (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , abk TEXT, bahnhof TEXT)"


    override fun onCreate(db: SQLiteDatabase) {

        // The three tables declare no links to one another, so the order they are created in does
        // not matter.
        db.execSQL(pausenraum)
        db.execSQL(rabat)
        db.execSQL(ril100)

        Log.e(TAG, "onCreate ausgeführt")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // Each table is dropped just before its own create, since a plain CREATE TABLE fails on a
        // table that already exists.
        db.execSQL("DROP TABLE IF EXISTS pausenraum")
        db.execSQL(pausenraum)

        db.execSQL("DROP TABLE IF EXISTS rabat")
        db.execSQL(rabat)

        db.execSQL("DROP TABLE IF EXISTS ril100")
        db.execSQL(ril100)


    }

    companion object {

        private const val DATABASE_NAME = "rl100" //Name der Datenbank

        /**
         * Raising this rebuilds all three tables on the next open of an existing install.
         */
        private const val DATABASE_VERSION = 30
    }
}
