/*
 * Lets the driver send one of seven fixed eRa codes by SMS. When the view is created it first
 * opens EraDialog, then wires each button to startSms with its own code. startSms looks up a
 * description for the code and shows a confirmation AlertDialog. Only the dialog's "Senden" button
 * sends the code itself as the SMS text, through the default SmsManager, and the outcome is
 * reported as a toast through onlineUtil.
 */
package de.pritania.fernverkehr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.pritania.R;
import de.pritania.fernverkehr.dialog.EraDialog;
import de.pritania.funktionen.TfixUtilOnline;

public class EraSmsFragment extends Fragment {
	/**
	 * Created in onCreateView and used only inside the send dialog's click handler to show toasts,
	 * so startSms depends on the view having been created first.
	 */
	TfixUtilOnline onlineUtil;
	
	public EraSmsFragment() {
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_era_sms, container, false);
	
		onlineUtil = new TfixUtilOnline(getActivity());
		
		// Asks whether the driver is logged in to eRa every time the view is created, including
		// after recreation, before the buttons are wired.
		showEditDialog() ;
		
		
		
		 // Each of the seven buttons passes its own fixed code to startSms; that string is both
		 // the key for the dialog text and the exact SMS body.
		 Button btnA1 = rootView.findViewById(R.id.btm_era_a1);
		 btnA1.setOnClickListener(new View.OnClickListener() {
	      
			@Override
			public void onClick(View v) {
				startSms("A1");
			}
	        });
		 
		 
		 Button btnA2 = rootView.findViewById(R.id.btm_era_a2);
		 btnA2.setOnClickListener(new View.OnClickListener() {
	      
			@Override
			public void onClick(View v) {
				startSms("A2");
			}
	        });

		 Button btnA1b1 = rootView.findViewById(R.id.btm_era_a1b1);
		 btnA1b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSms("A1B1");
			}
		});
		 
		  Button btnA1b2 = rootView.findViewById(R.id.btm_era_a1b2);
		  btnA1b2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startSms("A1B2");
				}
			});
		  
		  Button btnA2b1 = rootView.findViewById(R.id.btm_era_a2b1);
		  btnA2b1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startSms("A2B1");
				}
			});
		  		 
		  Button btnA2b2 = rootView.findViewById(R.id.btm_era_a2b2);
		  btnA2b2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startSms("A2B2");
				}
			});
		  
		  Button btnRR = rootView.findViewById(R.id.btm_era_rr);
		  btnRR.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startSms("RR");
				}
			});
		return rootView;

		
	}

	/**
	 * Maps the code to a string resource used only as the dialog message; a code matching no
	 * branch leaves the message empty but still shows the dialog and can still send. Example:
	 * "A1B2" shows R.string.btm_era_a1b2 and, after "Senden", sends the text A1B2.
	 */
	public void startSms(String codierung) {
	
		String message="";
		// Beschreibung der Codierung fuer den Dialog
		if (codierung.equals("A1")) {
		message=getResources().getString(R.string.btm_era_a1);
		} else if (codierung.equals("A2")) {
		message=getResources().getString(R.string.btm_era_a2);
		} else if (codierung.equals("A1B1")) {
		message=getResources().getString(R.string.btm_era_a1b1);
		} else if (codierung.equals("A1B2")) {
		message=getResources().getString(R.string.btm_era_a1b2);
		} else if (codierung.equals("A2B1")) {
		message=getResources().getString(R.string.btm_era_a2b1);
		} else if (codierung.equals("A2B2")) {
		message=getResources().getString(R.string.btm_era_a2b2);
		} else if (codierung.equals("RR")) {		
		message=getResources().getString(R.string.btm_era_rr);
		}
		

			
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("eRa SMS senden");
			builder.setMessage(message);
			builder.setCancelable(true);
			// "Abbrechen" has no listener and just closes the dialog, as does back or a tap
			// outside because the dialog is cancelable; only the neutral button sends.
			builder.setPositiveButton("Abbrechen", null);     
			builder.setNeutralButton("Senden", new DialogInterface.OnClickListener() {
			     
			    public void onClick(DialogInterface dialog, int id) {
			        // Any exception from getting the SmsManager or sending is caught and shown as
			        // a failure toast. Because null sent and delivery intents are passed, the
			        // success toast only means the call returned, not that the message arrived.
			        try {
			        	SmsManager smgr = SmsManager.getDefault();
			        	smgr.sendTextMessage("7275011000", null, codierung , null, null);
			        	onlineUtil.showToast("SMS mit: " +codierung + " erfolgreich gesendet!");
			        } catch (Exception e) {
			        	onlineUtil.showToast("SMS konnte nicht gesendet werden!");
			        }
			        	
			        }
			    
			});
		builder.show();
		
	}
    private void showEditDialog() {
        // Uses the FragmentManager this fragment is attached to, not its child manager, so the
        // dialog is shown alongside this fragment.
        FragmentManager fm = getFragmentManager();
        EraDialog editNameDialog = new EraDialog();
        editNameDialog.show(fm, "sfsdf");
    }
 
	
}
