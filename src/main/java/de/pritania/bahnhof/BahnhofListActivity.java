/*
 * Shows the stations stored in the user database as a list and opens the detail of a tapped row,
 * either as a fragment in a side container or as a separate BahnhofDetailActivity. onResume calls
 * makeListe, which rebuilds the RecyclerView adapter from a fresh read of
 * DataBaseUserHelper.getAllBahnhoefe, so entries added or edited in BahnhofNew appear on return. A
 * row's position is the identifier handed to the detail fragment and to the delete dialog; both
 * read the full list again and index it, so they rely on the database returning rows in the same
 * order each time.
 */
package de.pritania.bahnhof;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.pritania.R;
import de.pritania.database.DataBaseUserHelper;
import de.pritania.dialogs.BahnhofDialog;

import java.util.List;

public class BahnhofListActivity extends AppCompatActivity {

    /*
     * Die Liste zeigt die im User-Data Bereich gespeicherten Bahnhoefe.
     * Dazu gehoeren die Abkuerzung der DS100 und Bemerkungen die der User uebernimmt
     */
    private boolean mTwoPane;
    // ist im Tablet-Modus wenn Detailansicht vorhanden

    RecyclerView recyclerView;
    // Liste der gespeicherten Bahnhoefe

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bahnhof_list);

        recyclerView = findViewById(R.id.bahnhof_list);

         // In two-pane mode the first stored station is put into the container. replace rather
         // than add means a recreated activity swaps the fragment instead of stacking a second
         // one. If the list is empty, the fragment's lookup fails and it shows its empty layout.
         if (findViewById(R.id.bahnhof_detail_container) != null) {
            // The detail container view will be present only in the large-screen layouts
            mTwoPane = true;

            Bundle arguments = new Bundle();
            int item_id = 0;
            arguments.putInt(bahnhofDetailFragment.ARG_ITEM_ID, item_id);
            arguments.putBoolean("mTwoPane", mTwoPane);
            // mTwoPane Referenz wird im Fragment benoetigt

            bahnhofDetailFragment fragment = new bahnhofDetailFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bahnhof_detail_container, fragment)
                    .commit();
        }

        // The floating button opens the editor without an item_id, and the new entry shows up once
        // onResume reloads the list.
        FloatingActionButton fab = findViewById(R.id.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neuerBahnhof();
            }
        });
    }

    /**
     * Runs on every resume through makeListe and sets layout manager, animator and adapter again
     * each time, so the adapter always holds the current database contents.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The same list view is set up on every reload, so its divider is added only once.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Each reload reads the whole station table again. On an empty result the adapter
        // constructor shows the empty-list dialog, so that dialog appears on every resume while no
        // station is stored.
        DataBaseUserHelper bfdb = new DataBaseUserHelper(this);
        List<Bahnhof> bflist = bfdb.getAllBahnhoefe();
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(bflist));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bflistmenue, menu);
        return true;
    }

    /**
     * The item goes to the superclass first. The method then returns true for every item, and only
     * the info item opens a dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.opt_infoBf) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Meine Bahnhöfe Funktion!");
            builder.setMessage(
                    "Die Bahnhofsdaten werden lokal auf dem Gerät gespeichert und stehen als Merkliste zur Verfügung. " +
                            "Tfix wird den Bahnhofsnamen als Suchbegriff benutzen, deshalb bitte auf die genaue Schreibweise achten. \"Frankfurt\" wird mehr Suchtreffer als \"Frankfurt/M\" bringen.");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", null);
            builder.show();
        }
       return true;
    }

    /**
     * Holds the list read in setupRecyclerView. Each row shows the station's name and code and
     * uses its position as the id for detail and delete.
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final List<Bahnhof> mValues;

        public SimpleItemRecyclerViewAdapter(List<Bahnhof> items) {

            // With no stored stations the BahnhofDialog is shown through the activity's fragment
            // manager, before the empty list is attached.
            if (items.size() == 0) {
                showListeLeerDialog();
            }
            mValues = items;
       }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bahnhof_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The listeners below capture this bound position. Because the adapter is rebuilt
            // after every change, the position matches the list order that the detail fragment and
            // eintragLoeschen read again.
            final int mposition = position;

            holder.mItem = mValues.get(position);
            holder.mIdView.setText(mValues.get(position).getBFNAME());
            holder.mContentView.setText(mValues.get(position).getBFDS100());

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In two-pane mode the new detail replaces whatever the container holds.
                    // Otherwise BahnhofDetailActivity gets the position as an extra and builds the
                    // same fragment itself, with mTwoPane false.
                    if (mTwoPane) {
                        Bundle arguments = new Bundle();
                        arguments.putInt(bahnhofDetailFragment.ARG_ITEM_ID, mposition);
                        arguments.putBoolean("mTwoPane", mTwoPane);
                        Log.e("Start Fragment :", "" + position + "1 Items " + getItemCount());

                        // Tablet-Modus: Detail als Fragment anzeigen
                        bahnhofDetailFragment fragment = new bahnhofDetailFragment();
                        fragment.setArguments(arguments);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.bahnhof_detail_container, fragment)
                                .commit();
                    } else {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, BahnhofDetailActivity.class);
                        intent.putExtra(bahnhofDetailFragment.ARG_ITEM_ID, mposition);
                        Log.e("Start Activity :", position + "1");
                        context.startActivity(intent);
                    }
                }
            });

            // A long press starts the delete flow for this position instead of opening the detail.
            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View view) {
                    Log.e("On Long Click",""+mposition);
                    eintragLoeschen(mposition);
                    // Returning true consumes the long press, so on release the click handler
                    // does not open the detail as well.
                    return true;
                }
            });

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }


        /**
         * mIdView shows the station name and mContentView its code. mItem keeps the bound Bahnhof,
         * but the click handlers use the position instead.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final TextView mIdView;
            final TextView mContentView;
            Bahnhof mItem;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mIdView = view.findViewById(R.id.id);
                mContentView = view.findViewById(R.id.content);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mContentView.getText() + "'";
            }
        }
    }

    /**
     * The entry is picked from a fresh read at index id before the dialog opens, so a confirmed
     * delete targets that station by its code (getBFDS100), not by its position.
     */
    private void eintragLoeschen(int id) {
        final int p_id = id;
        final DataBaseUserHelper db = new DataBaseUserHelper(this);
        final Bahnhof bf = db.getAllBahnhoefe().get(id);

        AlertDialog.Builder dia= new AlertDialog.Builder(this);
        dia.setTitle("Löschen?");
        dia.setMessage("Soll der Bahnhof wird aus der Liste entfernt werden?");
        dia.setNeutralButton("Abbrechen", null);
        dia.setCancelable(true);
        dia.setPositiveButton("Löschen", new DialogInterface.OnClickListener() {
            // This id is the dialog button id and shadows the method parameter, which is why the
            // position is kept in p_id for the log.
            public void onClick(DialogInterface dialog, int id) {

                try {
                    db.deleteBahnhof(bf.getBFDS100());
                    Log.e("BahnhofListActivity", "Bahnhof geloescht id" + p_id);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("BahnhofListActivity", "Fehler" + e);
                } finally {
                    makeListe();
                    if (mTwoPane) {
                        Fragment detail = getSupportFragmentManager().findFragmentById(R.id.bahnhof_detail_container);
                        if (detail != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(detail)
                                    .commit();
                        }
                    }
                }
            }
        });
        dia.show();
    }


    /**
     * The list is built only here, not in onCreate, so the first start and every return from the
     * editor or detail load it the same way.
     */
    @Override protected void onResume() {
        makeListe();
        super.onResume();
    }

    private void makeListe() {
        // zur Aktualisierung in der onResume Methode benoetigt
        setupRecyclerView(recyclerView);
    }

    /**
     * Without an item_id extra, BahnhofNew inserts a new station instead of updating one.
     */
    private void neuerBahnhof() {
        Intent intent = new Intent(this, BahnhofNew.class);
        startActivity(intent);
    }
    /**
     * Shows BahnhofDialog under the tag "fragment_edit_name".
     */
    private void showListeLeerDialog() {

        FragmentManager fm = getSupportFragmentManager();
        BahnhofDialog alertDialog = new BahnhofDialog();
        alertDialog.show(fm, "fragment_edit_name");
    }

}
