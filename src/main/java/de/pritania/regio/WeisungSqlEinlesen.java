/*
 * Replaces the table weisungen_fv in the private database tfixdaten with a fresh one and runs
 * caller-supplied SQL against it, recording whether that SQL ran without error. The constructor
 * does all the work, so dataSave can be read right after construction.
 */
package de.pritania.regio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class WeisungSqlEinlesen {

	
	private Context CTX;
	static final String MY_DB_NAME = "tfixdaten";
	static final String MY_DB_TABLE = "weisungen_fv";
	SQLiteDatabase myDB = null;
	/**
	 * Static, so the string from the latest constructor is shared by every instance.
	 */
	static String SQL="";
	private boolean SAVE = false;
	
	public WeisungSqlEinlesen (Context context, String sql){
		CTX = context;
		SQL = sql;
		startSpeichern();
	}
	
	public void startSpeichern(){
		if(SQL == null || SQL.equalsIgnoreCase(""))
			Log.e("WeisungSQLEinlesen : ", "Sql Fehler");
		else{
			myDB = CTX.openOrCreateDatabase(MY_DB_NAME, Context.MODE_PRIVATE, null);
			// The old table is dropped before the new SQL runs, so if that SQL fails the table
			// stays empty and dataSave returns false.
			myDB.execSQL("DROP TABLE IF EXISTS "+MY_DB_TABLE);
			String createTable = "CREATE  TABLE "+MY_DB_TABLE
			+" ("
			+"_id INTEGER PRIMARY KEY NOT NULL , "
			+"datei TEXT , "
			+"weisung TEXT, "
			+"thema TEXT, "
			+"typ TEXT , "
			+"br TEXT , "
			+"mitarb TEXT , "
			+"gueltigab TEXT , "
			+"gueltigbis TEXT , "
			+"sort TEXT)";
			myDB.execSQL(createTable);
			try{
				myDB.execSQL(SQL);
				Log.d("WeisungSQLEinlesen : ", "Sql erfolgreich eingelesen");
				SAVE = true;
			}catch(Exception e){
				Log.e("WeisungSQLEinlesen : ", "Fehler beim einlesen" + e);
			}
			finally{
				if(myDB.isOpen())
					myDB.close();
			}
		}
	}
	
	public boolean dataSave(){
		return SAVE;		
	}
}
