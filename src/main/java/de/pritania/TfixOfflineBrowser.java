package de.pritania;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the URL passed in the "url" extra inside an in-app WebView with JavaScript and zoom
 * enabled.
 */
public class TfixOfflineBrowser extends AppCompatActivity {
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_web);
		// Holt sich den Browser-Link
		String url = getIntent().getExtras().getString("url");


		wv = findViewById(R.id.offline_view);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
		// Keeps followed links inside this WebView instead of handing them to another app.
		wv.setWebViewClient(offlineClient);
		wv.loadUrl(url);
	}

	/**
	 * Steuerung der Zurück-Taste der WebView
	 *
	 * @param keyCode Taste, die gedrückt wird
	 * @param event   Android Event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Wenn die Back-Taste gedrückt wird
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			// geht eine Seite zurück
			wv.goBack();
			return true;
		}
		// With no WebView history left, the default handling runs and the activity is closed.
		return super.onKeyDown(keyCode, event);
	}

	private final WebViewClient offlineClient = new WebViewClient() {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};

}
