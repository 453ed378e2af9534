/*
 * Shows one stored station, chosen by its list position in the arguments, with buttons that open
 * phone, break-room, discount and station-plan views for it. onCreate prepares the plan folder,
 * the online-check helper and the progress dialog, then loads the station; onCreateView wires the
 * buttons only when a station was found. Most buttons start other activities with the station code
 * as extra "rl". The plan button either opens a cached PDF or starts DateiService, which reports
 * progress back through DownloadReceiver; at 100 percent the receiver opens the file. Editing
 * hands the position to BahnhofNew and then clears this detail.
 */
package de.pritania.bahnhof;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.pritania.R;
import de.pritania.database.DataBaseUserHelper;
import de.pritania.funktionen.PdfAnzeige;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.pausenraum.PauseListe;
import de.pritania.rabatt.RabattListe;
import de.pritania.services.DateiService;
import de.pritania.telefon.TelAnzeigen;

import java.io.File;
import java.util.List;

public class bahnhofDetailFragment extends Fragment {

    /**
     * Zeigt das Detail der Liste, nur bei uebergabe des ARG_ITEM_IDs,
     * das ist der Ort des Bahnhofseintrags in der Liste
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * Stays null when the arguments lack ARG_ITEM_ID or the index is outside the stored list.
     */
    private Bahnhof mItem;
    /**
     * Bahnhoefe
     */

    private boolean mTwoPane;
    /**
     *  Flag ob der Bildschirm gross genug fuer das Tablet-Layout ist
     */

    private ProgressDialog mProgressDialog;
    File DATENPATH;
    String PATH = "";
    private Handler mHandler;
    private ProgressDialog ladeDaten;

    /**
     * Used for toasts and the online check. It is created in onCreate, before any listener or the
     * receiver can use it.
     */
    TfixUtilOnline tu;

    private Runnable showFehler = new Runnable() {
        public void run() {
            tu.showToast("Kein Bahnhofsplan vorhanden!");
        }
    };

   public bahnhofDetailFragment() { }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plans are cached under files/daten/bfplan. mkdirs also creates "daten" when it is
        // missing; its result is not checked.
        DATENPATH = new File(getActivity().getFilesDir(), "daten");
        PATH = DATENPATH.toString() + "/bfplan";
        // Pathvariable aus dem Objektverzeichnis des Programms

        File bfpPathObject = new File(PATH);
        if (!bfpPathObject.exists()) {
            bfpPathObject.mkdirs();
            Log.d("Tfix Util", "Ordner " + PATH + " erstellt");
        }

        tu = new TfixUtilOnline(getActivity());
        // benoetigt zur Ueberpruefung der Online Verbindung
        mHandler = new Handler();

        // The progress dialog must exist before any download and before onPause, which calls
        // isShowing on it without a null check.
        meinDialog();

        // mTwoPane is only read inside this branch. Without the key it stays false.
        if (getArguments().containsKey(ARG_ITEM_ID)) {

            DataBaseUserHelper bfdb =  new DataBaseUserHelper(getActivity());
            List<Bahnhof> bflist = bfdb.getAllBahnhoefe();
            mTwoPane = getArguments().getBoolean("mTwoPane");

            try {
                // An index outside the list is caught and logged. mItem then stays null and
                // onCreateView returns the bare layout.
                mItem = bflist.get(getArguments().getInt(ARG_ITEM_ID));
            } catch (Exception e) {
                Log.e("Detail Fragment : ", "" + e);
                e.printStackTrace();
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.bahnhof_show, container, false);

        // Without a station the text fields keep their layout defaults and no button gets a
        // listener.
        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.info_bf3)).setText(mItem.getBFNAME());
            FloatingActionButton fab = rootView.findViewById(R.id.fab_edit);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    showBearbeiten();
                }
            });
            ((TextView) rootView.findViewById(R.id.info_bf7)).setText("Abk./Rl100 : " + mItem.getBFDS100());
            ((TextView) rootView.findViewById(R.id.info_bf4)).setText(mItem.getBFINFOS());
        } else {
            return rootView;
        }

         // The phone-related buttons differ only in the nrart value passed to TelAnzeigen. Each
         // sends the station code as "rl" and an empty "voll".
         View.OnClickListener telSuchenListener = new View.OnClickListener() {
             public void onClick(View v) {
                 startTelInfo("telefon", mItem.getBFDS100());
             }
         };
         Button bTelSuche = rootView.findViewById(R.id.btm_bf_telSuchen);
         bTelSuche.setOnClickListener(telSuchenListener);

         View.OnClickListener rorListener = new View.OnClickListener() {
             public void onClick(View v) {
                 startTelInfo("langwahl", mItem.getBFDS100());
             }
         };
         Button bRor = rootView.findViewById(R.id.btm_bf_rorNummern);
         bRor.setOnClickListener(rorListener);

         View.OnClickListener cKanalListener = new View.OnClickListener() {
             public void onClick(View v) {
                 startTelInfo("ortsfunk", mItem.getBFDS100());
             }
         };
         Button bCKan = rootView.findViewById(R.id.btm_bf_cKanal);
         bCKan.setOnClickListener(cKanalListener);

        View.OnClickListener pausenraumListener = new View.OnClickListener() {
            public void onClick(View v) {
                startPausenraum(mItem.getBFDS100());
            }
        };
        Button bPausenraum = rootView.findViewById(R.id.btm_bf_pausenraum);
        bPausenraum.setOnClickListener(pausenraumListener);
        // Anzeige ist zunaechst abhaengig von Berechtigungen
        if (berechtigt()) {
            bPausenraum.setVisibility(View.VISIBLE);
        }

        View.OnClickListener rabattListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Discounts are looked up by the station name, not by its code.
                startRabatt(mItem.getBFNAME());
            }
        };
        Button bRabatt = rootView.findViewById(R.id.btm_bf_rabatt);
        bRabatt.setOnClickListener(rabattListener);

        View.OnClickListener bfplanListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The online check runs before startPlanInfo, so even a plan that is already
                // cached opens only while online.
                if (tu.isOnline()) {
                    startPlanInfo(mItem.getBFDS100());
                } else {tu.showToast("Leider keine Internetverbindung!");}
            }
        };
        Button btm_bf_bfplan = rootView.findViewById(R.id.btm_bf_bfplan);
        btm_bf_bfplan.setOnClickListener(bfplanListener);

         View.OnClickListener mobilListener = new View.OnClickListener() {
             public void onClick(View v) {
                 startTelInfo("mobil", mItem.getBFDS100());
             }
         };
         Button bmobil = rootView.findViewById(R.id.btm_mobilSuchen);
         bmobil.setOnClickListener(mobilListener);

         View.OnClickListener basaListener = new View.OnClickListener() {
        public void onClick(View v) {
            startTelInfo("basa", mItem.getBFDS100());
        }
         };
         Button btmBasa = rootView.findViewById(R.id.btm_basaNummern);
         btmBasa.setOnClickListener(basaListener);

        return rootView;
    }

    private void startTelInfo(String nrart, String bfDS100) {

        Intent intent = new Intent(getActivity(), TelAnzeigen.class);
        intent.putExtra("nrart",nrart);
        intent.putExtra("rl",bfDS100);

        intent.putExtra("voll","");
        startActivity(intent);
    }

    private void startPausenraum(String bfDS100) {

        Intent intent = new Intent(getActivity(), PauseListe.class);
        intent.putExtra("rl",bfDS100);
        intent.putExtra("voll","");

        startActivity(intent);
    }

    private void startRabatt(String bfName) {
        Intent intent = new Intent(getActivity(), RabattListe.class);
        intent.putExtra("bf", bfName);
        startActivity(intent);
    }

    /**
     * The position comes from the arguments, not from mItem. The detail is then closed, so it
     * cannot go on showing values from before the edit: in two-pane mode the fragment is removed
     * from the container, otherwise the host activity finishes.
     */
    private void showBearbeiten() {
        Intent intent = new Intent(getActivity(), BahnhofNew.class);
        intent.putExtra("item_id", getArguments().getInt(ARG_ITEM_ID));
        getActivity().startActivity(intent);

        if (mTwoPane) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(getFragmentManager().findFragmentById(R.id.bahnhof_detail_container))
                    .commit();
        } else {
            getActivity().finish();
        }
    }

    /**
     * The path pattern matches the one getPdf builds from mItem, so both must change together. For
     * code "ABC", the file is PATH + "/Bahnhofsplan - ABC.pdf". An empty code only shows a toast.
     * An existing file opens directly; otherwise a download starts.
     */
    private void startPlanInfo(String bfDs100) {
        String planPath = PATH + "/Bahnhofsplan - " + bfDs100 + ".pdf";
        File bfPlanObj = new File(planPath);

        if (bfDs100.equals("")) {
            tu.showToast("Bahnhofs-Abkürzung fehlt");
        } else {
            if (bfPlanObj.exists()) {
                getPdf();
            } else {
                // The download address contains the station code, and planPath is passed as the
                // target path, so getPdf later opens that same path.
                String target = "https://plans.example/tfix/content/bfplaene/" + bfDs100 + "_2019_NBS.pdf";
                downloadService(target, planPath);
            }
        }
    }

    /**
     * The dialog is shown before the service starts. The receiver's Handler is created on the
     * calling main thread, so onReceiveResult runs there and can update the dialog.
     */
    public void downloadService(String uPath, String dPath) {

        mProgressDialog.show();
         Intent DownloadIntent = new Intent(getActivity(), DateiService.class);
         DownloadIntent.putExtra("urlpath", uPath);
         DownloadIntent.putExtra("datapath", dPath);
         DownloadReceiver receiver = new DownloadReceiver(new Handler());
         DownloadIntent.putExtra("receiver",receiver);
         getActivity().startService(DownloadIntent);
    }

    private class DownloadReceiver extends ResultReceiver {
        // Diese Klasse wird im intent des Service-Aufrufs uebergeben

        DownloadReceiver(Handler handler) { super(handler); }

        /**
         * Only the progress code is handled; any other result code is ignored. Once the fragment
         * has left its activity, the finished plan stays saved and is not opened.
         */
        @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Progress counts against the dialog's maximum of 100. Only the value 100 closes the
            // dialog and opens the plan.
            if (resultCode == DateiService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                mProgressDialog.setProgress(progress);
                if (progress == 100) {
                    mProgressDialog.dismiss();
                    if (isAdded()) getPdf();
                }
            }
        }
    }

     /**
      * The horizontal bar with a maximum of 100 matches the percentage values that
      * DownloadReceiver passes to setProgress.
      */
     private void meinDialog() {
         mProgressDialog = new ProgressDialog(getActivity());
         mProgressDialog.setMessage("Lade Datei...");
         mProgressDialog.setIndeterminate(false);
         mProgressDialog.setMax(100);
         mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
     }

    /**
     * Requires mItem to be non-null. It is only reached through the plan button or the receiver,
     * and both exist only after a station was loaded.
     */
    private void getPdf() {
        PdfAnzeige pdfAnzeige = new PdfAnzeige(getActivity(), PATH + "/Bahnhofsplan - " + mItem.getBFDS100() + ".pdf");
        pdfAnzeige.zeigePdf();
    }

    /**
     * Reads the app's "_preferences" file and compares "benutzer" with a fixed value. With no
     * stored user, the default "Benutzername" is returned, which does not match, so the result is
     * false.
     */
    public boolean berechtigt() {

        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String userStr = sharedPrefs.getString("benutzer", "Benutzername");

        if (userStr.equals("Tf-Portal")) {
            return true;
        } else {
            return false;
        }
   }

    /**
     * The dialog is cancelled when the fragment pauses. A later 100-percent result still opens the
     * plan if the fragment is still added.
     */
    @Override
    public void onPause() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        super.onPause();
    }

}
