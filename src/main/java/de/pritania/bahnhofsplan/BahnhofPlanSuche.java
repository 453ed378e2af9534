/*
 * Lets the user type a station abbreviation, downloads the matching station plan PDF through
 * DateiService into the app's private daten/bfplan folder, and lists every file in that folder so
 * it can be opened or deleted. onCreate must run first, because it sets PATH and builds the
 * progress dialog that downloadService and DownloadReceiver use. DownloadReceiver reports the
 * download's progress on the main thread. At 100 percent it refreshes the list and opens the plan
 * named by BAHNHOF. The list is rebuilt on every resume and after each deletion, so it shows the
 * folder's current contents.
 */
package de.pritania.bahnhofsplan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.PdfAnzeige;
import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.services.DateiService;

import java.io.File;
import java.util.Arrays;

public class BahnhofPlanSuche extends AppCompatActivity
{
    /**
     * Built once by meinDialog; downloadService only shows it, and the receiver sets its progress
     * and dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog ladeDaten;
    String PATH = "";
    File DATENPATH;
    ListView listView;
    ActionBar actionBar;
    TfixUtilOnline tu;
    TfixStarter ts;
    /**
     * Holds the last searched abbreviation; startRilInfo sets it and getPdf reads it later to find
     * the downloaded file.
     */
    private String BAHNHOF = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suche);
        DATENPATH = new File(getFilesDir(), "daten");
        // Every file path in this class starts from PATH, which is <filesDir>/daten/bfplan.
        PATH = DATENPATH.toString() + "/bfplan";
        tu = new TfixUtilOnline(this);
        ts = new TfixStarter(this);
        listView = findViewById(R.id.lv_bfs);

        File folder = new File(PATH);
        // mkdirs creates daten and bfplan together if needed, so the listing built in onResume can
        // read the folder.
        if (!folder.exists())
        {
            folder.mkdirs();
            Log.d("Tfix Util", "Ordner " + PATH + " erstellt");
        }
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.info_plansuche);

        meinDialog();
        new Handler();

        View.OnClickListener plansuchenListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The download only starts when online; otherwise the helper's error dialog is
                // shown and nothing else happens.
                if (tu.isOnline())
                {
                    startRilInfo();
                }
                else
                    {
                    tu.fehlerDialog();
                }
            }
        };
        Button plan = findViewById(R.id.btm_plansuchen);
        plan.setOnClickListener(plansuchenListener);
        View.OnClickListener sonstigeListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Other plans are opened through startDatabase with fixed arguments instead of the
                // search field.
                startPlan();
            }
        };
        Button btn_sonstige = findViewById(R.id.btm_sonstige);
        btn_sonstige.setOnClickListener(sonstigeListener);
    }

    private void startRilInfo()
    {
        EditText search = findViewById(R.id.edit_suche);
        // Upper-casing makes input "ffm" and "FFM" both map to the same file, "Bahnhofsplan -
        // FFM.pdf".
        BAHNHOF = search.getText().toString().toUpperCase();
        // Empty input only shows a toast and starts no download.
        if (BAHNHOF.equals(""))
        {
            tu.showToast("Bitte eine Bahnhofs-Abkürzung eingeben");
        }
        else
                {
            String FIRST = BAHNHOF.substring(0, 1).toUpperCase();
            String url = "https://files.example/tfix/content/bfplaene/" + BAHNHOF + "_2019_NBS.pdf";
            // getPdf rebuilds this exact name from BAHNHOF, so both name patterns must change
            // together.
            String datapath = PATH + "/Bahnhofsplan - " + BAHNHOF + ".pdf";
            downloadService(url, datapath);
        }
    }

    private void getPdf()
    {
        PdfAnzeige pdf = new PdfAnzeige(this, PATH + "/Bahnhofsplan - " + BAHNHOF + ".pdf");
        pdf.zeigePdf();
    }

    public void downloadService(String urlpath, String datapath)
    {
        // The dialog is shown before the service starts, so progress updates always find it on
        // screen.
        mProgressDialog.show();
        Intent intent = new Intent(this, DateiService.class);
        intent.putExtra("urlpath", urlpath);
        intent.putExtra("datapath", datapath);
        // A Handler created on the UI thread makes onReceiveResult run there, so it may touch the
        // dialog and list directly.
        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
        this.startService(intent);
    }

    private void meinDialog()
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Lade Datei...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    private class DownloadReceiver extends ResultReceiver
    {
        DownloadReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            // Result codes other than UPDATE_PROGRESS are ignored.
            if (resultCode == DateiService.UPDATE_PROGRESS)
            {
                int progress = resultData.getInt("progress");
                mProgressDialog.setProgress(progress);
                // Only exactly 100 counts as finished; a last report of 99 would leave the dialog
                // open and the PDF unopened.
                if (progress == 100)
                {
                    mProgressDialog.dismiss();
                    StartListe();
                    getPdf();
                }
            }
        }
    }

    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
    }

    @Override
  protected void onPause()
    {
        // A dialog still showing is cancelled when the activity pauses.
        if (mProgressDialog.isShowing())
            mProgressDialog.cancel();
        if (ladeDaten != null)
            ladeDaten.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Rebuilding here picks up files that were downloaded or deleted while the activity was
        // away.
        StartListe();
        super.onResume();
    }

    private void startPlan()
    {
        ts.startDatabase("bfplan_sonstige", "oerilis", "Sonstige Pläne");
    }

    /**
     * Fills the list with the sorted file names in PATH and attaches click handlers for viewing
     * and long-press handlers for deleting.
     */
    private void StartListe()
    {
        File file = new File(PATH);
        if (file.exists())
        {
            Log.e("File existiert", "nicht null");
        }
        final String[] foldercontent = file.list();
        // Sorting puts the names in alphabetical order, e.g. "Bahnhofsplan - AA.pdf" before
        // "Bahnhofsplan - FFM.pdf".
        Arrays.sort(foldercontent);
        ArrayAdapter<String> myListAdapter = new ArrayAdapter<>(this,
                R.layout.simpel_custom_row_1,
                foldercontent);
        listView.setAdapter(myListAdapter);
        // Both listeners index the same foldercontent array that feeds the adapter, so a position
        // always maps to the name shown.
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("Test", position + "");
                zeigePdf(foldercontent[position]);
            }
        };
        listView.setOnItemClickListener(itemListener);
        AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                loescheDatei(foldercontent[position]);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        };
        listView.setOnItemLongClickListener(longListener);
    }

    private void zeigePdf(String datei)
    {
        PdfAnzeige pdf = new PdfAnzeige(this, PATH + "/" + datei);
        pdf.zeigePdf();
    }

    /**
     * Asks before deleting; a file that no longer exists only produces a toast.
     */
    private void loescheDatei(String item)
    {
        final File filepdf = new File(PATH + "/" + item);
        if (filepdf.exists())
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Soll die Datei wirklich gelöscht werden?");
            alert.setCancelable(true);
            alert.setPositiveButton("Abbrechen", null);
            // Only the neutral "Löschen" button deletes; the positive button just closes the
            // dialog.
            alert.setNeutralButton("Löschen", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface alert, int whichButton)
                {
                    boolean geloescht = false;
                    try
                    {
                        // delete returns false when the file cannot be removed; if it throws,
                        // geloescht stays false.
                        geloescht = filepdf.delete();
                    }
                    catch (Exception e)
                    {
                        Log.e("Pdf - loeschen", "fehlgeschlagen");
                    }
                    finally
                            {
                        // Runs after success or failure, so the list and the toast always reflect
                        // the result.
                        StartListe();
                        tu.showToast(geloescht ? "Datei erfolgreich gelöscht!" : "Datei konnte nicht gelöscht werden!");

                    }
                }
            });
            alert.show();
        }
        else
                {
            tu.showToast("Datei nicht vorhanden!");
        }
    }
}
