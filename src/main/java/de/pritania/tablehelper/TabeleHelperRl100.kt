/*
 * Manages the RL100 station table through a DataBaseHelperRil100: it bulk-inserts Rl100Bf entries,
 * reads all of them back, and drops and recreates the table. It also offers a single Pause insert
 * into the pause table via the same helper. Each method takes its own handle from the helper, and
 * only the insert methods close it. buildRl100Tabele fails if the table exists, so it follows
 * dropRl100Table.
 */
package de.pritania.tablehelper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import de.pritania.betrieb.rl100.Rl100Bf
import de.pritania.database.DataBaseHelperRil100
import de.pritania.pausenraum.Pause
import de.pritania.pausenraum.pauseValues

class TabeleHelperRl100(context:Context){
    /**
     * Every method draws its database handle from this one helper instance.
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
        db.beginTransaction()
        try {
            // insert returns the new row id, or -1 on failure. That value is returned once the
            // finally block has ended the transaction and closed the database.
            val newRow = db.insert(pauseValues.TABLE_NAME,null,values)
            db.setTransactionSuccessful()
            return newRow
        }finally {
            db.endTransaction()
            db.close()
        }
    }

    /**
     * Mehrere RL100-Bahnhöfe in die Datenbank
     * */
    fun addRl100List(Rl100Bflist: List<Rl100Bf>):String{
        val db = tablehelper.writableDatabase
        // The whole list is inserted under one transaction and committed at endTransaction. An
        // empty list still returns "OK".
        db.beginTransaction()
        Log.i("Testupdate", "Helpersize ${Rl100Bflist.size}")
        try {
            for(i in Rl100Bflist) {
                val values = ContentValues().apply {
                    // The abbreviation field abk goes into the KEY_RL100 column, and getAllRl100
                    // reads that same column back into abk.
                    put(Rl100Bf.rl100Values.KEY_RL100, i.abk)
                    put(Rl100Bf.rl100Values.KEY_BAHNHOF, i.bahnhof)
                }
                db.insert(Rl100Bf.rl100Values.TABLE_NAME, null, values)
            }
        }finally {
            db.setTransactionSuccessful()
            db.endTransaction()
            db.close()
        }
        return "OK"
    }

    /**
     * Alle RL100-Bahnhöfe abfragen
     * */
    fun getAllRl100(): ArrayList<Rl100Bf> {
        val allRl100 : ArrayList<Rl100Bf> = ArrayList<Rl100Bf>()
        val db = tablehelper.writableDatabase
        val cursor : Cursor
        val projection = arrayOf(Rl100Bf.rl100Values.KEY_ID,
                Rl100Bf.rl100Values.KEY_RL100,
                Rl100Bf.rl100Values.KEY_BAHNHOF)
        // All null arguments request every row with no filter or ordering.
        cursor = db.query(Rl100Bf.rl100Values.TABLE_NAME,projection,null,null,null,null,null,null)
        try {
            // A missing column makes getColumnIndex return -1, and the getter then throws. The
            // catch logs the error, and whatever rows were already collected are returned.
            while (cursor.moveToNext()){
                val rl100Bf = Rl100Bf(0,"","")
                rl100Bf.id = cursor.getInt(cursor.getColumnIndex(Rl100Bf.rl100Values.KEY_ID))
                rl100Bf.abk = cursor.getString(cursor.getColumnIndex(Rl100Bf.rl100Values.KEY_RL100))
                rl100Bf.bahnhof = cursor.getString(cursor.getColumnIndex(Rl100Bf.rl100Values.KEY_BAHNHOF))
                allRl100.add(rl100Bf)
            }

        }catch (e: Exception){
            Log.e("RL100 Datenbank",e.toString())
        }
        cursor.close()
        return allRl100
    }

    /**
     * RL100-Tabelle löschen
     * */
    fun dropRl100Table() {
        val db = tablehelper.writableDatabase
        val sqlDropTable = "DROP TABLE IF EXISTS ${Rl100Bf.rl100Values.TABLE_NAME}"
        db.execSQL(sqlDropTable)
        Log.i("Test", "Tabelle gelöscht")
    }

    /**
     * RL100-Tabelle erstellen
     * */
    fun buildRl100Tabele() {
        val db = tablehelper.writableDatabase
        // The literal columns abk and bahnhof must match the Rl100Bf.rl100Values keys used for
        // inserting and reading, and _id is filled in by SQLite.
        val sql = "CREATE TABLE ${Rl100Bf.rl100Values.TABLE_NAME} " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "abk TEXT, " +
                "bahnhof TEXT)"
        db.execSQL(sql)
        Log.i("Test","Tabelle neu angelegt")
    }



}
