/*
 * Form for suggesting a new or changed phone book entry. startAnzeige fills the fields from the
 * intent extras, and the id extra "x" marks a new entry. The save button and the save menu item
 * both call mailSenden. It checks the station abbreviation, the place and at least one number,
 * stores the entry locally through SqlTelefon, then asks whether to mail it. Either answer closes
 * the screen.
 */
package de.pritania.telefon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.SqlTelefon;
import de.pritania.funktionen.TfixUtilOnline;

public class TelMelden extends AppCompatActivity {

    SqlTelefon st;
    EditText eOrt;
    /**
     * These strings hold only the starting extras; mailSenden reads the current text from the
     * fields instead.
     */
    private String ort = "";
    EditText eRl100;
    private String rl100 = "";
    EditText ebasa;
    private String basa = "";
    EditText eTelefon;
    private String telefon = "";
    EditText eMobil;
    private String mobil = "";
    EditText eLwahl;
    EditText eFunk;
    private String funk = "";
    private String lwahl = "";
    ActionBar actionBar;
    /**
     * Must be present, because startAnzeige calls equals on it; "x" means a new entry, any other
     * value a change.
     */
    private String id;
    TextView tvTelInfo;
    EditText eInfo;
    static final String MY_DB_NAME = "tfixtelbuch";
    static final String MY_DB_TABLE = "tfixtelbuch";
    TfixUtilOnline tu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before startAnzeige, which looks up every field in it.
        setContentView(R.layout.tel_melden);
        tu = new TfixUtilOnline(this);
        // den Tabbar Titel übernehmen
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.info_tel);


        startAnzeige();


        // einen Click erzeugen welcher uns zuerkennen gibt was zu tun ist
        View.OnClickListener dblt = new View.OnClickListener() {
            public void onClick(View v) {
                mailSenden();
            }
        };
        // den button erzeugen
        Button speichern = findViewById(R.id.btm_speichern);
        // den click mit dem button verbinden
        speichern.setOnClickListener(dblt);
    }

    /**
     * The intent must carry extras, because getExtras() is used directly. Each absent string extra
     * returns null, and its field keeps the layout text, except the radio field, which is set to
     * "". From TelAuswahl only id arrives, so every field starts with its layout text.
     */
    private void startAnzeige() {

        // einen übergebenen Wert lesen

        ort = getIntent().getExtras().getString("ort");
        // den Wert auf das Feld übertragen
        eOrt = findViewById(R.id.ed_ort);
        if (ort != null) {
            eOrt.setText(ort);
        }


        // einen übergebenen Wert lesen
        rl100 = getIntent().getExtras().getString("rl100");
        // den Wert auf das Feld übertragen
        eRl100 = findViewById(R.id.ed_rl100);
        if (rl100 != null) {
            eRl100.setText(rl100);
        }

        // einen übergebenen Wert lesen
        basa = getIntent().getExtras().getString("basa");
        // den Wert auf das Feld übertragen
        ebasa = findViewById(R.id.ed_basa);
        if (basa != null) {
            ebasa.setText(basa);
        }

        // einen übergebenen Wert lesen
        telefon = getIntent().getExtras().getString("telefon");
        // den Wert auf das Feld übertragen
        eTelefon = findViewById(R.id.ed_telefon);
        if (telefon != null) {
            eTelefon.setText(telefon);
        }

        // einen übergebenen Wert lesen
        mobil = getIntent().getExtras().getString("mobil");
        // den Wert auf das Feld übertragen
        eMobil = findViewById(R.id.ed_mobil);
        if (mobil != null) {
            eMobil.setText(mobil);
        }

        // einen übergebenen Wert lesen
        lwahl = getIntent().getExtras().getString("lwahl");
        // den Wert auf das Feld übertragen
        eLwahl = findViewById(R.id.ed_lwahl);
        if (lwahl != null) {
            eLwahl.setText(lwahl);
        }


        // einen übergebenen Wert lesen
        funk = getIntent().getExtras().getString("funk");
        // den Wert auf das Feld übertragen
        eFunk = findViewById(R.id.ed_funk);
        if (funk != null) {
            eFunk.setText(funk);
        } else {
            eFunk.setText("");
        }


        // die id des Eintrags
        id = getIntent().getExtras().getString("id");
        // Only new entries change the heading; for changes it keeps the layout text.
        if (id.equals("x")) {
            tvTelInfo = findViewById(R.id.tv_infoTelMail);
            tvTelInfo.setText(R.string.telefonbucheintrag);
        }


        // Not filled from the intent; its text is used only in the mail body, not in the local
        // save.
        eInfo = findViewById(R.id.ed_info);
    }

    /**
     * Checks in order: abbreviation, place, then at least one of five numbers; the first failure
     * shows its toast and stops. Example: abbreviation "FF" and a place with all numbers empty
     * give the third toast. The local save runs before the mail question, so declining still keeps
     * the data.
     */
    public void mailSenden() {
        // erst mal überprüfen ob die notwendigen daten vorhanden sind
        if (eRl100.getText().toString().length() == 0 || eRl100.getText().toString() == null) {
            Toast.makeText(this, "Bitte die Ril100 Abkürzung eingeben!", Toast.LENGTH_LONG).show();
        } else if (eOrt.getText().toString().length() == 0 || eOrt.getText().toString() == null) {
            Toast.makeText(this, "Bitte die Bahnhofsbezeichnung oder Ort eingeben!", Toast.LENGTH_LONG).show();
        } else if (eTelefon.getText().toString().length() == 0
                && eMobil.getText().toString().length() == 0
                && eLwahl.getText().toString().length() == 0
                && eFunk.getText().toString().length() == 0
                && ebasa.getText().toString().length() == 0) {
            Toast.makeText(this, "Bitte mindestens eine Nummer eingeben!", Toast.LENGTH_LONG).show();
        } else {
            // die daten erst Intern speichern
            st = new SqlTelefon(this, id, eOrt.getText().toString(), eRl100.getText().toString(),
                    ebasa.getText().toString(),
                    eTelefon.getText().toString(), eMobil.getText().toString(),
                    eLwahl.getText().toString(), eFunk.getText().toString());
            // The toast appears only on success; the mail dialog appears either way.
            if (st.dataSave()) {
                tu.showToast("Daten gespeichert");

            }


            // AlertSystem einrichten
            AlertDialog.Builder updateInfo = new AlertDialog.Builder(this);
            updateInfo.setTitle("Daten Speichern");
            updateInfo.setMessage("Sollen die neuen Daten an das Tfix-Team gesendet werden?");
            updateInfo.setCancelable(true);
            // The body text differs only in its first line, chosen by id "x" (new entry) or any
            // other id (change). finish in the finally block closes the form whether startActivity
            // succeeded or threw.
            updateInfo.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Infotext zusammenstellen:
                    try {
                        // Hier das senden der E-Mail Formular erstellen.
                        Intent iMail = new Intent(Intent.ACTION_SEND);
                        iMail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mailbox.example"});
                        iMail.putExtra(Intent.EXTRA_SUBJECT, "Nachricht aus dem Tfix-Telefonbuch");
                        iMail.setType("plain/text");

                        if (id.equals("x")) {
                            iMail.putExtra(Intent.EXTRA_TEXT, "Hallo Bernd, bitte neuen Eintrag einfügen:" +
                                    "\n\nOrt : " +   eOrt.getText().toString() +
                                    "\nRl100 : " +   eRl100.getText().toString() +
                                    "\nBasa : " +   ebasa.getText().toString() +
                                    "\nTelefon : " + eTelefon.getText().toString() +
                                    "\nMobil : " +   eMobil.getText().toString() +
                                    "\nLangwahl : " +   eLwahl.getText().toString() +
                                    "\nOrtsfunk : " +  eFunk.getText().toString() +
                                    "\nInfo : " + eInfo.getText().toString() +
                                    "\n\nDanke!");
                        } else {
                            iMail.putExtra(Intent.EXTRA_TEXT, "Hallo Bernd, bitte Eintrag ändern:" +
                                    "\n\nOrt : " + eOrt.getText().toString() +
                                    "\nRl100 : " +   eRl100.getText().toString() +
                                    "\nBasa : " +   ebasa.getText().toString() +
                                    "\nTelefon : " + eTelefon.getText().toString() +
                                    "\nMobil : " +   eMobil.getText().toString() +
                                    "\nLangwahl : " +   eLwahl.getText().toString() +
                                    "\nOrtsfunk : " +  eFunk.getText().toString() +
                                    "\nInfo : " + eInfo.getText().toString() +
                                    "\n\nDanke!");
                        }
                        // Sender empfänger übergeben
                        startActivity(iMail);
                    } catch (Exception e) {
                        tu.showToast("Leider keinen E-Mail Client gefunden, benutze bitte die Mail-Funktion unter Funktionen :-(");
                    } finally {
                        finish();
                    }
                }
            });
            updateInfo.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the form; the entry was already saved locally.
                    finish();
                }
            });
            updateInfo.show();
        }
    }
    // option-menu initialisieren
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.bfnewmenue, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Only the save item has a case; any other item does nothing, yet true is still returned.
        switch (item.getItemId()) {
            // Was ausgeführt werden soll wenn "Speichern" angetipt wird
            case R.id.opt_bfspeichern:
                mailSenden();

        }
        return true;
    }


    /**
     * Only passes on to the superclass; no form state is saved here.
     */
    protected void onPause() {
        super.onPause();

    }

    protected void onResume() {
        super.onResume();

    }
}
