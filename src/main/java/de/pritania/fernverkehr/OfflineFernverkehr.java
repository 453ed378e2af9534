/*
 * Offline long-distance screen that, on creation, registers a receiver for the service response
 * action and then starts DatenbankService. The receiver only logs when the service reports "OK" in
 * EXTRA_OUT. Registration in onCreate is paired with unregistration in onDestroy. The action bar's
 * start item opens FvStartDialog.
 */
package de.pritania.fernverkehr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import de.pritania.R;
import de.pritania.dialogs.FvStartDialog;
import de.pritania.services.DatenbankService;

public class OfflineFernverkehr extends AppCompatActivity {
	
	private MyBroadcastReceiver myBroadcastReceeiver;
	
	public OfflineFernverkehr() { 
		
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.activity_offline_fv);
	 	    
	        myBroadcastReceeiver = new MyBroadcastReceiver();
	        // The receiver is registered before the service starts, so a response broadcast sent
	        // soon after the start is already covered.
	        StartServiceBroad();
	        
	        datenbankUpdate();
	        
	    }
	 
	 /**
	     * Inflate the menu; this adds items to the action bar if it is present.
	     *
	     *
	     * @param menu
	     * @return boolean
	     */
  @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       
	   getMenuInflater().inflate(R.menu.menu_start, menu);
     
	   return true;
    }
	   
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	       
	        // Handle item selection
	        switch (item.getItemId()) {
	        // Only action_start is handled here; every other item goes to the superclass.
	        case R.id.action_start:
	        	 showStartDialog();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    } 
	   
	   
	 private void StartServiceBroad() {
		  IntentFilter intentFilter = new IntentFilter("de.pritania.services.RESPONSE");
		  intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		  // An intent matches when its action equals this string and any categories it carries are
		  // listed in the filter; other broadcasts are ignored.
		  registerReceiver(myBroadcastReceeiver, intentFilter);
	 }
	   
	    
	   public void datenbankUpdate(){
		   Log.d("Start Fernverkehr ", "Service Start");
		  
		   Intent datenbankService = new Intent(this, DatenbankService.class);
		   startService(datenbankService);
	   }
	   
	   @Override
	   protected void onDestroy() {
		   
		   // Mirrors the registration in onCreate; Android throws IllegalArgumentException when
		   // unregistering a receiver that is not registered, so these two calls must stay paired.
		   unregisterReceiver(myBroadcastReceeiver);
		   
		   super.onDestroy();
	   }
	   
	   
	   private void showStartDialog() {
	        // DialogFragment.show() will take care of adding the fragment
	        // in a transaction.
	        FragmentManager fm = getSupportFragmentManager();
			FvStartDialog editNameDialog = new FvStartDialog();
	        editNameDialog.show(fm, "Dialogfragment");
	     
	    }
	 
	   
	   
	   /**
	    * Inner (non-static) class, so each instance belongs to one activity instance and is
	    * created before registration in onCreate.
	    */
	   public class MyBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String Extra = intent.getStringExtra("EXTRA_OUT");
				// Only the exact value "OK" is logged; any other value does nothing.
				if(Extra.equals("OK")){				
					
					Log.v("Start Fernverkehr ", "Datenbank erfolgreich eingelesen");
					
				}
				
			}
	    
	   }
}
