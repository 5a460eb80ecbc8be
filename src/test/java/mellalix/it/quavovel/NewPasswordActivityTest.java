/*
 * Tests the password reset request screen. It fills its user name field from the stored UserName.
 * Its request button then shows an error dialog for an unknown address, or a success dialog whose
 * OK closes the screen.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewPasswordActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The button is the second child of the user name field's parent; the shadow is reset first so
     * the wait sees only the dialog of this tap.
     */
    private static AlertDialog request(NewPasswordActivity a) {
        ShadowAlertDialog.reset();
        View button = ((ViewGroup) a.findViewById(R.id.userName).getParent()).getChildAt(1);
        button.performClick();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void storedUserNameIsRequestedAndAnUnknownOneIsRefused() {
        // The preference is committed before the screen is built, since the field is already
        // filled when the screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("UserName", StandIn.EMAIL).commit();
        NewPasswordActivity a = Robolectric.buildActivity(NewPasswordActivity.class).setup().get();
        TextView name = a.findViewById(R.id.userName);
        assertEquals(StandIn.EMAIL, name.getText().toString());

        name.setText("nessuno@example.com");
        AlertDialog refused = request(a);
        assertEquals(a.getString(R.string.erroreDuranteLaRichiessta), shadowOf(refused).getTitle().toString());
        assertEquals(a.getString(R.string.questoUtenteNonEStatoTrovatoOIndirizzoDiPostaElettronicaNonEValido), shadowOf(refused).getMessage().toString());
        // A refused request leaves the screen open for another try.
        assertFalse(a.isFinishing());

        name.setText(StandIn.EMAIL);
        AlertDialog ok = request(a);
        assertEquals(a.getString(R.string.richiestaProcedendoAllaPassword), shadowOf(ok).getTitle().toString());
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK button posted, so the finish can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
