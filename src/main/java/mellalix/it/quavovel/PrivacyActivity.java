/*
 * Shows a web page in a WebView, loading the address held in a string resource each time the
 * screen starts; the toolbar's home button closes the screen.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import app.util.ActivityViews;

import loading.LoadingActivity;

public class PrivacyActivity extends LoadingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowUtils.setupWindow( getWindow() );
		setContentView(R.layout.activity_privacy);

		// Setup toolbar
		ActivityViews.setupToolbar(this, R.id.toolbar, true);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onStart() {
		super.onStart();
		WebView w = findViewById(R.id.webView);
		if (w != null)
		{
			// A failure while starting the load is logged so the screen still opens.
			try {
				w.loadUrl( getString(R.string.google_doc_settings_link));
			} catch (Exception e) {
				Log.e("PrivacyActivity", "onStart - " + e.getMessage());
			}
		}
	}

}
