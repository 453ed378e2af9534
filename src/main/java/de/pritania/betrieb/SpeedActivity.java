/*
 * Shows the live GPS speed and works out distance, travel time or required speed from what the
 * user types in. onCreate starts the GPSManager and registers the activity as its callback. Each
 * onGPSUpdate stores the raw speed and displays it converted to the unit picked by
 * measurement_index. The text on the weg button is the mode flag: "Weg/Zeit" sends the calculate
 * button to startBerechnung, any other text to startVBerechnung. getVist uses either the GPS speed
 * or the typed speed, depending on which ViewSwitcher child the vmax button has brought into view.
 */
package de.pritania.betrieb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.TooltipWindow;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SpeedActivity extends AppCompatActivity implements GPSCallback {

	private TextView vist;
	private EditText zeiteingabe, vmaxeingabe, wegeingabe;
	private ViewSwitcher viewSwitcher1;
	Button vmax, weg;
	Button berechnen;
	private TextView ergebnis, beschreibung, einheit;
	TfixUtilOnline tu;

	private GPSManager gpsManager = null;
	/**
	 * Last speed from Location.getSpeed in metres per second; it stays 0 until the first update,
	 * so automatic mode computes with 0 before a fix.
	 */
	private double speed = 0.0;
	/**
	 * Index into Constants.UNIT_MULTIPLIERS and the unit label; read only in onCreate, so a later
	 * settings change takes effect when the activity is recreated.
	 */
	private int measurement_index = 0;
	private AbsoluteSizeSpan sizeSpanLarge = null;
	private AbsoluteSizeSpan sizeSpanSmall = null;
	TooltipWindow tipWindow;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_weg_zeit);
		tu = new TfixUtilOnline(this);
		gpsManager = new GPSManager(this);
		// startListening is called again in onRequestPermissionsResult once the location
		// permission is granted.
		gpsManager.startListening(getApplicationContext());
		gpsManager.setGPSCallback(this);

		tipWindow = new TooltipWindow(this);

		vmax = findViewById(R.id.btm_vmax);
		weg = findViewById(R.id.btm_weg);
		berechnen = findViewById(R.id.btm_startBerechnung);
		vmaxeingabe = findViewById(R.id.vmax);
		wegeingabe = findViewById(R.id.weg);
		zeiteingabe = findViewById(R.id.zeit);
		ergebnis = findViewById(R.id.tv_berechnung);
		einheit = findViewById(R.id.tv_einheit);
		beschreibung = findViewById(R.id.tv_beschreibung);
		vist = findViewById(R.id.TV_Vmaxanzeige);
		viewSwitcher1 = findViewById(R.id.viewSwitcher1);
		vist.setText(getString(R.string.gps_info));

		measurement_index = AppSettings.getMeasureUnit(this);

		addListenerOnButton(); // Lite of the OnClickListeners for the buttons.

	}

	// Registers the listeners for the buttons.
	private void addListenerOnButton() {

		weg.setOnClickListener(new View.OnClickListener() {
			// Swaps the function of the activity
			@Override
			public void onClick(View v) {
				// The button label itself holds the mode, so this literal must match the one
				// checked in the berechnen listener.
				if (weg.getText().equals("Weg/Zeit")) {
					weg.setText("Vsoll");
				} else {
					weg.setText("Weg/Zeit");
				}
			}
      
		});
		weg.setOnLongClickListener(new View.OnLongClickListener() {
			// Shows the info tooltip
			@Override
			public boolean onLongClick(View v) {
				popup(v);
				return true;
            }
        });

        vmax.setOnClickListener(new View.OnClickListener() {
            // Swaps ViewSwitcher1
            @Override
            public void onClick(View v) {
                // Toggles between the automatic GPS panel and the manual speed field; getVist
                // decides by which one is shown.
                viewSwitcher1.showNext();

            }
        });

        berechnen.setOnClickListener(new View.OnClickListener() {

            // On clicking this button to cause the app to start the calculation.
            @Override
            public void onClick(View arg0) {
                if (weg.getText().equals("Weg/Zeit")) {
                    startBerechnung();
                } else {
                    startVBerechnung();

                }

            }
        });

	}

	// Handles input for the Vist
	private double getVist(){
		double vist = 0;
		// isShown is true only if the view and all its ancestors are visible, so the current
		// ViewSwitcher child selects the source.
		if (findViewById(R.id.view_automatik).isShown()) {
			vist = roundDecimal(convertSpeed(speed), 2);
		} else {

			if (vmaxeingabe.getText() != null
					&& !vmaxeingabe.getText().toString()
							.equals("")) {
				vist = Double.parseDouble(vmaxeingabe
						.getText().toString());
			} else {
				// After the toast the method still returns 0, and the caller carries on
				// calculating with that speed.
				tu.showToast("Bitte die Geschwindigkeit eingeben");
			}
		}
		return vist;

	}
	
	// Calculates the distance traveled at a certain speed and time. Start by clicking the "Start Calculation" button.
	private void startBerechnung() {
		double vist = getVist();
		// Calculate the traveled distance from a known time intervall
		if (zeiteingabe.getText() != null
				&& !zeiteingabe.getText().toString().equals("")) {
			// Minutes times km per minute: 90 km/h for 20 min gives 1.5 × 20 = 30.0 km.
			double strecke = roundDecimal((vist / 60)
					* Double.parseDouble(zeiteingabe.getText()
							.toString()), 2);
          
			String beschreibungText = "Bei " + vist + "Km/h in "
					+ zeiteingabe.getText().toString()
					+ "Min fährst du:";
			beschreibung.setText(beschreibungText);
			ergebnis.setText(String.valueOf(strecke));
			einheit.setText(" Km");

			// Calculate the required time from the known distance traveled
		} else if (wegeingabe.getText() != null
				&& !wegeingabe.getText().toString().equals("")) {
			double wegStrecke = Double.parseDouble(wegeingabe
					.getText().toString());

			double wegzeit = 0.0;
			// Guards against dividing by zero; with speed 0 the result shown is 0.0 minutes.
			// Example: 45 km at 90 km/h gives 0.5 × 60 = 30.0 minutes.
			if (vist > 0) {
				wegzeit = wegStrecke / vist * 60;

				wegzeit = roundDecimal(wegzeit, 2);

			}
      
			ergebnis.setText(String.valueOf(wegzeit));
			String wegbeschreibungText = "Bei " + vist
					+ "Km/h brauchst du für "
					+ wegeingabe.getText().toString() + "Km:";
			beschreibung.setText(wegbeschreibungText);

			einheit.setText(" Minuten");

		} else
			tu.showToast("Bitte Zeit oder Km eingeben");

	}
	
	// Calculates the speed needed to reach a destination in a set time. Start by clicking the "Start Calculation" button. (The 
	// letter V is often used to signify a speed. Hence V-soll = The speed to be)
	private void startVBerechnung() {
		double strecke, zeit;

		if (wegeingabe.getText() != null
				&& !wegeingabe.getText().toString().equals("")) {

			if (zeiteingabe.getText() != null
					&& !zeiteingabe.getText().toString()
							.equals("")) {

				strecke = Double.parseDouble(wegeingabe.getText()
						.toString());

				// Distance per minute times 60: 30 km in 20 minutes gives 1.5 × 60 = 90.0 km/h. A
				// time of 0 gives Infinity, which roundDecimal hands back unrounded.
				zeit = Double.parseDouble(zeiteingabe.getText()
						.toString());

				// calculate speed
				double solldvzeit = roundDecimal(
						(strecke / zeit) * 60, 2);
				beschreibung.setText("Um dein Ziel in " + zeit
						+ " Minuten zu erreichen fahre:");
				ergebnis.setText(String.valueOf(solldvzeit));
				einheit.setText(" Km/h");
			} else
				tu.showToast("Bitte Zeit und Entfernung für die Vsoll-Berechnung eingeben");
		} else
			tu.showToast("Bitte Entfernung und Zeit für die Vsoll-Berechnung eingeben");
	}
	
	// Retrieves GPS-data.
	@Override
	public void onGPSUpdate(Location location) {

		location.getLatitude();
		location.getLongitude();
		// Speed is stored raw in m/s; conversion happens at each use through convertSpeed.
		speed = location.getSpeed();
		
		String vist = roundDecimal(convertSpeed(speed), 2) + "";

		// The value and unit are joined by a single space, which setSpeedText uses to split the
		// two size spans.
		setSpeedText(R.id.TV_Vmaxanzeige, vist + " " + measurementUnitString(measurement_index));

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// GPSManager registers nothing until the location permission is granted.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			gpsManager.startListening(getApplicationContext());
		}
	}

	@Override
	protected void onDestroy() {
		// Stops updates and clears the callback before dropping the reference, so GPSManager no
		// longer holds this activity.
		gpsManager.stopListening();
		gpsManager.setGPSCallback(null);
		gpsManager = null;
		if (tipWindow != null && tipWindow.isTooltipShown())
			tipWindow.dismissTooltip();
		super.onDestroy();
	}
	
	// Displays the main menu on the GPS activity.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gps_main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// Only the about entry is handled here; everything else goes to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_about:
			displayAboutDialog();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	// Converts the GPS speed (m/s) into the selected measurement unit.
	private double convertSpeed(double speed) {
		// Multiplies m/s by the hour factor and the chosen unit's factor; measurement_index must
		// be a valid index into UNIT_MULTIPLIERS.
		return speed * Constants.HOUR_MULTIPLIER * Constants.UNIT_MULTIPLIERS[measurement_index];
	}

	private double roundDecimal(double d, int i) {
		try {

			// new BigDecimal(double) keeps the exact binary value, so 2.675 is stored slightly
			// below and HALF_UP gives 2.67. NaN or Infinity makes the constructor throw, and the
			// catch returns d unchanged.
			BigDecimal bd = new BigDecimal(d);
			bd = bd.setScale(i, RoundingMode.HALF_UP);
			return bd.doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
			return d;
		}
	}

	/**
	 * description is the id of the TextView to fill.
	 */
	private void setSpeedText(int description, String speed) {
		Spannable spn = new SpannableString(speed);
		// Text before the first space gets the large span and the rest the small one. With no
		// space, indexOf returns -1 and setSpan would fail; the only caller, onGPSUpdate, always
		// inserts one.
		int space = speed.indexOf(' ');
		spn.setSpan(sizeSpanLarge, 0, space, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spn.setSpan(sizeSpanSmall, space + 1, speed.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(description)).setText(spn);
	}

	private void displayAboutDialog() {
		View messageView = LayoutInflater.from(this).inflate(R.layout.about,
				null, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.zeit_weg_info));
		builder.setView(messageView);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					// The positive button needs no action because the dialog closes itself when it
					// is pressed.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.create().show();
	}

	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	
	// Displays information tooltip when holding down the start Vist/Weg button.
	public void popup(View anchor) {
		// Prevents a second tooltip from opening on repeated long presses.
		if (!tipWindow.isTooltipShown()) {
			tipWindow.showToolTip(anchor);
		}
	}

	private String measurementUnitString(int which) {
		switch (which) {
		case Constants.INDEX_KM:
			return "km/h";
		case Constants.INDEX_MILES:
			return "mi/h";
		// An unknown index gives an empty label, leaving only the trailing space after the number.
		default:
			return "";
		}
	}


}
