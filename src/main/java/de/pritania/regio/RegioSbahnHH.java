/*
 * Lists the S-Bahn Hamburg material: onCreate only sets the layout, the helper and the bar title,
 * and seven public handlers each pass fixed values to TfixStarter.startDatabase. None of the
 * handlers is wired up in this class. Their public void form with a single View parameter is the
 * signature a layout's android:onClick attribute requires.
 */
package de.pritania.regio;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;

public class RegioSbahnHH extends AppCompatActivity {

    TfixStarter ts;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regio_sbahn_hh);

        // Must be set here before any handler can run, since every handler calls it.
        ts = new TfixStarter(RegioSbahnHH.this);


        // ******************   Actionbar erstellen und zuweisen *****************************
        actionBar = getSupportActionBar(); 	
        actionBar.setTitle(R.string.info_regio_no);
        // ******************   Actionbar erstellen und zuweisen *****************************


    }

    public void allgemeinHH (View view)
    {
        String title = "Sbahn Info";
        // The first argument is the per-handler key, e.g. "hh_sbahn_hhi" for "Schichten HHI". The
        // second is "sbahnhh" in all seven handlers, and the third is the title.
        String strToSql = "hh_sbahn_info";
        String table = "sbahnhh";
        ts.startDatabase(strToSql,table,title);
    }

    public void sbahnHH (View view)
    {
        String title = "Schichten HH";
        String strToSql = "hh_sbahn_hh";
        String table = "sbahnhh";
        ts.startDatabase(strToSql,table,title);
    }

    public void sbahnHHI (View view)
    {
        String title = "Schichten HHI";
        String strToSql = "hh_sbahn_hhi";
        String table = "sbahnhh";
        ts.startDatabase(strToSql,table,title);
    }
    public void sbahnHHM (View view)
    {
        String title = "Schichten HHM";
        String strToSql = "hh_sbahn_hhm";
        String table = "sbahnhh";
        ts.startDatabase(strToSql,table,title);
    }


    public void sbahnHM (View view)
    {
        String title = "Schichten HM";
        String strToSql = "hh_sbahn_hm";
        String table = "sbahnhh";
        ts.startDatabase(strToSql,table,title);
    }
    public void sbahnHNBG (View view)
    {
        String title = "Schichten HNBG";
        String strToSql = "hh_sbahn_hnbg";
        String table = "sbahnhh";
        ts.startDatabase(strToSql,table,title);
    }
    public void sbahnHC (View view)
    {
        String title = "Schichten HC";
        String strToSql = "hh_sbahn_hc";
        String table = "sbahnhh";
        ts.startDatabase(strToSql,table,title);
    }




}
