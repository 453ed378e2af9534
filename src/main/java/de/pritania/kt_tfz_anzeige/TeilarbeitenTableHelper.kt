/*
 * Reads and writes Teilarbeiten records in one SQLite table, whose name is fixed at construction
 * and also passed to the DatabaseHelper that opens the database. Inserts and the update fill a
 * ContentValues from the databaseValues column names. Reads copy each cursor column into a
 * Teilarbeiten that starts with placeholder values. Each method asks the helper for its own
 * database handle, and the table name is the only state kept beside the helper.
 */
package de.pritania.kt_tfz_anzeige

import android.content.ContentValues
import android.content.Context
import android.util.Log

class TeilarbeitenTableHelper constructor(context: Context, tablelle: String) {

    private val helper: DatabaseHelper
    /**
     * Every query, insert, update and delete below targets this table name.
     */
    private val TABLE_NAME: String

    init {
        helper = DatabaseHelper(context, tablelle)
        TABLE_NAME = tablelle
    }


    ////////////////////////////add db werte
    fun speichereNeuenEintrag(daten: Teilarbeiten): Long {
        val db = helper.getWritableDatabase()
        val values = ContentValues()
        values.put(databaseValues.NUMMER, daten.nummer)
        values.put(databaseValues.STOERUNG, daten.stoerung)
        values.put(databaseValues.ABHILFE, daten.abhilfe)
        values.put(databaseValues.BESONDERHEITEN, daten.besonderheiten)
        values.put(databaseValues.QUELLE, daten.quelle)
        values.put(databaseValues.BEARBEITET, daten.bearbeitet)

        // The finally block ends the transaction and closes the handle even if insert throws.
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value goes
        // straight to the caller.
        db.beginTransaction()
        try {
            val id = db.insert(TABLE_NAME, null, values)
            db.setTransactionSuccessful()
            Log.i("test", "Datensatz eingefügt. " + id)
            return id
        } finally {
            db.endTransaction()
            db.close()
        }
    }


    ////////////////////////////db auslesen der gespeicherten Daten
    fun alleEintraege(): ArrayList<Teilarbeiten> {

        // _id is not requested, so the returned objects carry no row id.
        val columns = arrayOf(databaseValues.NUMMER, databaseValues.STOERUNG, databaseValues.ABHILFE, databaseValues.BESONDERHEITEN, databaseValues.QUELLE, databaseValues.BEARBEITET)
        val db = helper.getReadableDatabase()
        // There is no selection, grouping or ordering, so every row of the table is returned in
        // the order SQLite yields it.
        val cursor = db.query(TABLE_NAME, columns, null, null, null, null, null)
        val result = ArrayList<Teilarbeiten>()
        while (cursor.moveToNext()) {
            // All of these placeholder values are overwritten below from the current row.
            var eintrag = Teilarbeiten(0, "","","","","")
            eintrag.nummer = cursor.getInt(cursor.getColumnIndex(databaseValues.NUMMER))
            eintrag.stoerung = cursor.getString(cursor.getColumnIndex(databaseValues.STOERUNG))
            eintrag.abhilfe = cursor.getString(cursor.getColumnIndex(databaseValues.ABHILFE))
            eintrag.besonderheiten = cursor.getString(cursor.getColumnIndex(databaseValues.BESONDERHEITEN))
            eintrag.quelle = cursor.getString(cursor.getColumnIndex(databaseValues.QUELLE))
            eintrag.bearbeitet = cursor.getString(cursor.getColumnIndex(databaseValues.BEARBEITET))
            Log.i("test", "Datensatz abgerufen: " + eintrag)
            result.add(eintrag)
        }
        Log.i("test", "Ergebniss enthält: " + result.size + " Objekte")
        cursor.close();
        return result
    }

    fun ausgeswaelterDatensatz(id: Int): Teilarbeiten {
        val db = helper.getReadableDatabase()
        // id is an Int joined into the SQL text, so 7 gives WHERE _id = 7.
        val selectQuery = "SELECT  " + databaseValues.NUMMER + ", " + databaseValues.STOERUNG + ", " + databaseValues.ABHILFE + ", " + databaseValues.BESONDERHEITEN + ", " + databaseValues.QUELLE + ", " + databaseValues.BEARBEITET + " FROM " + TABLE_NAME + " WHERE _id = " + id + ";"
        val c = db.rawQuery(selectQuery, null, null)
        // If no row matches, this default with nummer 0 and empty strings is returned; if several
        // rows match, the last one read is kept.
        var eintrag = Teilarbeiten(0,"","","","","")
        while (c.moveToNext()) {
            eintrag.nummer = c.getInt(c.getColumnIndex(databaseValues.NUMMER))
            eintrag.stoerung = c.getString(c.getColumnIndex(databaseValues.STOERUNG))
            eintrag.abhilfe = c.getString(c.getColumnIndex(databaseValues.ABHILFE))
            eintrag.besonderheiten = c.getString(c.getColumnIndex(databaseValues.BESONDERHEITEN))
            eintrag.quelle = c.getString(c.getColumnIndex(databaseValues.QUELLE))
            eintrag.bearbeitet = c.getString(c.getColumnIndex(databaseValues.BEARBEITET))

            Log.i("test", "Datensatz Ein Eintrag: " + eintrag)
        }
        c.close()
        db.close()
        return eintrag
    }

    ////////////////////////////////änderung des Datensatzes
    fun setGekauftTrue(id: Int) {
        val db = helper.getWritableDatabase()
        val values = ContentValues()
        // Writes 1 into the nummer column of the row whose _id equals id; the other columns keep
        // their values.
        values.put(databaseValues.NUMMER, 1)
        db.update(TABLE_NAME, values, databaseValues._ID + "  = " + id, null)
        db.close()
    }

    ////////////////////////////db löschen eines Datensatzes
    fun loescheDatensatz(id: Int) {
        val db = helper.getWritableDatabase()
        // Removes only the row whose _id matches; an unknown id deletes nothing.
        db.delete(TABLE_NAME, databaseValues._ID + "  = " + id, null)
    }


    fun loescheAlleDaten() {
        val db = helper.getWritableDatabase()
        // With a null where clause every row is deleted, but the table itself remains.
        db.delete(TABLE_NAME, null, null)
    }
}
