/*
 * Manages the pause-room table through a DataBaseHelperRil100: it inserts one Pause or a list of
 * them, reads all rows or the single row with a given _id, and drops and recreates the table.
 * Every method obtains a fresh handle from the shared helper field. The insert methods close their
 * handle when they finish, and the others leave it open. buildPauseTabele uses a plain CREATE
 * TABLE, so it needs the table to be absent first, which dropPauseTable ensures. The read methods
 * map each row onto a Pause built from placeholder values.
 */
package de.pritania.tablehelper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import de.pritania.database.DataBaseHelperRil100
import de.pritania.pausenraum.Pause
import de.pritania.pausenraum.pauseValues

class TabeleHelperPause(context:Context){
    /**
     * This helper is shared by all methods of this instance and provides both the writable and the
     * readable database.
     */
    private val tablehelper = DataBaseHelperRil100(context)

    /**
     * Einzelne Pause in die Datendank
     * */
    fun addPause(pause:Pause): Long {
        val db =tablehelper.writableDatabase
        val values = ContentValues().apply {
            put(pauseValues.KEY_BAHNHOF,pause.bahnhof)
            put(pauseValues.KEY_RL100,pause.rl100)
            put(pauseValues.KEY_LAGE,pause.lage)
            put(pauseValues.KEY_STRASSE,pause.strasse)
            put(pauseValues.KEY_PLZ,pause.plz)
            put(pauseValues.KEY_ORT,pause.ort)
            put(pauseValues.KEY_BESONDERHEITEN,pause.besonderheiten)
        }
        // The single insert is wrapped in a transaction and commits at endTransaction. The
        // returned row id, or -1 if SQLite rejected the row, is handed back only after the finally
        // block has closed the database.
        db.beginTransaction()
        try {
            val newRow = db.insert(pauseValues.TABLE_NAME,null,values)
            db.setTransactionSuccessful()
            return newRow
        }finally {
            db.endTransaction()
            db.close()
        }
    }

    /**
     * Mehrere Pausen in die Datenbank
     * */
    fun addPauseList(Pauselist: List<Pause>):String{
        val db = tablehelper.writableDatabase
        // One transaction covers the whole list, so N pauses are committed in a single step rather
        // than N separate commits.
        db.beginTransaction()
        Log.i("Testupdate", "Helpersize ${Pauselist.size}")
        try {
            for(i in Pauselist) {
                val values = ContentValues().apply {

                    put(pauseValues.KEY_BAHNHOF, i.bahnhof)
                    put(pauseValues.KEY_RL100, i.rl100)
                    put(pauseValues.KEY_LAGE, i.lage)
                    put(pauseValues.KEY_STRASSE, i.strasse)
                    put(pauseValues.KEY_PLZ, i.plz)
                    put(pauseValues.KEY_ORT, i.ort)
                    put(pauseValues.KEY_BESONDERHEITEN, i.besonderheiten)
                }
                // A failed insert returns -1 here and is not looked at, so the method reports "OK"
                // regardless.
                db.insert(pauseValues.TABLE_NAME, null, values)
            }
        }finally {
            db.setTransactionSuccessful()
            db.endTransaction()
            db.close()
        }
        return "OK"
    }

    /**
     * Alle Pausen abfragen
     * */
    fun getAllPause():ArrayList<Pause> {
        val allPause : ArrayList<Pause> = ArrayList<Pause>()
        val db = tablehelper.writableDatabase
        val cursor : Cursor
        val projection = arrayOf(pauseValues.KEY_ID,
                                 pauseValues.KEY_BAHNHOF,
                                 pauseValues.KEY_RL100,
                                 pauseValues.KEY_LAGE,
                                 pauseValues.KEY_STRASSE,
                                 pauseValues.KEY_PLZ,
                                 pauseValues.KEY_ORT,
                                 pauseValues.KEY_BESONDERHEITEN)
        // With no selection, grouping or ordering, this query returns every pause row.
        cursor = db.query(pauseValues.TABLE_NAME,projection,null,null,null,null,null,null)
        try {
            while (cursor.moveToNext()){
                // The placeholder Pause is filled from the cursor. Any exception while reading is
                // logged, and the partial list is returned.
                val pause = Pause(0,"","","","","","","")
                pause.id = cursor.getInt(cursor.getColumnIndex(pauseValues.KEY_ID))
                pause.bahnhof = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_BAHNHOF))
                pause.rl100 = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_RL100))
                pause.lage = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_LAGE))
                pause.strasse = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_STRASSE))
                pause.plz = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_PLZ))
                pause.ort = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_ORT))
                pause.besonderheiten = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_BESONDERHEITEN))
                allPause.add(pause)
            }

        }catch (e: Exception){
            Log.e("Pause Datenbank",e.toString())
        }
        cursor.close()
        return allPause
    }

    /**
     * Fragt die Daten des Pausenraums mit der angegebenen Id ab
     * */
    fun getPauseById(id: Int): Pause{
        val db = tablehelper.readableDatabase
        // id is an Int, so it is interpolated into the SQL directly. No selection arguments or
        // cancellation signal are passed.
        val cursor = db.rawQuery("SELECT " +
                "${pauseValues.KEY_BAHNHOF}, " +
                "${pauseValues.KEY_RL100}, " +
                "${pauseValues.KEY_LAGE}, " +
                "${pauseValues.KEY_STRASSE}, " +
                "${pauseValues.KEY_PLZ}, " +
                "${pauseValues.KEY_ORT}, " +
                "${pauseValues.KEY_BESONDERHEITEN} " +
                "FROM ${pauseValues.TABLE_NAME} WHERE _id = $id;",null,null)
        // This placeholder is returned unchanged when no row matches. For example, getPauseById(5)
        // on a table without _id 5 yields id 0 and empty strings, so id 0 tells the caller nothing
        // was found.
        val pause = Pause(0,"","","","","","","")
        // _id is the primary key, so at most one row matches. pause.id is set only inside the
        // loop, which means it stays 0 when the cursor is empty.
        while (cursor.moveToNext()){
            pause.id = id
            pause.bahnhof = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_BAHNHOF))
            pause.rl100 = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_RL100))
            pause.lage = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_LAGE))
            pause.strasse = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_STRASSE))
            pause.plz = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_PLZ))
            pause.ort = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_ORT))
            pause.besonderheiten = cursor.getString(cursor.getColumnIndex(pauseValues.KEY_BESONDERHEITEN))

        }
        cursor.close()
        return pause
    }
    /**
     * Pausenraumtabelle löschen
     * */
    fun dropPauseTable() {
        val db = tablehelper.writableDatabase
        // IF EXISTS keeps this from failing when the table has already been dropped.
        val sqlDropTable = "DROP TABLE IF EXISTS ${pauseValues.TABLE_NAME}"
        db.execSQL(sqlDropTable)
        Log.i("Test", "Tabelle gelöscht")
    }

    /**
     * Pausenraumtabelle erstellen
     * */
    fun buildPauseTabele() {
        val db = tablehelper.writableDatabase
        // The column names written here must equal the pauseValues keys used by the inserts and
        // queries. _id autoincrements, so ids start at 1 and are never reused.
        val sql = "CREATE TABLE ${pauseValues.TABLE_NAME} " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                " bahnhof TEXT, " +
                "rl100 TEXT," +
                " lage TEXT," +
                "strasse TEXT," +
                "plz TEXT," +
                "ort TEXT," +
                "besonderheiten TEXT " +
                ")"
        db.execSQL(sql)
        Log.i("Test","Tabelle neu angelegt")
    }
}
