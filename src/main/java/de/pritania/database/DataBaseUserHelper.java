/*
 * Keeps a user-editable station table "bftable" in its own SQLite database, with a name, a code
 * column bfds100 and text columns for phone numbers, info and notes. Rows are inserted, changed,
 * deleted and looked up by that code. The data methods run inside a lock on one static object, so
 * calls from different threads, even on different instances, do not overlap. getBahnhof and
 * getAllBahnhoefe close the database after reading, and the next call reopens it through
 * getWritableDatabase. The schema is created on first open at version 1, and onUpgrade does
 * nothing.
 */
package de.pritania.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import de.pritania.bahnhof.Bahnhof;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataBaseUserHelper extends SQLiteOpenHelper {

    private String TAG = DataBaseUserHelper.this.getClass().getSimpleName();

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/de.pritania/databases/";

    private static String DB_NAME = "tfixdaten";
    /**
     * Static, so the lock is shared by every instance of this helper and not just one object.
     */
    private static final Object syncRoot = new Object();

    private SQLiteDatabase myDataBase;


    /**
     * IF NOT EXISTS keeps onCreate from failing on an existing table; bfds100 has no unique
     * constraint, so several rows may share one code.
     */
    private String BFTABLE = "CREATE TABLE IF NOT EXISTS " + BahnhofEintrag.TABLE_NAME + "(" +
            BahnhofEintrag._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            BahnhofEintrag.COLUMN_NAME_BFNAME + " text, " +
            BahnhofEintrag.COLUMN_NAME_BFDS100 + " text," +
            BahnhofEintrag.COLUMN_NAME_TELNUMMERN + " text," +
            BahnhofEintrag.COLUMN_NAME_TELROR + " text," +
            BahnhofEintrag.COLUMN_NAME_BFINFOS + " text," +
            BahnhofEintrag.COLUMN_NAME_BEMERKUNGEN + " text," +
            BahnhofEintrag.COLUMN_NAME_ZUSATZ + " text" + ")";

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseUserHelper(Context context) {
        // Fixed at version 1, so onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    /**
     * Holds the table and column names; BaseColumns supplies _ID, the autoincrement key.
     */
    abstract static class BahnhofEintrag implements BaseColumns {
        final static String TABLE_NAME = "bftable";
        final static String COLUMN_NAME_BFNAME = "bfname";
        final static String COLUMN_NAME_BFDS100 = "bfds100";
        final static String COLUMN_NAME_TELNUMMERN = "telnummern";
        final static String COLUMN_NAME_TELROR = "telror";
        final static String COLUMN_NAME_BFINFOS = "bfinfos";
        final static String COLUMN_NAME_BEMERKUNGEN = "bemerkungen";
        final static String COLUMN_NAME_ZUSATZ = "zusatz";
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BFTABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized void close() {

        if (myDataBase != null) {
            myDataBase.close();
        }

        super.close();
    }

    /**
     * A null where clause deletes every row but keeps the table itself.
     */
    public void removeAll() {

        synchronized (syncRoot) {
            SQLiteDatabase writeOnlyDatabase = this.getWritableDatabase();
            writeOnlyDatabase.delete(BahnhofEintrag.TABLE_NAME, null, null);
        }
    }

    public void deleteBahnhof(String bahnhof) {

        synchronized (syncRoot) {
            SQLiteDatabase writeOnlyDatabase = this.getWritableDatabase();
            // Removes every row with this code; an unknown code deletes nothing.
            writeOnlyDatabase.delete(BahnhofEintrag.TABLE_NAME, BahnhofEintrag.COLUMN_NAME_BFDS100 + " = ?", new String[]{bahnhof});
        }
    }

    public void insertBahnhof(String bfname, String bfds100, String telnummern, String telror, String bfinfos, String bemerkungen, String zusatz) {
        synchronized (syncRoot) {
            SQLiteDatabase writeOnlyDatabase = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(BahnhofEintrag.COLUMN_NAME_BFNAME, bfname);
            values.put(BahnhofEintrag.COLUMN_NAME_BFDS100, bfds100);
            values.put(BahnhofEintrag.COLUMN_NAME_TELNUMMERN, telnummern);
            values.put(BahnhofEintrag.COLUMN_NAME_TELROR, telror);
            values.put(BahnhofEintrag.COLUMN_NAME_BFINFOS, bfinfos);
            values.put(BahnhofEintrag.COLUMN_NAME_BEMERKUNGEN, bemerkungen);
            values.put(BahnhofEintrag.COLUMN_NAME_ZUSATZ, zusatz);

            // No check for an existing code, so inserting the same bfds100 twice gives two rows;
            // the returned row id, -1 on failure, is not used.
            writeOnlyDatabase.insert(BahnhofEintrag.TABLE_NAME, null, values);
        }
    }

    public void updateBahnhof(String bfname, String bfds100, String telnummern, String telror, String bfinfos, String bemerkungen, String zusatz, String bfds100Alt) {
        synchronized (syncRoot) {
            SQLiteDatabase writeDatabase = this.getWritableDatabase();

            // Any exception is only logged, so a failed update leaves the row unchanged and the
            // caller is not told.
            try {
                ContentValues values = new ContentValues();
                values.put(BahnhofEintrag.COLUMN_NAME_BFNAME, bfname);
                values.put(BahnhofEintrag.COLUMN_NAME_BFDS100, bfds100);
                values.put(BahnhofEintrag.COLUMN_NAME_TELNUMMERN, telnummern);
                values.put(BahnhofEintrag.COLUMN_NAME_TELROR, telror);
                values.put(BahnhofEintrag.COLUMN_NAME_BFINFOS, bfinfos);
                values.put(BahnhofEintrag.COLUMN_NAME_BEMERKUNGEN, bemerkungen);
                values.put(BahnhofEintrag.COLUMN_NAME_ZUSATZ, zusatz);

                // Matches on the stored code bfds100Alt only, so a changed code is saved too. With
                // no matching row nothing is changed and nothing is inserted.
                writeDatabase.update(BahnhofEintrag.TABLE_NAME, values, BahnhofEintrag.COLUMN_NAME_BFDS100 + "=?", new String[]{bfds100Alt});
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("BahnhofContent :", "Fehler :" + e);
            }
        }
    }

    public Bahnhof getBahnhof(String bfds100) {
        synchronized (syncRoot) {
            Bahnhof bahnhof = null;

            // The cursor indexes 0 to 6 below follow this list, not the table's column order.
            String[] allColumns =
                    {
                            BahnhofEintrag.COLUMN_NAME_BFNAME,
                            BahnhofEintrag.COLUMN_NAME_BFDS100,
                            BahnhofEintrag.COLUMN_NAME_TELNUMMERN,
                            BahnhofEintrag.COLUMN_NAME_TELROR,
                            BahnhofEintrag.COLUMN_NAME_BFINFOS,
                            BahnhofEintrag.COLUMN_NAME_BEMERKUNGEN,
                            BahnhofEintrag.COLUMN_NAME_ZUSATZ
                    };
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.query(BahnhofEintrag.TABLE_NAME, allColumns,
                    BahnhofEintrag.COLUMN_NAME_BFDS100 + "=?", new String[]{bfds100}, null, null, null, null);

            // For an unknown code the cursor has no row and null is returned.
            if (cursor.moveToFirst()) {
                // With several rows of one code, only the first row the cursor returns becomes the
                // result.
                bahnhof = new Bahnhof(cursor.getString(0), cursor.getString(1), cursor.getString(2)
                        , cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            }
            // Beendet die DB Kommunikation und schließt alles
            cursor.close();
            // Closes the helper's connection; later calls get a new one from getWritableDatabase.
            db.close();
            return bahnhof;
        }
    }

    // Get ALL
    public List<Bahnhof> getAllBahnhoefe() {
        List<Bahnhof> bahnhofListe;
        synchronized (syncRoot) {
            bahnhofListe = new ArrayList<>();

            SQLiteDatabase db = this.getWritableDatabase();
            // SELECT * puts _id at index 0, so the fields start at index 1, unlike in getBahnhof.
            Cursor cursor = db.rawQuery("SELECT  * FROM " + BahnhofEintrag.TABLE_NAME, null);
            if (cursor.moveToFirst()) {
                do {
                    Bahnhof bahnhof = new Bahnhof();
                    bahnhof.setBFNAME(cursor.getString(1));
                    bahnhof.setBFDS100(cursor.getString(2));
                    bahnhof.setTELNUMMERN(cursor.getString(3));
                    bahnhof.setTELROR(cursor.getString(4));
                    bahnhof.setBFINFOS(cursor.getString(5));
                    bahnhof.setBEMERKUNGEN((cursor.getString(6)));
                    bahnhof.setZUSATZ(cursor.getString(7));

                    bahnhofListe.add(bahnhof);
                } while (cursor.moveToNext());
            }
            // Beendet die DB Kommunikation und schließt alles
            cursor.close();
            db.close();
            // Sorts with Bahnhof's own compareTo, which Collections.sort requires Bahnhof to
            // implement.
            Collections.sort(bahnhofListe);
        }
        // An empty table yields an empty list, not null.
        return bahnhofListe;
    }
}
