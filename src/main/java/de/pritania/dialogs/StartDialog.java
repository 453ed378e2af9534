/*
 * Shows a start-up info dialog that, when the device is online, loads a JSON notice from a server
 * and puts its header, body and date into three text views. onCreateView binds the views and
 * builds a non-cancelable progress dialog, then either starts the request or shows an offline
 * text. makeJsonObjectRequest shows the progress dialog and queues a Volley GET. Both callbacks
 * write to views bound in onCreateView and hide the progress dialog, and onPause hides it too.
 */
package de.pritania.dialogs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import de.pritania.R;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtilOnline;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StartDialog extends DialogFragment {
    private String URLTOSERVER = "https://app-server.example/tfix";
    private TfixStarter ts;
    private TfixUtilOnline tu;
    private TextView txtResponse;
    private TextView uebResponse;
    private TextView footResponse;
    /**
     * This is rebuilt from an empty string on every successful response, so repeated loads never
     * pile up text.
     */
    private String jsonResponse;
    private String TAG = "Start Dialog :";
    /**
     * Created in onCreateView. onPause dereferences it, so onCreateView must have run first.
     */
    private ProgressDialog pDialog;

    public StartDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.start_dialog, container);
        ts = new TfixStarter(getActivity());
        tu = new TfixUtilOnline(getActivity());

        getDialog().setTitle("Tfix-Info");
        TextView info_field = rootView.findViewById(R.id.startDialog_info);
        info_field.setText(R.string.start_hilfe_dialog);
        txtResponse = rootView.findViewById(R.id.startDialog_response);
        uebResponse = rootView.findViewById(R.id.startDialog_response_header);
        footResponse = rootView.findViewById(R.id.startDialog_response_footer);
        // It is not cancelable, so only hidepDialog closes it, called from a request callback or
        // from onPause.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Hole aktuelle Daten...");
        pDialog.setCancelable(false);
        // Watch for button clicks.
        Button myButton = rootView.findViewById(R.id.btn_donate);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // The text views and pDialog must already be assigned here, because the request and its
        // callbacks use them.
        if (tu.isOnline()) {
            makeJsonObjectRequest();
        } else {
            txtResponse.setText(R.string.start_dialog_info_kein_internet);
        }
        return rootView;
    }

    private void makeJsonObjectRequest() {
        showpDialog();
        String url = URLTOSERVER + "/data/aktuelle_info_tfix_2_0.json";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // All three keys are read before any view changes. A missing key therefore throws
                // JSONException and leaves every view as it was, apart from the toast.
                try {
                    String message = response.getString("info");
                    String datum = response.getString("datum");
                    String header = response.getString("ueberschrift");

                    // Parsing json object response
                    // response will be a json object

                    jsonResponse = "";
                    jsonResponse += message + "\n";
                    uebResponse.setText(header);

                    byte[] temp;
                    String res = null;
                    try {
                        // The message's chars are taken as Latin-1 bytes and those bytes are
                        // decoded as UTF-8. Java guarantees both charsets, so the catch is not
                        // expected to run.
                        temp = jsonResponse.getBytes("ISO-8859-1");
                        res = new String(temp, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    txtResponse.setText(res);
                    footResponse.setText(datum);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The text view's context stays set after the user has closed the dialog.
                    Toast.makeText(txtResponse.getContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                // This sits after the try/catch, so the progress dialog closes on both the success
                // path and the JSON failure path.
                hidepDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses arrive here instead of in
                // onResponse, and the progress dialog must still be hidden.
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                Toast.makeText(txtResponse.getContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // hide the progress dialog
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onPause() {
        // Hides the progress window when the fragment pauses. A response that arrives later calls
        // hidepDialog again, which does nothing because it checks isShowing.
        if (pDialog.isShowing())
            hidepDialog();
        super.onPause();
    }

    private void showpDialog() {
        // The guard keeps repeated requests from calling show() on a dialog that is already
        // visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
