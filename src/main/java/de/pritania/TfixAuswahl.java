/*
 * Main menu screen: on creation it applies the theme and reads the login and business-area values
 * from the preferences file into fields through holeDaten. It then starts DatenbankService and
 * sets the logo, button labels and click handlers. Most buttons first call startPasswortAbfrage
 * and open their screen only when it returns true; the database button also routes by benutzer and
 * db_gb. The version label turns red when the service is started, and MyBroadcastReceiver turns it
 * green when the service broadcasts "OK". holeDaten runs again in onResume, so the click handlers
 * use values changed in the settings screen.
 */
package de.pritania;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import de.pritania.baureihen.br_neu.BrActivity;
import de.pritania.betrieb.OfflineBetrieb;
import de.pritania.betrieb.SpeedActivity;
import de.pritania.cargo.OfflineSchenker;
import de.pritania.dialogs.StartDialog;
import de.pritania.fernverkehr.OfflineFernverkehr;
import de.pritania.funktionen.PruefePasswort;
import de.pritania.funktionen.TfixPermissions;
import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtil;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.regio.OfflineRegio;
import de.pritania.services.DatenbankService;
import de.pritania.sos.MeinStandort;
import de.pritania.telefon.TelAuswahl;

public class TfixAuswahl extends AppCompatActivity {

    TfixUtilOnline tu;
    /**
     * The app's default-named preferences file (package name plus "_preferences"), the same file
     * tester() opens; holeDaten reads benutzer, passwort, db_gb, baureihen and once from it.
     */
    SharedPreferences eistellungen;

    private TextView bottemVersion;

    /**
     * Registered in StartServiceBroad during onCreate and unregistered in onDestroy; the two calls
     * must stay paired, or unregisterReceiver fails.
     */
    private MyBroadcastReceiver myBroadcastReceeiver;
    TfixPermissions tfixPermissions;
    /**
     * Request code checked in onRequestPermissionsResult; it is the only code handled there.
     */
    private static final int REQUEST_WRITE_STORAGE = 0;
    private static final String TAG = "Main";

    CoordinatorLayout coordinatorLayout;

    /**
     * Night mode read once in onCreate; the menu toggle calls recreate(), so the next onCreate
     * reads the new mode again.
     */
    private int modeType;
    private boolean once;
    TfixUtil tfixutil = new TfixUtil(this);

    /**
     * These defaults are replaced by holeDaten before anything reads them; "Info" for db_gb means
     * no business area was chosen, so every routing branch falls through to its default case.
     */
    private String benutzer = "";
    private String passwort = "";
    private String db_gb = "Info";
    private String notify = "";

    boolean cp_baureihen;
    TfixStarter ts;
    ActionBar actionBar;
    NotificationManager nManager;
    /**
     * Limits the expired-password alert in holeDaten to one showing per activity instance, even
     * though holeDaten runs on every resume.
     */
    boolean passwortAktuell = true;
    /**
     * Holds the application context rather than the activity, so keeping it in a static field does
     * not keep this activity alive.
     */
    public static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it; applied
        // afterwards, the views would keep the old theme.
        tu = new TfixUtilOnline(this);
        tu.setThemeToActivity(this);
        setContentView(R.layout.main);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // The same file is reopened in tester(); keep the name consistent in both places.
        eistellungen = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        modeType = AppCompatDelegate.getDefaultNightMode();
        context = getApplicationContext();

        tfixPermissions = new TfixPermissions(this);
        tfixPermissions.getDataPermissions();

        ts = new TfixStarter(this);

        bottemVersion = findViewById(R.id.bottomVersion);
        nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The receiver is created and registered before datenbankUpdate starts the service, so an
        // early "OK" response cannot arrive while nothing is listening.
        myBroadcastReceeiver = new MyBroadcastReceiver();
        StartServiceBroad();
        // Must run before the logo and button setup below, which read db_gb and benutzer.
        holeDaten();
        tfixutil.tfixOrdnerErstellen("");
        cp_baureihen = tu.getPrefBool("baureihen");


        // Fetched before the logo branch, whose default case sets the action bar icon.
        actionBar = getSupportActionBar();
        datenbankUpdate();

        // The logo follows db_gb: "Regio", "Cargo" and "Fernverkehr" each set their own drawable.
        // Any other value, including the default "Info", leaves the logo as the layout defines it
        // and sets the action bar icon instead.
        ImageView logo = findViewById(R.id.gfView);
        if (db_gb.equals("Regio")) {
            logo.setImageResource(R.drawable.regio);

        } else if (db_gb.equals("Cargo")) {
            logo.setImageResource(R.drawable.cargo);

        } else if (db_gb.equals("Fernverkehr")) {
            logo.setImageResource(R.drawable.fernverkehr);

        } else {
            actionBar.setIcon(R.drawable.tfix_launcher);
        }

        Button btm_streckenkenntis = findViewById(R.id.btm_bfstrecke);
        View.OnClickListener listeners1 = new View.OnClickListener() {

            public void onClick(View v) {
                startStreckenkenntnis();
            }
        };
        btm_streckenkenntis.setOnClickListener(listeners1);

        Button btm_offlineHilfe = findViewById(R.id.btm_offlineHilfe);
        View.OnClickListener listeners2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOfflineHilfe();
            }
        };
        // The label changes only for the three known areas, and the button is made visible only
        // for one specific benutzer value; otherwise both stay as the layout defines them.
        if (db_gb.equals("Regio")) btm_offlineHilfe.setText("DB Regio");
        else if (db_gb.equals("Cargo")) btm_offlineHilfe.setText("DB Cargo");
        else if (db_gb.equals("Fernverkehr")) btm_offlineHilfe.setText("DB Fernverkehr");
        btm_offlineHilfe.setOnClickListener(listeners2);
        if (benutzer.equals("Tf-Portal")) {
            btm_offlineHilfe.setVisibility(View.VISIBLE);
        }
        Button btm_telbuch = findViewById(R.id.btm_telbuch);
        View.OnClickListener listeners3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTelbuch();
            }
        };
        btm_telbuch.setOnClickListener(listeners3);

        Button btm_standort = findViewById(R.id.btm_sos);
        View.OnClickListener listeners4 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStandort();
            }
        };
        btm_standort.setOnClickListener(listeners4);

        Button btm_betrieb = findViewById(R.id.btm_betrieb);
        View.OnClickListener listeners5 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBetrieb();
            }
        };
        btm_betrieb.setOnClickListener(listeners5);

        Button btm_technik = findViewById(R.id.btm_technik);
        View.OnClickListener listeners6 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTechnik();
            }
        };
        btm_technik.setOnClickListener(listeners6);

        Button btm_db = findViewById(R.id.btm_datenbank);
        View.OnClickListener listeners7 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the password check, benutzer and db_gb choose the database name passed
                // with "richtlinien_db". Example: the portal user with db_gb "Cargo" gets
                // "richtlinien_sr". An "Extern" user gets the extern set whatever db_gb holds. Any
                // other combination only shows a toast.
                boolean passwortok = startPasswortAbfrage();
                if (passwortok) {
                    if (benutzer.equals("Tf-Portal") && db_gb.equals("Fernverkehr")) {
                        ts.startDatabase("richtlinien_fv", "richtlinien_db", "Fernverkehr");
                    } else if (benutzer.equals("Tf-Portal") && db_gb.equals("Cargo")) {
                        ts.startDatabase("richtlinien_sr", "richtlinien_db", "Cargo");
                    } else if (benutzer.equals("Tf-Portal") && db_gb.equals("Regio")) {
                        ts.startDatabase("richtlinien_regio", "richtlinien_db", "Regio");

                    } else if (benutzer.equals("Extern")) {
                        ts.startDatabase("richtlinien_extern", "richtlinien_db", "Extern");
                    } else {
                        tu.showToast("Bitte in den Einstellungen den Geschäftsbereich wählen");
                    }
                }
            }
        };
        btm_db.setOnClickListener(listeners7);

        Button btm_online = findViewById(R.id.btm_online);
        View.OnClickListener listerner8 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOnline();
            }
        };
        btm_online.setOnClickListener(listerner8);

        Button btm_ela = findViewById(R.id.btm_test_funktion);
        View.OnClickListener listerner9 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the package is reported installed, it is launched directly. Otherwise a
                // launch is tried only when tu.isOnline() returns true, and offline the toast says
                // the module must first be downloaded.
                if (ts.isAppInstalled("de.ralbus.ela")) {
                    ts.startEigeneApplication("de.ralbus.ela");
                } else {
                    if (tu.isOnline()) {
                        ts.startEigeneApplication("de.ralbus.ela");
                    } else {
                        tu.showToast("Modul muss zum erstmaligen Gebrauch heruntergeladen werden");
                    }
                }
            }
        };
        btm_ela.setOnClickListener(listerner9);
        // This row becomes visible only when the stored test PIN matches; otherwise it stays as
        // the layout defines it.
        if (tester()) {
            TableRow elaTable = findViewById(R.id.tableRowEla);
            elaTable.setVisibility(View.VISIBLE);
        }
        Button btm_la = findViewById(R.id.btm_la);
        View.OnClickListener listerner10 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLa();
            }
        };
        btm_la.setOnClickListener(listerner10);

        Button btm_wegzeit = findViewById(R.id.btm_wegzeit);
        View.OnClickListener listerner11 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWegZeit();
            }
        };
        btm_wegzeit.setOnClickListener(listerner11);
    }

    /**
     * The service's broadcast must carry this action and the default category to reach the
     * receiver.
     */
    private void StartServiceBroad() {
        IntentFilter intentFilter = new IntentFilter("de.pritania.services.RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        registerReceiver(myBroadcastReceeiver, intentFilter);

    }

    /**
     * Red marks a database load in progress; only an "OK" broadcast to MyBroadcastReceiver turns
     * it green. A failed or missing response leaves it red.
     */
    public void datenbankUpdate() {
        bottemVersion.setTextColor(Color.RED);
        Log.d(TAG, "Service Start");
        startService(new Intent(this, DatenbankService.class));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.hauptmenue, menu);
        return true;
    }

    /**
     * The night toggle maps NO to YES, YES to NO and AUTO_TIME to YES, saving "Dunkel" or "Hell"
     * under "design". Any other mode, such as follow-system, changes nothing. recreate() is needed
     * so the new mode is applied to this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.opt_ueber:
                startEinstellungen();
                break;
            case R.id.opt_tfixBeenden:
                System.exit(0);
                break;
            case R.id.action_info_main:
                showEditDialog();
                break;
            case R.id.action_night:
                if (modeType == AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    tu.SavePrefString("design", "Dunkel");
                    recreate();
                    break;
                } else if (modeType == AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    tu.SavePrefString("design", "Hell");
                    recreate();
                    break;
                } else if (modeType == AppCompatDelegate.MODE_NIGHT_AUTO_TIME) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    tu.SavePrefString("design", "Dunkel");
                    recreate();
                    break;
                } else {
                    break;
                }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Like most start methods here, this does nothing when startPasswortAbfrage returns false;
     * only startOfflineHilfe shows a toast in that case, and startOnline and startEinstellungen
     * skip the check entirely.
     */
    private void startTelbuch() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            startActivity(new Intent(TfixAuswahl.this, TelAuswahl.class));
        }
    }

    /**
     * Routes by the db_gb value loaded at the last holeDaten call. Example: "Cargo" opens
     * OfflineSchenker, while the default "Info" only asks the user to choose a business area.
     */
    public void startOfflineHilfe() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            switch (db_gb) {
                case "Regio":
                    startActivity(new Intent(TfixAuswahl.this, OfflineRegio.class));
                    break;
                case "Cargo":
                    startActivity(new Intent(TfixAuswahl.this, OfflineSchenker.class));
                    break;
                case "Fernverkehr":
                    startActivity(new Intent(TfixAuswahl.this, OfflineFernverkehr.class));
                    break;
                default:
                    tu.showToast("Bitte Geschäftsbereich auswählen!");
                    break;
            }
        } else {
            tu.showToast("Zugangsdaten eingeben!\nBitte Hinweis in den Einstellungen beachten!");
        }
    }

    private void startOnline() {
        startActivity(new Intent(TfixAuswahl.this, TfixOnlineAuswahl.class));
    }

    private void startBetrieb() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            startActivity(new Intent(this, OfflineBetrieb.class));
        }
    }

    private void startStandort() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            startActivity(new Intent(this, MeinStandort.class));
        }
    }

    /**
     * Opens the "wochenla" database from "la_daten" with the title "La Daten", rather than
     * starting an activity of this app directly.
     */
    private void startLa() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            ts.startDatabase("wochenla", "la_daten", "La Daten");
        }
    }

    private void startTechnik() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            startActivity(new Intent(this, BrActivity.class));
        }
    }


    public void startEinstellungen() {

        startActivity(new Intent(this, Voreinstellungen.class));

    }

    public void startStreckenkenntnis() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            startActivity(new Intent(this, StrkVerzeichnis.class));
        }
    }

    public void startWegZeit() {
        boolean passwortOK = startPasswortAbfrage();
        if (passwortOK) {
            startActivity(new Intent(this, SpeedActivity.class));
        }
    }


    /**
     * The login check lives in PruefePasswort, which TelAuswahl and PauseAuswahl use too.
     */
    public boolean startPasswortAbfrage() {
        // Returns synchronously, so each caller branches on the result at once; a fresh checker is
        // created on every call.
        return new PruefePasswort(this).testPasswort();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here lets values changed in Voreinstellungen take effect in the click
        // handlers after returning. The logo and labels set in onCreate are not refreshed by this.
        holeDaten();

    }

    public void holeDaten() {

        // The defaults are hint texts, so a missing login never equals the specific benutzer
        // values compared elsewhere.
        benutzer = eistellungen.getString("benutzer", "Bitte login in den Einstellungen eingeben");
        passwort = eistellungen.getString("passwort", "Bitte Passwort in den Einstellungen eingeben");
        db_gb = eistellungen.getString("db_gb", "Info");
        cp_baureihen = eistellungen.getBoolean("baureihen", false);
        once = eistellungen.getBoolean("once", false);
        notify = tu.getPrefString("notify");


        // A known expired password, accepted with or without a trailing space, for the portal user
        // triggers the alert only while passwortAktuell is true. Example: on the first resume it
        // shows, then the flag turns false and later resumes stay silent.
        if (benutzer.equals("Tf-Portal") && (passwort.equals("Exzellenz") || passwort.equals("Exzellenz "))) {
            if (passwortAktuell) {
                AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
                alert1.setTitle("Achtung neues Passwort!");
                alert1.setMessage("Dein aktuelles Passwort ist abgelaufen, du bekommst die neuen Zugangsdaten im Tf-Portal");
                alert1.setNeutralButton("OK", null);
                alert1.create().show();
            }
            passwortAktuell = false;
        }
    }

    /**
     * Compares the stored "testpin" with a fixed value; the empty default means false when no PIN
     * was entered.
     */
    public boolean tester() {
        SharedPreferences myPref = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String testers = myPref.getString("testpin", "");
        return testers.equals("2412161713");


    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy(), matching the registration in onCreate.
        unregisterReceiver(myBroadcastReceeiver);

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults array, as for a cancelled request, is logged as denied;
                // the result is only logged and changes nothing else.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Requeset Permission", "erlaubt");
                } else {
                    Log.d("Request Permission", "verboten");
                }
            }
        }

    }

    /**
     * An inner (non-static) class so it can reach bottemVersion. Comparing from the "OK" literal
     * means a missing extra simply does nothing.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra("EXTRA_OUT");
            if ("OK".equals(text)) {
                bottemVersion.setTextColor(Color.GREEN);
            }
        }
    }

    /**
     * Shows StartDialog as a fragment under a fixed tag through the support fragment manager.
     */
    private void showEditDialog() {
        FragmentManager fm = getSupportFragmentManager();
        StartDialog editNameDialogFragment = new StartDialog();
        editNameDialogFragment.show(fm, "fragment_edit_name");
    }

}
