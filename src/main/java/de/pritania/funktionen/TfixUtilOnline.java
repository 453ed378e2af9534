/*
 * Wraps a Context with small helpers for a connectivity check, a no-connection dialog, toasts,
 * string and boolean settings in the default SharedPreferences, and the app-wide night mode chosen
 * by the "design" setting. The preferences object is fetched once in the constructor and shared by
 * every read and write.
 */
package de.pritania.funktionen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

public class TfixUtilOnline {
    private final Context CTX;
    private SharedPreferences PREFS;

    public TfixUtilOnline(Context context) {
		CTX = context;
		PREFS = PreferenceManager.getDefaultSharedPreferences(CTX);
    }

    /**
     * Builds a dialog asking for an internet connection; OK only closes it, while the neutral
     * button opens the data roaming settings screen.
     */
    public void fehlerDialog() {
    // Dialog anzeigen

		AlertDialog.Builder builder = new AlertDialog.Builder(
                CTX);

    // Setting Dialog Title
        builder.setTitle("Achtung");

    // Setting Dialog Message
        builder.setMessage("Bitte Internet-Verbindung herstellen");

        // Setting OK Button
        builder.setPositiveButton("OK", null);

    // Setting Neutral/Cancel Button
        builder.setNeutralButton("Einstellungen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when CTX is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
                CTX.startActivity(intent);
            }
        });

    // Showing Alert Message
        builder.create().show();
    }

    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) CTX
				.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as online; no active network gives false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void showToast (CharSequence message) {
        Toast.makeText(CTX , message, Toast.LENGTH_LONG).show();
    }

    public void SavePrefString(String key, String value) {
        SharedPreferences.Editor editor = PREFS
				.edit();
        editor.putString(key, value);
        // apply writes the change to disk asynchronously, while later reads through PREFS already
        // see the new value.
        editor.apply();
    }

    /**
     * A missing key reads as an empty string, just as getPrefBool falls back to false.
     */
    public String getPrefString(String key) {

        return PREFS.getString(key, "");
    }

    public Boolean getPrefBool(String key) {

        return PREFS.getBoolean(key, false);
    }
    public void setThemeToActivity(Activity activity){

        String design= getPrefString("design");
        // Anything other than the three known values, including the empty string of an unset key,
        // turns night mode off; setDefaultNightMode applies app-wide, not only to the given
        // activity.
        if(design.equals("Automatisch"))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        else if (design.equals("Dunkel"))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else if (design.equals("Hell"))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        else   AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }
}
