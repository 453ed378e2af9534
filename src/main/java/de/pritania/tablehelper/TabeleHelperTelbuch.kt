/*
 * Stores and reads phone book entries in a SQLite table through the DatabaseTelbuch helper. The
 * two insert methods copy each TelSet field into ContentValues keyed by the telbuchValues column
 * constants. The two read methods map cursor columns back onto a blank TelSet by column name.
 * dropTelefonTable and buildTelefonTabele work on the literal table name tfixtelbuch, while the
 * other methods use TABLE_NAME. Drop must run before build, and both must run before entries are
 * inserted again. Both insert methods close the database when they finish.
 */
package de.pritania.tablehelper

import android.content.ContentValues
import android.content.Context
import android.util.Log
import de.pritania.database.DatabaseTelbuch
import de.pritania.telefon.TelSet
import de.pritania.telefon.telbuchValues.KEY_BASA
import de.pritania.telefon.telbuchValues.KEY_FAX
import de.pritania.telefon.telbuchValues.KEY_FDL
import de.pritania.telefon.telbuchValues.KEY_GSMR
import de.pritania.telefon.telbuchValues.KEY_ID
import de.pritania.telefon.telbuchValues.KEY_LANGWAHL
import de.pritania.telefon.telbuchValues.KEY_LASTR
import de.pritania.telefon.telbuchValues.KEY_MOBIL
import de.pritania.telefon.telbuchValues.KEY_ORT
import de.pritania.telefon.telbuchValues.KEY_ORTSFUNK
import de.pritania.telefon.telbuchValues.KEY_RL100
import de.pritania.telefon.telbuchValues.KEY_TELEFON
import de.pritania.telefon.telbuchValues.TABLE_NAME

/**
 * Klasse erbeitet mit der Tabele der Telefondatenbank
 */
class TabeleHelperTelbuch(context: Context) {
    /**
     * Every method gets its database from this one helper. The insert methods close it after their
     * transaction.
     */
    private val tablehelper: DatabaseTelbuch = DatabaseTelbuch(context)


    // neuer Eintrag in der Datenbank
    fun addTelSet(telset: TelSet): Long {
        // The returned value is the row id from insert, which is -1 when SQLite cannot write the
        // row. The id of telset is not stored, because the table assigns _id itself.
        val db = tablehelper.writableDatabase
        val t = ContentValues()

        t.put(KEY_LASTR, telset.lastr)
        t.put(KEY_ORT, telset.ort)
        t.put(KEY_RL100, telset.rl100)
        t.put(KEY_BASA, telset.basa)
        t.put(KEY_TELEFON, telset.telefon)
        t.put(KEY_MOBIL, telset.mobil)
        t.put(KEY_LANGWAHL, telset.langwahl)
        t.put(KEY_GSMR, telset.gsmr)
        t.put(KEY_ORTSFUNK, telset.ortsfunk)
        t.put(KEY_FAX, telset.fax)
        t.put(KEY_FDL, telset.fdl)

        // The transaction holds a single insert. The finally block ends the transaction and closes
        // the database whether insert returns or throws, so the id is returned after the close.
        db.beginTransaction()
        try {
            val p = db.insert(TABLE_NAME, null, t)
            db.setTransactionSuccessful()
            return p
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    fun addTelSetList(Tellist: List<TelSet>): String {
        // All entries go into one transaction, so a list of 500 rows is committed once instead of
        // 500 times. The per-row insert results are discarded, and "OK" is returned whenever no
        // exception escapes.
        val db = tablehelper.writableDatabase
        db.beginTransaction()

        Log.i("Testupdate", "Helpersize " + Tellist.size)
        try {
            for (i in Tellist) {
                val t = ContentValues()
                t.put(KEY_LASTR, i.lastr)
                t.put(KEY_ORT, i.ort)
                t.put(KEY_RL100, i.rl100)
                t.put(KEY_BASA, i.basa)
                t.put(KEY_TELEFON, i.telefon)
                t.put(KEY_MOBIL, i.mobil)
                t.put(KEY_LANGWAHL, i.langwahl)
                t.put(KEY_GSMR, i.gsmr)
                t.put(KEY_ORTSFUNK, i.ortsfunk)
                t.put(KEY_FAX, i.fax)
                t.put(KEY_FDL, i.fdl)
                db.insert(TABLE_NAME, null, t)
            }
        } finally {
            db.setTransactionSuccessful()
            db.endTransaction()
            db.close()
        }
        return "OK"
    }

    // gibt alle Einträge als ArrayList zurück
    fun getAllTelset(): ArrayList<TelSet> {
        // The order of these columns does not matter, because each value below is fetched by
        // looking up its column name.
        val allcolumns = arrayOf(
            KEY_ID, KEY_LASTR, KEY_ORT, KEY_RL100, KEY_BASA, KEY_TELEFON,
            KEY_MOBIL, KEY_LANGWAHL, KEY_GSMR, KEY_ORTSFUNK, KEY_FAX, KEY_FDL
        )
        // There is no selection, grouping or ordering, so every row comes back in whatever order
        // SQLite yields.
        val cursor = tablehelper.writableDatabase
            .query(
                TABLE_NAME, allcolumns,
                null, null,
                null, null, null, null
            )

        val results = ArrayList<TelSet>()

        try {

            while (cursor.moveToNext()) {
                // Each row starts from a blank TelSet with id 0 and empty strings, and every field
                // is then overwritten from the cursor.
                val telset = TelSet(0, "", "", "", "", "", "", "", "", "", "", "")
                telset.id = cursor.getInt(cursor.getColumnIndex(KEY_ID))
                telset.lastr = cursor.getString(cursor.getColumnIndex(KEY_LASTR))
                telset.ort = cursor.getString(cursor.getColumnIndex(KEY_ORT))
                telset.rl100 = cursor.getString(cursor.getColumnIndex(KEY_RL100))
                telset.basa = cursor.getString(cursor.getColumnIndex(KEY_BASA))
                telset.telefon = cursor.getString(cursor.getColumnIndex(KEY_TELEFON))
                telset.mobil = cursor.getString(cursor.getColumnIndex(KEY_MOBIL))
                telset.langwahl = cursor.getString(cursor.getColumnIndex(KEY_LANGWAHL))
                telset.gsmr = cursor.getString(cursor.getColumnIndex(KEY_GSMR))
                telset.ortsfunk = cursor.getString(cursor.getColumnIndex(KEY_ORTSFUNK))
                telset.fax = cursor.getString(cursor.getColumnIndex(KEY_FAX))
                telset.fdl = cursor.getString(cursor.getColumnIndex(KEY_FDL))

                results.add(telset)
            }
        } catch (e: Exception) {
            // An exception ends the loop early. Rows read before it are still returned, and the
            // cursor is closed below.
            Log.e("Telefon Datenbank", e.toString())
        }

        cursor.close()
        return results
    }

    // gibt einen Eintrag nach seine Id zuürck
    fun getTelsetById(id: Int): TelSet {
        val db = tablehelper.readableDatabase

        // The Int id is concatenated into the SQL text. _id is not selected, so the id is taken
        // from the parameter instead. The trailing null is the cancellation signal.
        val cursor = db.rawQuery(
            "SELECT " + KEY_LASTR + ", " + KEY_ORT + ", " + KEY_RL100 + ", " + KEY_BASA + ", "
                    + KEY_TELEFON + ", " + KEY_MOBIL + ", " + KEY_LANGWAHL + ", " + KEY_GSMR + ", " + KEY_ORTSFUNK + ", "
                    + KEY_FAX + ",  " + KEY_FDL
                    + " FROM " + TABLE_NAME
                    + " WHERE _id = " + id + ";", null, null
        )

        // If no row matches, this blank object is returned unchanged. For example, asking for id 5
        // when no row 5 exists yields id 0 and empty strings.
        val telset = TelSet(0, "", "", "", "", "", "", "", "", "", "", "")
        while (cursor.moveToNext()) {

            telset.id = id
            telset.lastr = cursor.getString(cursor.getColumnIndex(KEY_LASTR))
            telset.ort = cursor.getString(cursor.getColumnIndex(KEY_ORT))
            telset.rl100 = cursor.getString(cursor.getColumnIndex(KEY_RL100))
            telset.basa = cursor.getString(cursor.getColumnIndex(KEY_BASA))
            telset.telefon = cursor.getString(cursor.getColumnIndex(KEY_TELEFON))
            telset.mobil = cursor.getString(cursor.getColumnIndex(KEY_MOBIL))
            telset.langwahl = cursor.getString(cursor.getColumnIndex(KEY_LANGWAHL))
            telset.gsmr = cursor.getString(cursor.getColumnIndex(KEY_GSMR))
            telset.ortsfunk = cursor.getString(cursor.getColumnIndex(KEY_ORTSFUNK))
            telset.fax = cursor.getString(cursor.getColumnIndex(KEY_FAX))
            telset.fdl = cursor.getString(cursor.getColumnIndex(KEY_FDL))
        }

        cursor.close()

        return telset
    }


    // löscht die Tabelle
    fun dropTelefonTable() {
        // Until buildTelefonTabele runs again, queries on this table fail.
        tablehelper.writableDatabase.execSQL("DROP TABLE IF EXISTS tfixtelbuch")
        Log.i("Test", "Tabelle gelöscht")
    }


    // erstellt die Tabelle
    fun buildTelefonTabele() {
        // CREATE TABLE without IF NOT EXISTS throws when the table is still present, so this has
        // to follow dropTelefonTable. The column names here must match the telbuchValues keys that
        // the other methods use.
        tablehelper.writableDatabase.execSQL("CREATE TABLE tfixtelbuch"
                + " (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "lastr TEXT, "
                + "ort TEXT, "
                + "rl100 TEXT,"
                + "basa TEXT,"
                + "telefon TEXT,"
                + "mobil TEXT,"
                + "langwahl TEXT,"
                + "gsmr TEXT,"
                + "ortsfunk TEXT,"
                + "fax TEXT, "
                + "fdl TEXT )")
        Log.i("Test", "Tabelle neu angelegt")

    }

}
