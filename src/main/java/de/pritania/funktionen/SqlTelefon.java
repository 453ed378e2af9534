/*
 * Collects one phone-book entry's seven fields into ContentValues at construction and writes them
 * when dataSave is called. The ID picks the path: inserting goes through TabeleHelperTelbuch with
 * a new TelSet, while updating writes the ContentValues directly through a DatabaseTelbuch
 * connection. Any exception is logged and returned as false.
 */
package de.pritania.funktionen;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.pritania.database.DatabaseTelbuch;
import de.pritania.tablehelper.TabeleHelperTelbuch;
import de.pritania.telefon.TelSet;

/**
 * Speichert einen gemeldeten Telefonbuch-Eintrag lokal in tfixtelbuch: id "x" legt eine neue
 * Zeile an, sonst wird die Zeile mit dieser _id geändert.
 */
public class SqlTelefon {
    private final Context CTX;
    private final String ID;
    private final ContentValues werte = new ContentValues();

    public SqlTelefon(Context context, String id, String ort, String rl100, String basa, String telefon,
                      String mobil, String langwahl, String ortsfunk) {
        CTX = context;
        ID = id;
        werte.put("ort", ort);
        werte.put("rl100", rl100);
        werte.put("basa", basa);
        werte.put("telefon", telefon);
        werte.put("mobil", mobil);
        werte.put("langwahl", langwahl);
        werte.put("ortsfunk", ortsfunk);
    }

    /**
     * @return true, wenn die Zeile geschrieben wurde
     */
    public boolean dataSave() {
        try {
            // A null ID throws at this call; the catch below turns that into false.
            if (ID.equals("x")) {
                // Fields this class does not receive go into TelSet as empty strings, with 0 as
                // its first value. A result of -1 counts as failure, and any other value as
                // success.
                return new TabeleHelperTelbuch(CTX).addTelSet(new TelSet(0, "", werte.getAsString("ort"),
                        werte.getAsString("rl100"), werte.getAsString("basa"), werte.getAsString("telefon"),
                        werte.getAsString("mobil"), werte.getAsString("langwahl"), "",
                        werte.getAsString("ortsfunk"), "", "")) != -1;
            }
            SQLiteDatabase db = new DatabaseTelbuch(CTX).getWritableDatabase();
            try {
                // Only exactly one changed row counts as success. An ID that matches no row gives
                // 0 and so false.
                return db.update("tfixtelbuch", werte, "_id = ?", new String[]{ID}) == 1;
            } finally {
                // finally closes the connection both after a successful update and when update
                // throws.
                db.close();
            }
        } catch (Exception e) {
            Log.d("SqlTelefon", "Fehler: " + e);
            return false;
        }
    }
}
