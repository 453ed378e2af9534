/*
 * Lists phone book entries from the local "tfixtelbuch" table, filtered by the place and/or code
 * passed in the launching intent, and shows one chosen number type per row. The "nrart" extra
 * picks the number column, the row label and what a tap does. A tap dials a fixed-line or mobile
 * number or shows a hint, and a long press hands the full entry to TelMelden. An empty result
 * offers to close or start TelbuchUpdateActivity. The database opened in onCreate is shared by the
 * click handlers and closed in onDestroy.
 */
package de.pritania.telefon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.database.DatabaseTelbuch;
import de.pritania.tablehelper.TabeleHelperTelbuch;

public class TelAnzeigen extends AppCompatActivity {
    
    ActionBar actionBar;
    TextView telefonInfo;
    ListView telefonliste;
    
    SQLiteDatabase myDB = null;
    DatabaseTelbuch db4foTelbuch = new DatabaseTelbuch(this);
	/**
	 * Table read by every query in this class.
	 */
	static final String MY_DB_TABLE = "tfixtelbuch";
	
	static final int MENU_NEW_GSMR = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bflist);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_tfixTelbuch);

        telefonliste = findViewById(R.id.bahnhofslisteliste);

        TabeleHelperTelbuch tabeleHelperTelbuch = new TabeleHelperTelbuch(this);
        Log.i("Test", tabeleHelperTelbuch.getTelsetById(2).getBasa().toString());

		// The column name is pasted into the SQL text, so it goes through nummernSpalte, which
		// throws for anything but the five known column names.
		String nummerart = nummernSpalte(this.getIntent().getExtras().getString("nrart"));
			
		myDB = db4foTelbuch.getWritableDatabase();
		
		// Platzhalter um das Kürzel beim LIKE-Vergleich
		String voll = this.getIntent().getExtras().getString("voll");
		
		// The two bounds on the number column keep only rows whose value is non-empty and sorts
		// before the text 'null'.
		String wert="null";
		
		// Stays null if neither "bf" nor "rl" is present; the adapter then has no rows and the
		// empty-result dialog below appears.
		Cursor localCursor = null;
        boolean boolbf = getIntent().hasExtra("bf");
		boolean boolrl = getIntent().hasExtra("rl");
		
		//Nur Ort
		if (boolbf == true && boolrl ==false){
			// The place matches anywhere in ort, e.g. "berg" finds every place containing it;
			// search values are bound as ? arguments, only column and table names are
			// concatenated.
			String OrtWert = this.getIntent().getExtras().getString("bf").trim();
			localCursor = myDB.rawQuery("SELECT _id, ort, rl100, " +nummerart+ 
					" FROM " + MY_DB_TABLE + " WHERE ort LIKE ? " +
					"AND " +nummerart+ " < '" +wert+ "' AND " +nummerart+ " > '' " +
					"ORDER BY ort ASC;", new String[] {"%" + OrtWert + "%"});

			startManagingCursor(localCursor);
		
		//nur Kürzel	
		} else if (boolrl ==true && boolbf ==false){
			// Unlike the place, the code gets "voll" on both sides: "%" with "AB" gives "%AB%",
			// while an empty voll requires the whole code to match.
			String KuerzelWert = this.getIntent().getExtras().getString("rl").trim();
			localCursor = myDB.rawQuery("SELECT _id, ort, rl100, " +nummerart+ 
					" FROM " + MY_DB_TABLE + " WHERE rl100 LIKE ? " +
					"AND " +nummerart+ " < '" +wert+ "' AND " +nummerart+ " > '' " +
					"ORDER BY ort ASC;", new String[] {voll + KuerzelWert + voll});
			
			startManagingCursor(localCursor); 
			
		//Kürzel + Ort	
		}else if(boolrl ==true && boolbf ==true){
			
			// Both filters must hold for a row to be listed.
			String KuerzelWert = this.getIntent().getExtras().getString("rl").trim();
			String OrtWert = this.getIntent().getExtras().getString("bf").trim();
			
			localCursor = myDB.rawQuery("SELECT _id, ort, rl100, " +nummerart+
					" FROM "+MY_DB_TABLE+" WHERE rl100 LIKE ? " +
					"AND ort LIKE ? " +
					"AND " +nummerart+ " < '"+wert+"' " +
					"AND " +nummerart+ " > '' " +
					"ORDER BY ort ASC;", new String[] {voll + KuerzelWert + voll, "%" + OrtWert + "%"});

			startManagingCursor(localCursor);
		}
		
		
		// Only _id is mapped to text1; the binder below fills that view from other columns, so the
		// mapping just gives it one view to bind.
		SimpleCursorAdapter myDbAdapter = new SimpleCursorAdapter(
				this, 
				android.R.layout.simple_list_item_2,
				localCursor,
				new String[] {"_id"},
				new int[] {android.R.id.text1}
		);
				
		myDbAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Indices follow the SELECT order: 1 is ort, 3 is the number column chosen by
				// nrart.
				String ortView = cursor.getString(1);
				String nrView = cursor.getString(3);
				
				// Because nummernSpalte already accepted nrart, the final else covers only
				// "ortsfunk".
				if (TelAnzeigen.this.getIntent().getExtras().getString("nrart").equals("telefon")) {
					((TextView)view).setText(ortView+"\n"+ "Tel: " + nrView);

				} else if (TelAnzeigen.this.getIntent().getExtras().getString("nrart").equals("mobil")){
					((TextView)view).setText(ortView+"\n"+ "Mobil: " + nrView);

				} else if (TelAnzeigen.this.getIntent().getExtras().getString("nrart").equals("basa")){
					((TextView)view).setText(ortView+"\n"+ "Basa: " + nrView);

				} else if (TelAnzeigen.this.getIntent().getExtras().getString("nrart").equals("langwahl")) {
					((TextView)view).setText(ortView+"\n"+ "RoR Langwahl: "+ nrView);

                }else{

				((TextView)view).setText(ortView+"\n"+ "Ortsfunk: "+ nrView);}
			
				// Returning true stops the adapter from writing the _id into the view itself.
				return true;
			}
		});
		
		
		telefonliste.setAdapter(myDbAdapter);


		// Counts the adapter's rows, so zero means the query found nothing or no query ran.
		if(telefonliste.getCount()<=0){
			
			new AlertDialog.Builder(TelAnzeigen.this)
				.setMessage("Keinen Eintrag im Telefonbuch gefunden!\n" +
						"Bitte das Telefonbuch herunterladen, oder\n" +
						"Neuen Eintrag hinzufügen mit +Taste am oberen Rand!")
				.setCancelable(true)
				.setTitle("Eingabe überprüfen")
	            .setPositiveButton("OK" , new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes this screen, since an empty list offers nothing to tap.
						finish();					
					}
				})
				.setNegativeButton("Daten holen", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startTelefonUpdate();
					}
	            }).create().show();
		}
		
		
		
		
		
		telefonliste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
                // id is the row's _id, which the cursor adapter uses as item ID.
                startTelefon(id);
            }
        });
		
	    telefonliste.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	    	
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {     
                
           	 	Log.e("index selected", "" + position);
                Log.e("Id selected", "" + id);
            	
            	// Hands the whole entry to TelMelden; the info menu points users to this long
            	// press.
            	mailSenden(id);

                return true;
            }
        });   
        
	}


	private void startTelefonUpdate() {
		Intent i = new Intent(this, TelbuchUpdateActivity.class);
		startActivity(i);
	}

	/**
	 * Accepts only the five known column names and returns them unchanged; anything else aborts
	 * onCreate with an exception.
	 */
	private static String nummernSpalte(String nrart) {
		switch (nrart) {
			case "telefon":
			case "mobil":
			case "basa":
			case "langwahl":
			case "ortsfunk":
				return nrart;
			default:
				throw new IllegalArgumentException("Unbekannte Nummernart: " + nrart);
		}
	}
	
	
	private void startTelefon(long id) {
	
		// id is the long _id from the adapter, so concatenating it yields a plain numeric literal.
		Cursor cursor = myDB.rawQuery(
				"SELECT telefon, mobil, langwahl"+
				" FROM "+MY_DB_TABLE+" WHERE _id = "+id+";", null);

		startManagingCursor(cursor);
		
		int iTelefon = cursor.getColumnIndex("telefon");
		int iMobil = cursor.getColumnIndex("mobil");

		cursor.moveToFirst();
		// isFirst is true only when a row with that _id exists.
		if (cursor != null && cursor.isFirst()) {

			if (TelAnzeigen.this.getIntent().getExtras().getString("nrart").equals("telefon")) {
				Uri telefonnummer = Uri.parse("tel:" + cursor.getString(iTelefon));        	
				// ACTION_DIAL opens the dialer with the number filled in; the call itself is left
				// to the user.
				Intent anrufIntent = new Intent(Intent.ACTION_DIAL, telefonnummer);
				startActivity(anrufIntent);

			} else if (TelAnzeigen.this.getIntent().getExtras().getString("nrart").equals("mobil")){
				Uri telefonnummer = Uri.parse("tel:" + cursor.getString(iMobil));        	
				Intent anrufIntent = new Intent(Intent.ACTION_DIAL, telefonnummer);
				startActivity(anrufIntent);

            } else{
				// Basa, langwahl and ortsfunk numbers are not dialled from here, so only a hint is
				// shown.
				Toast.makeText(this, "Rufnummer am ZF-Gerät eingeben!\n" +
	        			"BasaNummer mit 901 vorweg", Toast.LENGTH_LONG).show();
			}	
		}   
    }



	protected void mailSenden(long id) {        

        // Reads every column of the entry so TelMelden receives it in full.
        Cursor cursor = myDB.rawQuery(
				"SELECT _id, ort, rl100, basa, telefon, mobil, langwahl, ortsfunk "+
				" FROM "+MY_DB_TABLE+" WHERE _id = "+id+";", null);

		startManagingCursor(cursor);

		int iTelefon = cursor.getColumnIndex("telefon");
		int iMobil = cursor.getColumnIndex("mobil");
		int iBasa = cursor.getColumnIndex("basa");
		int iLangwahl = cursor.getColumnIndex("langwahl");
		int iOrt = cursor.getColumnIndex("ort");
		int iKurzel = cursor.getColumnIndex("rl100");
		int iOrtsfunk = cursor.getColumnIndex("ortsfunk");
		int iId = cursor.getColumnIndex("_id");

		cursor.moveToFirst();
		if (cursor != null && cursor.isFirst()) {
		    Intent myIntent = new Intent(this, TelMelden.class);
		    myIntent.putExtra("ort", cursor.getString(iOrt));
		    myIntent.putExtra("rl100", cursor.getString(iKurzel));
		    myIntent.putExtra("basa", cursor.getString(iBasa));
		    myIntent.putExtra("telefon", cursor.getString(iTelefon));
		    myIntent.putExtra("mobil", cursor.getString(iMobil));
		    // Langwahl and ortsfunk are sent under the keys "lwahl" and "funk", not their column
		    // names; the receiver must read these keys.
		    myIntent.putExtra("lwahl", cursor.getString(iLangwahl));
		    myIntent.putExtra("funk", cursor.getString(iOrtsfunk));
		    // The _id is read with getString, so TelMelden receives the ID as text.
		    myIntent.putExtra("id", cursor.getString(iId));
		    startActivity(myIntent);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.infomenue, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item){

		super.onOptionsItemSelected(item);

		switch(item.getItemId()){

		case R.id.opt_informationen:
            // The dialog describes the long press handled by mailSenden.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Nummer ändern");
            alert.setMessage("Du kannst die Telefonnummern ändern, " +
                    "indem du einen Eintrag lang drückst. " +
                    "Bitte Nummer auch an das Tfix-Team weiterleiten!");
            alert.setCancelable(true);
            alert.setPositiveButton("OK" , null);

            alert.show();
            break;
		
		}
		// Returns true for every item, including ones the switch does not handle.
		return true;
	}

    @Override
    protected void onDestroy() {
        // The database opened in onCreate is closed only here; the click handlers rely on it
        // staying open until then.
        if(myDB.isOpen()) {
            myDB.close();
        }
        super.onDestroy();
    }
}
