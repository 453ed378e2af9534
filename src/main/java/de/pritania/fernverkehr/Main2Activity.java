/*
 * Hosts a navigation drawer and three brake-related content fragments. A drawer selection replaces
 * the fragment in R.id.container and records both the section title and a PDF file name. The title
 * is applied to the action bar from onCreateOptionsMenu while the drawer is closed. The
 * action_weisung menu item opens PdfAnzeigeDownload with the file name recorded by the last
 * selection.
 */
package de.pritania.fernverkehr;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import de.pritania.R;
import de.pritania.funktionen.PdfAnzeigeDownload;

public class Main2Activity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
	
	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Document name for the current section, written in onNavigationDrawerItemSelected and read by
	 * startPdf. Sections 1 and 2 share the same file.
	 */
	private String PDFDATEI;
	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		mNavigationDrawerFragment = (NavigationDrawerFragment)
					       getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Overwrites the activity title just read, so the action bar starts with section 1's
		// title.
		mTitle = getString(R.string.title_section1);

		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		// The drawer position is zero-based; adding one maps index 0 to case 1 (Br402Fragment). A
		// position outside 0..2 matches no case and leaves content, title and document unchanged.
		switch (position+1) {
		case 1 :	
			PDFDATEI = "493_0402z02_bremse.pdf";
			mTitle = getString(R.string.title_section1);
			fragmentManager.beginTransaction().replace(R.id.container, new Br402Fragment()).commit();
			break;	
		case 2 :
			PDFDATEI = "493_0402z02_bremse.pdf" ;
			mTitle = getString(R.string.title_section2);
			fragmentManager.beginTransaction().replace(R.id.container, new Br402DtFragment()).commit();
			break;	 
		case 3 :	
			PDFDATEI ="493_0401z02_bremse_fw.pdf" ;
			mTitle = getString(R.string.title_section3);
			fragmentManager.beginTransaction().replace(R.id.container, new Br401Fragment()).commit();
			break;
		}
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		// Shows the title stored by the last drawer selection, or section 1's title set in
		// onCreate.
		actionBar.setTitle(mTitle);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only show items in the action bar relevant to this screen
		// if the drawer is not showing.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.menu_main, menu);
			restoreActionBar();
			return true;
		}
		// With the drawer open, menu_main is not inflated and the title is not restored, so
		// action_weisung cannot be chosen then.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_weisung) {
			startPdf();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void startPdf() {
		Intent intent=new Intent(this,PdfAnzeigeDownload.class);
		// The viewer receives the file name under the key "dokument".
		intent.putExtra("dokument", PDFDATEI);
		startActivity(intent);  
	}
}
