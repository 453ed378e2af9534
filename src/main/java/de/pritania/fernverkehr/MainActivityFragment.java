/*
 * Start screen with three buttons. One shows an ErrorInfoDialog, one opens a table through
 * TfixStarter, and one opens a PDF plan at a fixed external-storage path in an external viewer if
 * the file exists. The plan button is made visible only when the stored "testpin" preference
 * equals a fixed value. The helpers onlineUtil and starter are created in onCreateView before any
 * click handler can use them.
 */
package de.pritania.fernverkehr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.pritania.R;
import de.pritania.dialogs.ErrorInfoDialog;
import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtilOnline;

import java.io.File;

public class MainActivityFragment extends Fragment {
	
	/**
	 * Absolute path under the external storage root; checkRil tests whether the file exists and
	 * startRim builds the viewer Uri from the same path.
	 */
	final String PATHTOPLAN = Environment.getExternalStorageDirectory().toString() + "/.rim/permanent/edith/jahresruhezeitplanNow.pdf";
	TfixUtilOnline onlineUtil;
	TfixStarter starter;
	
	
	public MainActivityFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);

		onlineUtil = new TfixUtilOnline(getActivity());
		
		starter = new TfixStarter(getActivity());
		
		Button btnBremsen = rootView.findViewById(R.id.btm_bremsberechnung);
		btnBremsen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startInfo();
			}
		});
		 
		Button gd = rootView.findViewById(R.id.btm_dienstauftrag);
		gd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startListe();	
			}
		});  
		

		Button zugspitze = rootView.findViewById(R.id.btm_zugspitze);				
		zugspitze.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkRil();
			}
		});  
		
		// The button is only ever switched to visible here; when tester() is false it keeps
		// whatever visibility the layout gives it.
		if (tester())
			zugspitze.setVisibility(View.VISIBLE);
		
		return rootView;
	}
	
	private void startElmar() {

		Intent i = new Intent(getActivity(), EraSms.class);
		startActivity(i);

	}

	private void startListe() {
		starter.startTabelle("Legende Dienstauftrag", "dienstauftrag" , "tfixdb");
	}

	private void startBremsrechner() {

	      Intent myIntent  = new Intent(getActivity(), Main2Activity.class); 
	      startActivity(myIntent); 
	}
	 private boolean inTwoPaneMode() {
	        // Any orientation other than portrait, including undefined, counts as two-pane.
	        return (getResources().getConfiguration().orientation !=
	                Configuration.ORIENTATION_PORTRAIT);
	    }
	 
	 
	private void startRim() {
				File f = new File(PATHTOPLAN);
				Log.e("Eingangs PDF :", PATHTOPLAN);

				Uri pfadToPdf;
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				    pfadToPdf = Uri.parse("file://"+PATHTOPLAN); 
				}else{
				     pfadToPdf = Uri.fromFile(f);
				}
		
				Log.e("Pfad zum Document", pfadToPdf.toString());
				
				Intent newintent = new Intent(Intent.ACTION_VIEW);
				newintent.setDataAndType(pfadToPdf,"application/pdf");
				 // setFlags replaces all flags on the intent with only FLAG_ACTIVITY_CLEAR_TOP.
				 newintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 
			      // If no installed app handles application/pdf, the ActivityNotFoundException is
			      // only logged and the user sees no message.
			      try {
			            startActivity(newintent);
			           
			        } catch (ActivityNotFoundException e) {
			            Log.d("Tfix PdfAnzeigen","PDF-Viewer Error: " + e );
			  	      Log.e("Kein brauchbarer", "PDF-Viewer vorhanden");
			        }    

	} 
	 /**
	  * Opens the plan only if the file exists, otherwise shows a toast; the click handler ignores
	  * the returned result.
	  */
	 private boolean checkRil(){
			if (new File(PATHTOPLAN).exists()) {
				startRim();
				return true;
			} else {
				Log.e("Fehler", "kein Ruheplan");
				
				onlineUtil.showToast("Keine Plan gefunden");
				return false;
			}
		}
	 public boolean tester(){
			// Reads the preferences file named after the package plus "_preferences" in private
			// mode (0). A missing key yields an empty string, which never matches, so the result
			// is false.
			SharedPreferences prefs = getActivity().getSharedPreferences(
					getActivity().getPackageName() + "_preferences", 0);		
			String pin = prefs.getString("testpin", "");
			if (pin.equals("100120182143"))
			return true;
			else
			return false;
		}
	 
    private void startInfo() {
        // Shows ErrorInfoDialog through the FragmentManager this fragment is attached to.
        FragmentManager fm = getFragmentManager();
        ErrorInfoDialog f = new ErrorInfoDialog();
        f.show(fm, "sfsdf");
    }

}
