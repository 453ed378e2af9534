/*
 * Shows railway series entries in two switchable views: a two-column grid of the entries a
 * background loader returns, and a list read straight from the local database. onCreate seeds the
 * database when it holds fewer than three entries, starts loader 0 and routes grid taps to a
 * TfixStarter screen chosen by the entry's button count. While the activity is started it is
 * registered on the EventBus, and every feed update restarts the loader, which rebuilds both
 * adapters. A one-time notice asks the user to reset the list until they confirm it.
 */
package de.pritania.baureihen.br_neu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtilOnline;

import java.util.ArrayList;
import java.util.List;

public class BrActivity extends AppCompatActivity implements EventBus.IEventListener,
        LoaderManager.LoaderCallbacks<List<Baureihe>> {

    private BaureiheAdapter mAdapter;
    private AuswahlBrAdapter auswahlAdapter;
    /**
     * Used only in onCreate, to decide whether the database must be seeded.
     */
    private List<Baureihe> baureiheList = new ArrayList<>();
    /**
     * Holds the last loader result, the same list given to the grid adapter, so a grid tap
     * position indexes the entry that was tapped.
     */
    private List<Baureihe> auswahlList = new ArrayList<>();
    BaureihenContent baureihenDatabase;

    RecyclerView recyclerView;
    RecyclerView auswahlView;
    private TfixStarter ts;
    private TfixUtilOnline tu;

    Animation slide_in_left, slide_out_right;
    /**
     * Compared with the stored "brcount" preference. The new-series notice keeps appearing until
     * that preference equals this value.
     */
    String brneu = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The dialog is built before the database and views, but it only shows once onCreate
        // returns.
        hiweisDialog();
        baureihenDatabase = new BaureihenContent(this);

        //Start Listener Loaders
        getLoaderManager().initLoader(0, null, this);
        //Ende Listener und Loaders

        //Starteffekte der Layouts
        slide_in_left = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);

        //Start Initialisierung Datenbank
        baureiheList = baureihenDatabase.getAllBaureihen();
        // Fewer than three rows counts as an unseeded table. For example, after the reload menu
        // item empties the table and recreates the activity, the size is 0, so the defaults are
        // written and read again.
        if(baureiheList.size() < 3){
            baureihenDatabase.initialeDatabase();
            baureiheList = baureihenDatabase.getAllBaureihen();
        }

        //Ende Init Datenbank


        recyclerView = findViewById(R.id.recycler_view);
        auswahlView = findViewById(R.id.auswahl_list_view);


        ts = new TfixStarter(BrActivity.this);
        tu = new TfixUtilOnline(this);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // buttonzahl values 0 to 4 each pick a different starter; any other value makes
                // the tap do nothing.
                Baureihe br = auswahlList.get(position);
                int buttonzahl = br.getButtonzahl();
                if(buttonzahl == 0){
                    // Unlike the other branches, startDatabase receives the database first and the
                    // display name last.
                    ts.startDatabase(br.getDatenbank(), br.getTable(), br.getName());
                }
                else if(buttonzahl == 1){
                    ts.startTabelle(br.getName(), br.getTable(), br.getDatenbank());
                }
                else if(buttonzahl == 2){
                    ts.startBrDownload(br.getName(), br.getTable(), br.getDatenbank());
                }
                else if (buttonzahl == 3){
                    ts.startZweiButton(br.getName(), br.getTable(), br.getDatenbank());
                }
                else if (buttonzahl == 4){
                    ts.startDreiButton(br.getName(), br.getTable(), br.getDatenbank());
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_auswahl_br, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Besides flipping the view, this fires a feed update, which restarts the loader and
            // rebuilds both adapters.
            case R.id.switch_view:
                ViewSwitcher switcher = findViewById(R.id.viewswitcher_auswahlBr);
                switcher.setInAnimation(slide_in_left);
                switcher.setOutAnimation(slide_out_right);
                switcher.showNext();
                EventBus.fireFeedUpdate();
                break;
            case R.id.switch_reload:
                // Clearing the table makes the recreated activity's onCreate see fewer than three
                // rows and reseed the defaults.
                baureihenDatabase.removeAll();
                recreate();
                break;
            default:
                break;
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    //Start Loaders;
    @Override
    public Loader<List<Baureihe>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<List<Baureihe>>(BrActivity.this){


            {
                // Marks content as changed when the loader is built, so the first onStartLoading
                // forces a load. Without it takeContentChanged would be false and nothing would
                // ever load.
                onContentChanged();
            }

            @Override
            protected void onStartLoading() {
                // Later starts of the same loader skip loading. Because restartLoader builds a
                // fresh loader each time, every restart still loads once.
                if (takeContentChanged()) {
                    forceLoad();
                }
            }
            @Override
            public List<Baureihe> loadInBackground() {
                // Runs on the loader's background thread. A new BrStorage is created for each
                // load.
                BrStorage brStorage = new BrStorage(getContext());
                return brStorage.load();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Baureihe>> loader, List<Baureihe> baureihen) {
        // Runs after every loader restart, including each onStart, so both adapters are rebuilt
        // each time; the dividers are added only once.
        auswahlList = baureihen;
        mAdapter = new BaureiheAdapter(baureihen);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Unlike the grid, this list comes from a synchronous database read on the main thread,
        // not from the loader result.
        auswahlAdapter = new AuswahlBrAdapter(baureihenDatabase.getAllBaureihen(), this);
        auswahlView.setHasFixedSize(true);
        RecyclerView.LayoutManager auswahlLayoutManager = new LinearLayoutManager(getApplicationContext());
        auswahlView.setLayoutManager(auswahlLayoutManager);
        if (auswahlView.getItemDecorationCount() == 0)
            auswahlView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        auswahlView.setItemAnimator(new DefaultItemAnimator());
        auswahlView.setAdapter(auswahlAdapter);
    }
    @Override
    public void onLoaderReset(Loader<List<Baureihe>> loader) {
        // Only the grid adapter is cleared; the list view keeps its adapter.
        recyclerView.setAdapter(null);

    }
    //Ende Loaders


    protected void onStart() {
        super.onStart();
        // Registering before reloading means updates fired from now on also reach this activity.
        // The direct onFeedUpdate call refreshes data that changed while it was stopped.
        EventBus.register(this);
        onFeedUpdate();
    }

    protected void onStop() {
        EventBus.unregister(this);
        super.onStop();
        }


    public void onFeedUpdate() {
        // restartLoader discards loader 0 and creates a new one through onCreateLoader, so each
        // call reads the data again.
        getLoaderManager().restartLoader(0, null, this);
    }

    //Hinweis auf neue Baureihen
    private void hiweisDialog(){
        // Same preferences file that OfflineBetrieb reads. The empty default never equals brneu,
        // so a first launch always shows the notice.
        final SharedPreferences eistellungen = getSharedPreferences(getPackageName() + "_preferences", Activity.MODE_PRIVATE);
        String brcount = eistellungen.getString("brcount","");
        if (brcount.equals(brneu)){
            Log.d("brcount ", brcount);
        }
        else {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Neue Baureihen?");
            builder.setMessage("Es wurden neue Baureihen eingearbeitet! Bitte ein Reset der Liste im Menü anstoßen.");
            builder.setCancelable(true);


            builder.setPositiveButton("Verstanden",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {

                            // The stored value changes only when the positive button is pressed.
                            // Cancelling the dialog leaves it unchanged, so the notice returns on
                            // the next onCreate.
                            SharedPreferences.Editor editor = eistellungen.edit();
                            editor.putString("brcount", brneu);
                            editor.apply();
                            Log.d("brcount ", brneu);

                        }
                    }
            );

            builder.show();
        }

    }


}
