package de.pritania.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import de.pritania.fernverkehr.ContentSetStoerung;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Ships a prebuilt database "tfixdb" from the assets and copies it to DB_PATH. onCreate and
 * onUpgrade stay empty because the schema and data come from that file.
 */
public class DataBaseHelper_neu extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/de.pritania.fernverkehr/databases/";

    private static String DB_NAME = "tfixdb";

    // Be sure to change this version after updating the database
    private static final int DB_VERSION = 57;
    private static String TABLE_NAME = "dienstauftrag";

    private static final String KEY_ID = "_id";
    private static final String STOERUNG = "stoerung";
    private static final String ABHILFE = "abhilfe";
    private static final String BESONDERHEITEN = "besonderheiten";
    private static final String QUELLE = "quelle";
    private static final String UPDATE = "update";

    private SQLiteDatabase myDataBase;

    private final Context myContext;


    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper_neu(Context context) {

        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
    }

	/*
	 * Public methods
	 */

    /**
     * Creates an empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {

        // If a file exists, it is replaced only when its stored version is older. Otherwise
        // getReadableDatabase first creates the empty file and its folder, so the copy has a
        // target.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            //Just upgrade database if needed
            upgradeDatabase();
        } else {
            //By calling this method an empty database will be created into the default system path of your application
            //so we have to upgrade it with our database.
            this.getReadableDatabase();
            // Closed again, so no cached connection stays on the file that the copy overwrites.
            this.close();

            try {
                this.copyDataBase();
            } catch (IOException e) {
                // Turned into an Error, which catch (Exception) blocks do not catch.
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Without write-ahead logging all data lives in the single main file that copyDataBase
        // overwrites.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        // Opening read-only throws SQLiteException when the file is missing or unreadable. Either
        // case counts as "does not exist".
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read reports the end of the asset.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Compares the file's user_version with DB_VERSION. Example: stored 56, DB_VERSION 57, so the
     * asset is copied again and all local rows are replaced. The asset itself must carry version
     * 57, or it is copied again on every call.
     */
    public void upgradeDatabase() {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        //just copy database, if it is different
        int version = myDataBase.getVersion();

        if (version < DB_VERSION) {
            try {
                // Closed first so the file is not held open while it is overwritten.
                myDataBase.close();
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error update database");
            }

        } else {
            myDataBase.close();
        }
    }

    @Override
    public synchronized void close() {

        if (myDataBase != null) {
            myDataBase.close();
        }

        super.close();
    }

    // Getting all content sets
    public List<ContentSetStoerung> getAllContentSets() {
        List<ContentSetStoerung> contentSetList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ContentSetStoerung contentSet = new ContentSetStoerung();
                // Reads by position: 0 is _id, parsed as int, then stoerung, abhilfe,
                // besonderheiten, quelle and update in table order.
                contentSet.setKEY_ID(Integer.parseInt(cursor.getString(0)));
                contentSet.setSTOERUNG(cursor.getString(1));
                contentSet.setABHILFE(cursor.getString(2));
                contentSet.setBESONDERHEITEN(cursor.getString(3));
                contentSet.setQUELLE(cursor.getString(4));
                contentSet.setUPDATE(cursor.getString(5));
                // Adding content set to list
                contentSetList.add(contentSet);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // return content set list
        return contentSetList;
    }

    /**
     * Returns abhilfe for the given _id, or null when no row has it.
     */
    public String ergebnis(String id) {


        String selectQuery = "SELECT " + KEY_ID + ", " + STOERUNG + ", " + ABHILFE + " FROM " + TABLE_NAME + " WHERE " + KEY_ID + " = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
        int column = cursor.getColumnIndex("abhilfe");
        String cur = null;
        if (cursor.moveToFirst()) cur = cursor.getString(column);
        cursor.close();
        db.close();
        return cur;
    }

    /** The cursor is returned open; the caller closes it when done. */
    public Cursor startDaten() {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
