/*
 * Downloads the phone book table as a JSON array from the app server and rebuilds the local
 * tfixtelbuch table from it. onHandleIntent only builds the request and hands it to the app-wide
 * Volley queue from AppController. The work happens later in the listeners, which Volley calls on
 * the main thread. A successful response replaces the table row by row, and then fertsch
 * broadcasts "OK" under ACTION_JsonIntentService. A failed request only shows a toast and sends no
 * broadcast.
 */
package de.pritania.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import de.pritania.funktionen.AppController;
import de.pritania.tablehelper.TabeleHelperTelbuch;
import de.pritania.telefon.TelSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JasonDateiService extends IntentService {

    /**
     * Helper for the phone book table, used by every response this service instance receives.
     */
    TabeleHelperTelbuch tabeleHelperTelbuch = new TabeleHelperTelbuch(this);
    private String URLTOSERVER = "https://app-server.example/tfix";
    public static final int UPDATE_PROGRESS = 8874;
    static String MY_DB_TABLE = "tfixtelbuch";
    public static final String ACTION_JsonIntentService = "de.pritania.jsonservices.RESPONSE";
    public static final String EXTRA_KEY_OUT = "JASON_OUT";

    public JasonDateiService() {
        super("JasonDateiService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // With the values below, the request goes to URLTOSERVER + "/data/tfixtelbuch.json", the
        // same path pattern DateiUpdateService uses for its date check.
        String url = URLTOSERVER + "/data/" + MY_DB_TABLE + ".json";

        // JSON-Request
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("RequestInfo", "Jason arbeitet");

                        // The old table is dropped before parsing; each record is added as it is
                        // read.
                        tabeleHelperTelbuch.dropTelefonTable();
                        tabeleHelperTelbuch.buildTelefonTabele();

                        try {
                            Log.i("Test", "Eintr\u00e4ge :" + response.length());
                            for (int i = 0; i < response.length(); i++) {
                                // Each element must be an object; a key it lacks is stored as an
                                // empty text, as the server sends an empty field.
                                JSONObject kontakt = (JSONObject) response.get(i);

                                TelSet tmpTfix = new TelSet(
                                        0,
                                        kontakt.optString("lastr"),
                                        kontakt.optString("ort"),
                                        kontakt.optString("rl100"),
                                        kontakt.optString("basa"),
                                        kontakt.optString("telefon"),
                                        kontakt.optString("mobil"),
                                        kontakt.optString("langwahl"),
                                        kontakt.optString("gsmr"),
                                        kontakt.optString("ortsfunk"),
                                        kontakt.optString("fax"),
                                        kontakt.optString("fdl") );

                                tabeleHelperTelbuch.addTelSet(tmpTfix);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a JSONException the loop stops. Rows added before it stay in the
                            // freshly built table, and the broadcast below still reports OK.
                            Toast.makeText(getApplicationContext(),
                                    "Error JsonKoril Service: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                       }
                        // Reached after each successful response, whether the loop finished or
                        // stopped on a JSONException, so receivers learn that the refresh ended.
                        fertsch();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No broadcast is sent on this path, so a receiver waiting for
                // ACTION_JsonIntentService hears nothing when the request fails.
                VolleyLog.d("RequestInfo", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(),
                        Toast.LENGTH_SHORT).show();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Sends the fixed value OK under JASON_OUT, so the receiver learns that a response was
     * handled, not how many rows it held.
     */
    private void fertsch() {
    Log.e(VolleyLog.TAG, "json fertsch");
        // Sende Broadcast
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_JsonIntentService);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_KEY_OUT, "OK" );
        sendBroadcast(broadcastIntent);
    }
}
