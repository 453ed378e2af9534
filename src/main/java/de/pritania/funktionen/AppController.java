/*
 * An Application subclass that exposes itself through the static getInstance and lazily creates
 * one Volley queue, shared by every addToRequestQueue call. getInstance returns null until
 * onCreate has run.
 */
package de.pritania.funktionen;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application der App mit der einen Volley-Warteschlange für alle Server-Anfragen.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The queue is created on first use with the application context, so it keeps no activity
        // alive. If the field is already set, that queue is used as it is.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
