package de.pritania.betrieb.bremse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixUtilOnline;

public class Bremsrechner extends AppCompatActivity {
	EditText brhzug, brhlok, brhgesamt;
	EditText gewzug, gewlok, gewgesamt;
	TextView ergebnis;
	ActionBar actionBar;
	TfixUtilOnline tu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bremsrechner);
		tu = new TfixUtilOnline(this);
		brhzug = findViewById(R.id.editZug1);
		brhlok = findViewById(R.id.editLok1);
		brhgesamt = findViewById(R.id.editGesamt1);
		gewzug = findViewById(R.id.editZug2);
		gewlok = findViewById(R.id.editLok2);
		gewgesamt = findViewById(R.id.editGesamt2);
		ergebnis = findViewById(R.id.brhErgebnis);

		// Only the train and locomotive fields are watched. Typing into the total field directly
		// does not trigger any recalculation.
		TextWatcher tv = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				calculateResult1();
			}
		};

		brhzug.addTextChangedListener(tv);
		brhlok.addTextChangedListener(tv);

		// 2. Field changed
		TextWatcher tv2 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				calculateResult2();
			}
		};

		gewzug.addTextChangedListener(tv2);
		gewlok.addTextChangedListener(tv2);
		addButtonListener(); //Call the method for handling the button
	}

	// 2nd field changed
	protected void calculateResult2() {
		String szug2, slok2;
		szug2 = gewzug.getText().toString();
		slok2 = gewlok.getText().toString();

		// If both fields are filled, their sum is shown, e.g. 500 + 80 gives "580.0". If only one
		// is filled, its text is copied verbatim. If both are empty, the total keeps whatever it
		// showed before.
		if (szug2 != null && !szug2.equals("")) {
			// calculate total weight
			if (slok2 != null && !slok2.equals("")) {
				try {
					double zug = Double.parseDouble(szug2);
					double lok = Double.parseDouble(slok2);
					double total = zug + lok;
					gewgesamt.setText(Double.toString(total));
				} catch (NumberFormatException e) {
					// An incomplete number such as a lone "." leaves the total as it was.
				}
			} // else lok empty:
			else {
				gewgesamt.setText(szug2);
			}

		} // else zug empty
		else {
			// else display lokomotive only.
			if (slok2 != null && !slok2.equals("")) {
				gewgesamt.setText(slok2);
			}
		}
	}

	// 1st field changed
	protected void calculateResult1() {
		String szug, slok;
		szug = brhzug.getText().toString();
		slok = brhlok.getText().toString();

		// This follows the same rules as calculateResult2, but for braking weights.
		if (szug != null && !szug.equals("")) {
			// calculate total weight
			if (slok != null && !slok.equals("")) {
				try {
					double zug = Double.parseDouble(szug);
					double lok = Double.parseDouble(slok);
					double total = zug + lok;
					brhgesamt.setText(Double.toString(total));
				} catch (NumberFormatException e) {
					// An incomplete number such as a lone "." leaves the total as it was.
				}
			} // else lok empty:
			else {
				brhgesamt.setText(szug);
			}

		} // else zug empty
		else {
			// else display lokomotive only.
			if (slok != null && !slok.equals("")) {
				brhgesamt.setText(slok);
			}
		}

	}

	private void addButtonListener() {

		final Button berechnen = findViewById(R.id.btm_berechnen);

		berechnen.setOnClickListener(new View.OnClickListener() {

			// On clicking this button to cause the app to start the calculation.
	@Override
    public void onClick(View arg0) {
        startBerechnung();

    }
});

	}
	
	// Calculates the braking weight in percent.
	protected void startBerechnung() {
		String sgew, sbrh;
		sgew = gewgesamt.getText().toString();
		sbrh = brhgesamt.getText().toString();

		// Weight is checked before braking weight, so when both are empty only the weight toast
		// appears.
		if (sgew == null || sgew.equals(""))
			tu.showToast("Bitte Zuggewicht eingeben");

		else if (sbrh != null && !sbrh.equals("")) {
			try {
				double gew = Double.parseDouble(sgew);
				double brh = Double.parseDouble(sbrh);

				// The cast truncates toward zero. Example: braking weight 455 and train weight 600
				// give 75.83, which is shown as 75.
				int bwprozent = (int) (100 * brh / gew);
				ergebnis.setText(bwprozent + " Brh");
				ergebnis.setVisibility(View.VISIBLE);
			} catch (NumberFormatException e) {
				tu.showToast("Bitte Zuggewicht und Bremsgewicht als Zahl eingeben");
			}

		} else
			tu.showToast("Bitte Bremsgewicht eingeben");

	}      
}
