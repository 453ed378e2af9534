/*
 * Collects the device position through GPSManager and lets the user send it by SMS or open a local
 * info sheet. onCreate wires two buttons, then starts GPSManager listening and registers this
 * activity as its callback. Each fix then lands in onGPSUpdate and overwrites the two coordinate
 * fields. The SMS button reads those fields, and until a first fix arrives they hold 0 and only a
 * toast is shown. onDestroy stops listening and drops the callback.
 */
package de.pritania.sos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.betrieb.GPSCallback;
import de.pritania.betrieb.GPSManager;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.koril.KorilAnzeigen;

public class MeinStandort extends AppCompatActivity implements GPSCallback{
	TfixUtilOnline tfixUtil;
	
	/**
	 * A value of 0 marks "no fix yet"; startUmgebungSenden checks only the latitude against it.
	 */
	double meinLatitude=0;
	double meinLongitude=0;
	private GPSManager gpsManager = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meinstandort);	

		tfixUtil = new TfixUtilOnline(this);

		gpsManager = new GPSManager(this);
		
		// Knopfdruck Koordinaten senden
        View.OnClickListener standortklicked = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startUmgebungSenden();
            }
        };
        
        Button btnUmgebung = findViewById(R.id.btm_standort);
        btnUmgebung.setOnClickListener(standortklicked);
        
        // Knopfdruck lokales Merkblatt
        View.OnClickListener merkblattklicked = new View.OnClickListener()
        {
		    public void onClick(View v)
		    {
		    	startDatabase("einsatzmerkblatt", "einsatzmerkblatt", "Merkblatt");
		    }
        };
        
        Button btnMerkblatt = findViewById(R.id.btm_merk);
        btnMerkblatt.setOnClickListener(merkblattklicked);
        

		gpsManager.startListening(getApplicationContext());
		gpsManager.setGPSCallback(this);
	}
	
	
//----- Standort senden
	public void startUmgebungSenden()
	{
		// Before any onGPSUpdate call the latitude is still 0, so the user is asked to wait or
		// switch on GPS instead of getting a message with no position.
		if(meinLatitude!=0){
			// ACTION_VIEW on a bare "sms:" URI opens a messaging app with no recipient; the text
			// travels in the "sms_body" extra.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
			sendIntent.setData(Uri.parse("sms:"));
			
			// For a fix of 52.5, 13.4 the text reads "52.5 - 13.4" followed by a map query link
			// for that point at zoom 16.
			String body="Meine Standort Koordinaten:\n" +meinLatitude+" - "+meinLongitude
					+ "\nLink zu Google Maps:"
					+"\n" +"http://maps.google.com/maps?q=" +meinLatitude + "," +meinLongitude+"+(Mein+Standort)&z=16&ll="+meinLatitude+","+meinLongitude;
			 
			sendIntent.putExtra("sms_body",body); 
			startActivity(sendIntent);
		}else{
			tfixUtil.showToast("Warte auf Koordinaten,\nggf. GPS einschalten");
		}

    }
	
	
	
//----- Merkblatt starten
	private void startDatabase(String mytable, String ordner, String typ) {
        // Opens KorilAnzeigen for the "einsatzmerkblatt" table; the three extras name the table,
        // the folder and the title type it shows.
        Intent i = new Intent(this, KorilAnzeigen.class);
        i.putExtra("table", mytable);
        i.putExtra("ordner", ordner);
		i.putExtra("typ", typ);
        startActivity(i);
    }


//---- Koordinaten bekommen
	@Override
	public void onGPSUpdate(Location location) {
		// Called by GPSManager for each fix; the newest position replaces the previous one.
		meinLatitude=location.getLatitude();
		meinLongitude=location.getLongitude();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// GPSManager registers nothing until the location permission is granted.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Repeats the registration from onCreate; only the first entry of the result is
			// checked.
			gpsManager.startListening(getApplicationContext());
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stopping first and then clearing the callback keeps further fixes from reaching the
		// destroyed activity.
		gpsManager.stopListening();
		gpsManager.setGPSCallback(null);
		gpsManager = null;
	}


}
