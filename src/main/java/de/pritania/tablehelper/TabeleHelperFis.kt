/*
 * Manages the FIS table through a DataBaseHelperBr1: it bulk-inserts FisId rows, reads every row
 * back as FisId objects, and drops and recreates the table. It can also insert a single Pause into
 * the pause table through the same helper. Each method gets its own database handle from the
 * helper, and only the two insert methods close that handle. buildFisTabele issues a plain CREATE
 * TABLE, which throws if the table already exists, so a rebuild runs dropFisTable first and then
 * buildFisTabele before any addFisList call.
 */
package de.pritania.tablehelper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import de.pritania.database.DataBaseHelperBr1
import de.pritania.fis.FisId
import de.pritania.pausenraum.Pause
import de.pritania.pausenraum.pauseValues

class TabeleHelperFis(context:Context){
    /**
     * A single helper is created per TabeleHelperFis instance, and every method asks it for a
     * database handle.
     */
    private val tablehelper = DataBaseHelperBr1(context)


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
        // The insert runs in its own transaction. insert yields the new row id, or -1 when SQLite
        // rejects the row, and that value is returned after the finally block has ended the
        // transaction and closed the database.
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
     * Mehrere FIS-Einträge in die Datenbank
     * */
    fun addFisList(Fislist: List<FisId>):String{
        val db = tablehelper.writableDatabase
        // All rows of the list are written inside one transaction, so they are committed together
        // at endTransaction. An empty list commits nothing and still returns "OK".
        db.beginTransaction()
        Log.i("Testupdate", "Helpersize ${Fislist.size}")
        try {
            for(i in Fislist) {
                val values = ContentValues().apply {

                    put(FisId.fisValues.KEY_BAHNHOF, i.bahnhof)
                    put(FisId.fisValues.KEY_RL100, i.rl100)
                    put(FisId.fisValues.KEY_FT95MIT, i.ft95mit)
                    put(FisId.fisValues.KEY_FT95OHNE, i.ft95ohne)
                    put(FisId.fisValues.KEY_FZG400, i.fzg400)
                    put(FisId.fisValues.KEY_BEG2001, i.beg2001)
                    put(FisId.fisValues.KEY_BR442ROUTE, i.br442route)
                }
                // The row id from insert is not checked, so a rejected row leaves the "OK" result
                // unchanged.
                db.insert(FisId.fisValues.TABLE_NAME, null, values)
            }
        }finally {
            db.setTransactionSuccessful()
            db.endTransaction()
            db.close()
        }
        return "OK"
    }

    /**
     * Alle FIS-Einträge abfragen
     * */
    fun getAllFis(): ArrayList<FisId> {
        val allFis : ArrayList<FisId> = ArrayList<FisId>()
        val db = tablehelper.writableDatabase
        val cursor : Cursor
        val projection = arrayOf(FisId.fisValues.KEY_ID,
                FisId.fisValues.KEY_BAHNHOF,
                FisId.fisValues.KEY_RL100,
                FisId.fisValues.KEY_FT95MIT,
                FisId.fisValues.KEY_FT95OHNE,
                FisId.fisValues.KEY_FZG400,
                FisId.fisValues.KEY_BEG2001,
                FisId.fisValues.KEY_BR442ROUTE)
        // The null arguments after the projection mean no filter, grouping, ordering or limit, so
        // every row comes back.
        cursor = db.query(FisId.fisValues.TABLE_NAME,projection,null,null,null,null,null,null)
        try {
            // If a projected column is absent, getColumnIndex gives -1 and the getter throws. The
            // catch below logs that error, and the rows read before it are still returned.
            while (cursor.moveToNext()){
                // These placeholder values are overwritten field by field from the current row.
                val fis = FisId(0,"","","","","","","")
                fis.id = cursor.getInt(cursor.getColumnIndex(FisId.fisValues.KEY_ID))
                fis.bahnhof = cursor.getString(cursor.getColumnIndex(FisId.fisValues.KEY_BAHNHOF))
                fis.rl100 = cursor.getString(cursor.getColumnIndex(FisId.fisValues.KEY_RL100))
                fis.ft95mit = cursor.getString(cursor.getColumnIndex(FisId.fisValues.KEY_FT95MIT))
                fis.ft95ohne = cursor.getString(cursor.getColumnIndex(FisId.fisValues.KEY_FT95OHNE))
                fis.fzg400 = cursor.getString(cursor.getColumnIndex(FisId.fisValues.KEY_FZG400))
                fis.beg2001 = cursor.getString(cursor.getColumnIndex(FisId.fisValues.KEY_BEG2001))
                fis.br442route = cursor.getString(cursor.getColumnIndex(FisId.fisValues.KEY_BR442ROUTE))
                allFis.add(fis)
            }

        }catch (e: Exception){
            Log.e("Fis Datenbank",e.toString())
        }
        cursor.close()
        return allFis
    }

    /**
     * FIS-Tabelle löschen
     * */
    fun dropFisTable() {
        val db = tablehelper.writableDatabase
        // With IF EXISTS this statement does nothing when the table is absent, so calling it twice
        // is harmless.
        val sqlDropTable = "DROP TABLE IF EXISTS ${FisId.fisValues.TABLE_NAME}"
        db.execSQL(sqlDropTable)
        Log.i("Test", "Tabelle gelöscht")
    }

    /**
     * FIS-Tabelle erstellen
     * */
    fun buildFisTabele() {
        val db = tablehelper.writableDatabase
        // These literal column names must match the FisId.fisValues keys used by addFisList and
        // getAllFis, or writes and reads of those columns fail. _id is assigned by SQLite on each
        // insert.
        val sql = "CREATE TABLE ${FisId.fisValues.TABLE_NAME} " +
                "( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "bahnhof TEXT, " +
                "rl100 TEXT, " +
                "ft95mit TEXT, " +
                "ft95ohne TEXT, " +
                "fzg400 TEXT, " +
                "beg2001 TEXT, " +
                "br442route TEXT " +
                ")"
        db.execSQL(sql)
        Log.i("Test","Tabelle neu angelegt")
    }


}
