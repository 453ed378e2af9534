/*
 * Keeps the list of Baureihe entries in the SQLite table baureihen inside the database tfixdbaten.
 * Every public method takes the shared static lock, opens a new helper and database, does one job
 * and closes the database again, so calls from different instances and threads run one after
 * another. A new table is empty until initialeDatabase inserts the fixed seed rows, all marked
 * visible. The selection adapter changes the visible column through updateBaureihe, and
 * getVisibleBaureihen returns only the rows where it is 1.
 */
package de.pritania.baureihen.br_neu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaureihenContent {

    /**
     * Used only to build a new BaureihenDbHelper on each call; no database stays open between
     * calls.
     */
    private Context context;

    // Der Verzeichniskasten für Alles was mit der Baureihe zusammengeht
    private static abstract class BaureihenEintrag implements BaseColumns {
        /**
         * Table and column names; the inherited _ID is the column _id, which the where clause in
         * updateBaureihe names directly.
         */
        private static final String TABLE_NAME = "baureihen";
        private static final String COLUMN_NAME_TYP = "brtyp";
        private static final String COLUMN_NAME_TABLE = "brtable";
        private static final String COLUMN_NAME_DB = "brdatenbank";
        private static final String COLUMN_NAME_BUTTON = "brbutton";
        private static final String COLUMN_NAME_VISIBLE = "brvisible";
    }

    // Das Baureihe Schema in SQL
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + BaureihenEintrag.TABLE_NAME + " (" +
                    BaureihenEintrag._ID + " INTEGER PRIMARY KEY," +
                    BaureihenEintrag.COLUMN_NAME_TYP + " TEXT," +
                    BaureihenEintrag.COLUMN_NAME_TABLE + " TEXT," +
                    BaureihenEintrag.COLUMN_NAME_DB + " TEXT," +
                    BaureihenEintrag.COLUMN_NAME_BUTTON + " INT," +
                    BaureihenEintrag.COLUMN_NAME_VISIBLE + " INT )";

    // Löscht die Baureihen-Tabelle
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + BaureihenEintrag.TABLE_NAME;

    // Hilfsklasse zum Öffnen und Anlegen der Datenbank
    private class BaureihenDbHelper extends SQLiteOpenHelper {
        /**
         * Any change to this number makes the next open run onUpgrade or onDowngrade, which drop
         * the table and every stored visibility choice.
         */
        static final int DATABASE_VERSION = 4;
        static final String DATABASE_NAME = "tfixdbaten";

        public BaureihenDbHelper(Context context) {
            // A null CursorFactory selects the default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates only the empty table; rows come from insertBaureihe or initialeDatabase.
            db.execSQL(SQL_CREATE_ENTRIES);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // disableWriteAheadLogging exists from API 16 on, so older devices skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                db.disableWriteAheadLogging();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change, up or down, discards all rows; the recreated table stays empty
            // until rows are inserted again.
            db.execSQL(SQL_DELETE_ENTRIES);
            onCreate(db);
            Log.e("BaureihenContent", "Datenbank gelöscht");
        }

        /**
         * Routed to onUpgrade because the default SQLiteOpenHelper.onDowngrade throws when the
         * stored version is higher than DATABASE_VERSION.
         */
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    // Synchro Object, damit alle Threads probleme vermeiden
    private final static Object syncRoot = new Object();

    /**
     * Only stores the context; opening the database, and thus creating or upgrading it, waits for
     * the first method call.
     */
    public BaureihenContent(Context pContext) {
        context = pContext;
    }

    /**
     * Leaves an empty table; since _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, the next
     * insert into it gets _id 1 again.
     */
    public void removeAll() {
        synchronized (syncRoot) {
            SQLiteDatabase db = new BaureihenDbHelper(context).getWritableDatabase();
            try {
                // Dropping comes first because the CREATE statement has no IF NOT EXISTS and would
                // fail on an existing table.
                db.execSQL(SQL_DELETE_ENTRIES);
                db.execSQL(SQL_CREATE_ENTRIES);
            } finally {
                db.close();
            }
        }
    }

    /**
     * No _id is put, so SQLite gives the new row the next free rowid; nothing checks for
     * duplicates, so inserting the same entry twice gives two rows.
     */
    public void insertBaureihe(Baureihe baureihe) {
        synchronized (syncRoot) {
            SQLiteDatabase db = new BaureihenDbHelper(context).getWritableDatabase();
            try {
                ContentValues bValues = new ContentValues();

                // Setzt alle Informationen des Eintrages
                bValues.put(BaureihenEintrag.COLUMN_NAME_TYP, baureihe.getName());
                bValues.put(BaureihenEintrag.COLUMN_NAME_TABLE, baureihe.getTable());
                bValues.put(BaureihenEintrag.COLUMN_NAME_DB, baureihe.getDatenbank());
                bValues.put(BaureihenEintrag.COLUMN_NAME_BUTTON, baureihe.getButtonzahl());
                bValues.put(BaureihenEintrag.COLUMN_NAME_VISIBLE, baureihe.getVisible());

                // Fügt den Eintrag in die Tabelle ein
                db.insert(BaureihenEintrag.TABLE_NAME, null, bValues);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Changes only brvisible of the row whose _id equals id and leaves the other columns as they
     * are; an id with no row changes nothing. Example: after removeAll and initialeDatabase,
     * updateBaureihe(6, 0) hides Baureihe 101, the sixth inserted row.
     */
    public void updateBaureihe(int id, int visible){
        synchronized (syncRoot) {
            SQLiteDatabase db = new BaureihenDbHelper(context).getWritableDatabase();
            try {
                ContentValues bValues = new ContentValues();
                bValues.put(BaureihenEintrag.COLUMN_NAME_VISIBLE, visible);
                // The int is joined straight into the where clause, so no whereArgs are needed.
                db.update(BaureihenEintrag.TABLE_NAME, bValues, "_id=" + id, null);
            } finally {
                db.close();
            }
        }
    }
    // Returns a list of all baureihen entires in the database
    public List<Baureihe> getAllBaureihen() {
        // Returns rows in the order the query yields them, as there is no ORDER BY; an empty table
        // gives an empty list.
        synchronized (syncRoot) {
            // the list to return
            List<Baureihe> baureihen = new ArrayList<>();

            SQLiteDatabase db = new BaureihenDbHelper(context).getReadableDatabase();
            Cursor cursor = null;
            try {
                String selectQuery = "SELECT  * FROM " + BaureihenEintrag.TABLE_NAME;

                // SELECT * returns the columns in table order: _id, brtyp, brtable, brdatenbank,
                // brbutton, brvisible, which the indexes 0 to 5 below rely on.
                cursor = db.rawQuery(selectQuery, null);

                // Looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        // Index 0 (_id) is not copied, so a returned Baureihe carries no row id
                        // and callers such as the selection adapter derive it from the list
                        // position.
                        Baureihe baureihe = new Baureihe();
                        baureihe.setName(cursor.getString(1));
                        baureihe.setTable(cursor.getString(2));
                        baureihe.setDatenbank(cursor.getString(3));
                        baureihe.setButtonzahl(cursor.getInt(4));
                        baureihe.setVisible(cursor.getInt(5));
                        // adding to list
                        baureihen.add(baureihe);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any exception while reading is printed and not rethrown, so the caller gets the
                // rows read up to that point.
                e.printStackTrace();
            } finally {
                // Close the cursor and Database
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            return baureihen;
        }
    }
    // Returns a list of visible baureihen entires in the database
    public List<Baureihe> getVisibleBaureihen() {
        synchronized (syncRoot) {

            List<Baureihe> baureihen = new ArrayList<>();
            SQLiteDatabase db = new BaureihenDbHelper(context).getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + BaureihenEintrag.TABLE_NAME;
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    // Column 5 is brvisible; 0 and any other value than 1 drop the row.
                    if (cursor.getInt(5) == 1) {
                        Baureihe baureihe = new Baureihe();
                        baureihe.setName(cursor.getString(1));
                        baureihe.setTable(cursor.getString(2));
                        baureihe.setDatenbank(cursor.getString(3));
                        baureihe.setButtonzahl(cursor.getInt(4));
                        baureihe.setVisible(cursor.getInt(5));
                        // adding to list
                        baureihen.add(baureihe);
                    }
                } while (cursor.moveToNext());
            }

            // The cursor is closed before the database it belongs to.
            cursor.close();
            db.close();
            return baureihen;
        }
    }


    /**
     * Inserts 72 fixed rows, all with visible 1, and does not clear the table first, so calling it
     * twice doubles every entry. Into a table freshly emptied by removeAll the rows get _id 1 to
     * 72 in the listed order. The lock is taken again inside each insertBaureihe, which works
     * because Java monitors are reentrant; each insert opens and closes its own database.
     */
    public void initialeDatabase() {
        synchronized (syncRoot) {
            // The fully qualified name refers to the same Baureihe class as in this package.
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Alle Baureihen", "bralle", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihenbeschreibungen", "bralle", "baureihenbeschreibungen", 0, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Steuerwagen Regio", "baureihen", "steuerwagen_regio", 0, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Steuerwagen FV", "brba296", "tfixbr3", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Steuerwagen IC2", "brba668", "tfixbr3", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 101", "br101", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 1016", "br1016", "tfixbr2", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 103", "br103", "tfixbr2", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 110", "br110", "tfixbr1", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 111", "br111", "tfixbr1", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 112/114/143", "br112", "tfixbr1", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 120", "br120", "tfixbr1", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 1216", "br1216", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 139/140", "br139", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 1440", "br1440", "tfixbr3", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 145", "br145", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 146", "br146", "tfixbr1", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 146.1-146.2", "br1461", "tfixbr2", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 146.2-5", "br14625", "tfixbr3", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 147", "br147", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 151", "br151", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 152", "br152", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 155", "br155", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 182", "br182", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 185", "br185", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 186", "br186", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 187", "br187", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 189", "br189", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 189/ETCS", "br189fv", "tfixbr2", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 193", "br193", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 218", "br218", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 232", "br232", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 245", "br245", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 261", "br261", "tfixbr1", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 265", "br265", "tfixbr2", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 294", "br294", "tfixbr1", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 295", "br295", "tfixbr1", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 333/335", "br335", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 362", "br362", "tfixbr1", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 401/402", "br401", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 403", "br403", "tfixbr1", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 407", "br407", "tfixbr3", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 411/415", "br411", "tfixbr2", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 412", "br412", "tfixbr3", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 420", "br420", "tfixbr3", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 422", "br422", "tfixbr1", 3, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 423", "br423", "tfixbr2", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 424-426", "br424", "tfixbr2", 3, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 429", "br429", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 430", "br430", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 440", "br440", "tfixbr2", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 442", "br442", "tfixbr1", 4, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 445", "br445", "tfixbr3", 3, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 480", "br480", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 481", "br481", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 483/484", "br483", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 485", "br485", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 611", "br611", "tfixbr2", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 612", "br612", "tfixbr2", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 620/622 DNK", "br620", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 622/623 DNSW", "br622", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 628", "br628", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 641", "br641", "tfixbr2", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 642", "br642", "tfixbr2", 4, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 643", "br643", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 643-2", "br6432", "tfixbr", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 644", "br644", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 646", "br646", "tfixbr1", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 648", "br648", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Baureihe 650", "br650", "tfixbr3", 1, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Rettungszug", "rtz", "tfixbr", 2, 1));
            insertBaureihe(new de.pritania.baureihen.br_neu.Baureihe("Vossloh G6", "vossloh", "tfixbr1", 1, 1));
        }
    }

}
