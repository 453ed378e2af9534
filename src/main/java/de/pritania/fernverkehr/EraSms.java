package de.pritania.fernverkehr;

import android.Manifest;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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
        // SEND_SMS is a runtime permission; without it every send ends in the fragment's error toast.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 0);
    }
}
