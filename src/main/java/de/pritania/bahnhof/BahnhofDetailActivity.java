package de.pritania.bahnhof;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import de.pritania.R;

public class BahnhofDetailActivity extends AppCompatActivity {

    /* Der Detailbereich zeigt Infos zu einem Bahnhof, das sind die Abkürzung
     * der DS100 und Bemerkungen des Users
     * man kann Telefonnummern(-listen), Pausenraeume, Ortsfunk,
     * Rabatte und Bahnhofsplaene anzeigen
     */

    private boolean mTwoPane = false;
    // ist im Tablet-Modus

    public BahnhofDetailActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bahnhof_detail);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only on a fresh start is the fragment added. After recreation the fragment manager
        // restores the existing one, so adding again would stack a second copy.
        if (savedInstanceState == null) {

            Bundle arguments = new Bundle();
            // The extra is a position in the station list, not a database key. If it is missing, 0
            // is used and the first stored station is shown.
            int item_id = getIntent().getIntExtra(bahnhofDetailFragment.ARG_ITEM_ID, 0);
            arguments.putInt(bahnhofDetailFragment.ARG_ITEM_ID, item_id);
            // Always false here, so after opening the editor the fragment finishes this activity
            // instead of removing itself.
            arguments.putBoolean("mTwoPane", mTwoPane);
            // mTwoPane Referenz wird im Fragment benoetigt

            bahnhofDetailFragment fragment = new bahnhofDetailFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bahnhof_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
            NavUtils.navigateUpTo(this, new Intent(this, BahnhofListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
