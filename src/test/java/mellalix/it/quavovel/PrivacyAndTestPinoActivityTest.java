/*
 * Checks two small screens: the privacy screen loads the google_doc_settings_link string into its
 * WebView, and TestPinoActivity turns the system bar insets it receives into padding on its main
 * view.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTestPinoActivityTest {

    @Test
    public void privacyLoadsItsLink() {
        PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(a.getString(R.string.google_doc_settings_link), shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void testPinoPadsItsRootByTheSystemBars() {
        TestPinoActivity a = Robolectric.buildActivity(TestPinoActivity.class).setup().get();
        View main = a.findViewById(R.id.main);
        // Insets of 1, 2, 3 and 4 for left, top, right and bottom must come back as the same four
        // paddings, which shows each side maps to its own edge.
        ViewCompat.dispatchApplyWindowInsets(main, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(1, main.getPaddingLeft());
        assertEquals(2, main.getPaddingTop());
        assertEquals(3, main.getPaddingRight());
        assertEquals(4, main.getPaddingBottom());
    }
}
