/*
 * Tests the account request form by filling its fields, tapping the submit button and reading the
 * alert dialog that follows. Local checks (empty name, mismatched or short password, bad address)
 * and a server refusal each show their own title. A successful request stores
 * IsNewAccountRichiesto and closes the form once OK is tapped.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewAccountActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Built once per test instance, so every test starts from a fresh form.
     */
    private NewAccountActivity a = Robolectric.buildActivity(NewAccountActivity.class).setup().get();

    /**
     * Submit and the show-password toggle are found by position in this container, as children 6
     * and 5, so the tests depend on that layout order.
     */
    private ViewGroup form() {
        return (ViewGroup) a.findViewById(R.id.nome).getParent();
    }

    private AlertDialog submit(String name, String email, String password, String confirm) {
        ((EditText) a.findViewById(R.id.nome)).setText(name);
        ((EditText) a.findViewById(R.id.cognome)).setText("Bianchi");
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.pwdReg)).setText(password);
        ((EditText) a.findViewById(R.id.ConfermaPwdReg)).setText(confirm);
        // Reset first, so the wait below sees the dialog of this tap and not one left by an
        // earlier submit in the same test.
        ShadowAlertDialog.reset();
        form().getChildAt(6).performClick();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog d) {
        return shadowOf(d).getTitle().toString();
    }

    @Test
    public void accountRequestStoresTheFlagAndCloses() {
        // The leading space and mixed case in the address still lead to a successful request.
        AlertDialog d = submit("Anna", " Anna.Bianchi@Example.com", "segreto1", "segreto1");
        assertEquals(a.getString(R.string.richiestaCreazioneAccountAvvenutaConSuccesso), title(d));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("IsNewAccountRichiesto", false));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK button so that the finish can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void localChecksAndTheServersBadAddress() {
        assertEquals(a.getString(R.string.controllareDatiAnagrafici), title(submit("", "anna@example.com", "segreto1", "segreto1")));
        assertEquals(a.getString(R.string.passwordDiversa), title(submit("Anna", "anna@example.com", "segreto1", "segreto2")));
        // Six characters are refused as too short; the seven-character password in the next two
        // calls passes every local check.
        assertEquals(a.getString(R.string.passwordTroppoCorta), title(submit("Anna", "anna@example.com", "segret", "segret")));
        assertEquals(a.getString(R.string.indirizzoEmailErrato), title(submit("Anna", "anna.example.com", "segreto", "segreto")));
        // Unlike the address above, this one passes the local check, and the server refuses it
        // with a message that names it.
        AlertDialog bad = submit("Anna", "anna@example", "segreto", "segreto");
        assertEquals(a.getString(R.string.erroreDuranteLaRegistrazione), title(bad));
        assertEquals(a.getString(R.string.indirizzoEmailXNonValido, "anna@example"), shadowOf(bad).getMessage().toString());
        // None of the refused requests may set the flag.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("IsNewAccountRichiesto", false));
    }

    @Test
    public void showPasswordUnmasksBothFields() {
        // The first tap shows both passwords and the second masks them again; only the variation
        // bits are compared, because the input type also carries class bits.
        form().getChildAt(5).performClick();
        int variation = InputType.TYPE_MASK_VARIATION;
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) a.findViewById(R.id.pwdReg)).getInputType() & variation);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) a.findViewById(R.id.ConfermaPwdReg)).getInputType() & variation);
        form().getChildAt(5).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) a.findViewById(R.id.pwdReg)).getInputType() & variation);
    }
}
