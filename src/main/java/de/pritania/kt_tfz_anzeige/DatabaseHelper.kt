/*
 * Keeps the table named by tabelle in one shared SQLite file, with an integer key, a nummer column
 * and five text columns. The same CREATE TABLE IF NOT EXISTS statement runs when the file is made,
 * on each open and after a version change, so no table name passed in is left missing.
 */
package de.pritania.kt_tfz_anzeige

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DatabaseHelper (context: Context, tabelle: String): SQLiteOpenHelper
    (context, databaseValues.DATABASE_NAME, null, databaseValues.DATABASE_VERSION){

    val TABLE_NAME = tabelle

    val tabelle_sql = "CREATE TABLE IF NOT EXISTS " + tabelle + " (" +
            "_id INTEGER PRIMARY KEY, " +
            "nummer INTEGER, " +
            "stoerung TEXT, " +
            "abhilfe TEXT, " +
            "besonderheiten TEXT, " +
            "quelle TEXT, " +
            "bearbeitet TEXT);"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(tabelle_sql)
        Log.i("test","Tabelle angelegt!")
    }

    // All tables share one database file, so a table opened after the file exists is made here.
    override fun onOpen(db: SQLiteDatabase) {
        db.execSQL(tabelle_sql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // An upgrade drops only this helper's own table, so its rows are lost before it is built
        // again.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        db.execSQL(tabelle_sql)
        Log.i("test", "Tabelle gelöscht und neu angelegt!")
    }
}
