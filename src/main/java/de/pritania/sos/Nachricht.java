/*
 * Shows a fixed information text and, on opening, removes the notification posted under
 * NOTIFICATION_ID; startEinstellungen opens the settings screen.
 */
package de.pritania.sos;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.Voreinstellungen;

public class Nachricht extends AppCompatActivity {
	
	public static final int NOTIFICATION_ID = 314151;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.nachricht);	
		
		
		TextView infotext = findViewById(R.id.info_nachricht);
		// The launching intent must carry extras with a "pass" string, otherwise getExtras or the
		// equals call below fails with a NullPointerException.
		String passt = this.getIntent().getExtras().getString("pass");
		
		if(passt.equals("pass")){
			infotext.setText(R.string.info_nachricht);
		}else{
			infotext.setText(R.string.info_nachricht);
		}
		
		final NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels only a notification this app posted with this same ID.
		mNM.cancel(NOTIFICATION_ID);
	}
	
	public void startEinstellungen(){
		final Intent intent = new Intent(Nachricht.this, Voreinstellungen.class);
		startActivity(intent);
	}


}
