/*
 * Fetches a JSON object holding a current notice and shows its heading, text and date in three
 * text views. onCreate wires the views, makes the OK button close the screen and starts the
 * request only when online; otherwise it shows the no-internet string. A non-cancelable progress
 * dialog covers the request and is hidden on success, on a parse error, on a network error or on
 * pause.
 */
package de.pritania.tfixadmin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import de.pritania.R;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.TfixUtilOnline;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfo extends AppCompatActivity {
    private static String TAG = RequestInfo.class.getSimpleName();
    private Button btnAktuellInfoOk;
    private TextView txtResponse;
    private TextView uebResponse;
    private TextView footResponse;
    ActionBar actionBar;
    TfixUtilOnline tu;

    /**
     * Rebuilt for each response as the info text followed by two line breaks.
     */
    private String jsonResponse;

    private String urlJsonObj = "http://203.0.113.10/datenbanken/aktuelle_info.json";

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
        tu = new TfixUtilOnline(this);
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.aktuelle_info);
        btnAktuellInfoOk = findViewById(R.id.btnAktuellOk);
        txtResponse = findViewById(R.id.txtResponse);
        uebResponse = findViewById(R.id.intrResponse);
        footResponse = findViewById(R.id.footerResponse);
        // Progressbar Deklaration
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Hole aktuelle Daten...");
        // Not cancelable, so the back key cannot dismiss it; it goes away only through
        // hidepDialog.
        pDialog.setCancelable(false);
        btnAktuellInfoOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When offline, no request is made and no dialog appears.
        if (tu.isOnline()) {
            makeJsonObjectRequest();
        } else {
            txtResponse.setText(R.string.keinInternet);
        }

    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog off screen if the response arrives after the activity
        // has left the foreground.
        if (pDialog.isShowing())
            hidepDialog();
        super.onPause();
    }

    private void makeJsonObjectRequest() {
        showpDialog();

        // GET with a null body. Volley delivers both listeners on the main thread, so they may set
        // views directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlJsonObj, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    // Parsing json object response
                    // response will be a json object
                    String info = response.getString("info");
                    String datum = response.getString("datum");
                    String ueberschrift = response.getString("ueberschrift");
                    jsonResponse = "";
                    jsonResponse += info + "\n\n";
                    uebResponse.setText(ueberschrift);
                    txtResponse.setText(jsonResponse);
                    footResponse.setText(datum);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Sits after the try/catch so the dialog is hidden on both success and a parse
                // error.
                hidepDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the views keep their layout text, and the error
                // message is logged and shown as a toast.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // hide the progress dialog
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Both helpers check isShowing, so extra calls are harmless.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
