package de.pritania.fernverkehr;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts EraSmsFragment, which sends the eRa codes by SMS.
 */
public class EraSms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EraSmsFragment()).commit();
        }
    }
}
