/*
 * Robolectric tests that drive UserDataActivity through its account screen and delete flow, and
 * through the dialog shown when its stored session is not accepted. The first test reads the
 * loaded name, surname, email and date fields. It then checks that the first button starts
 * NewPasswordActivity, and walks the second button's password dialog through empty, wrong,
 * cancelled and correct passwords. The second test checks that cancelling the session-expired
 * dialog finishes the activity. Loaded values and follow-up dialogs are awaited with
 * StandIn.waitUntil rather than read right after setup().
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static String text(UserDataActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Buttons are found by position: the last two children of the view group holding date_text.
     * For example, with 7 children, index 0 clicks child 5 and index 1 clicks child 6. Reordering
     * that layout breaks these tests.
     */
    private static void clickButton(UserDataActivity a, int index) {
        ViewGroup column = (ViewGroup) a.findViewById(R.id.date_text).getParent();
        column.getChildAt(column.getChildCount() - 2 + index).performClick();
    }

    /**
     * Opens the delete dialog and types the password. It presses OK, then waits until a different
     * dialog is the latest one and returns that result dialog. The ask reference is what tells the
     * old dialog from the new one.
     */
    private static AlertDialog confirmWithPassword(UserDataActivity a, String password) {
        clickButton(a, 1);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.password_edit)).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTheAccountAndDeletesItBehindThePassword() {
        StandIn.storeAccount(ctx, StandIn.EMAIL, StandIn.PASSWORD);
        UserDataActivity a = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        StandIn.waitUntil(() -> text(a, R.id.name_text).length() > 0);
        assertEquals("Mario", text(a, R.id.name_text));
        assertEquals("Rossi", text(a, R.id.user_name_text));
        assertEquals(StandIn.EMAIL, text(a, R.id.email_text));
        assertEquals("15/01/2024", text(a, R.id.date_text));

        clickButton(a, 0);
        assertEquals(NewPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // An empty password and a wrong one each end in their own titled dialog.
        assertEquals(a.getString(R.string.password_required_title), shadowOf(confirmWithPassword(a, "")).getTitle().toString());
        assertEquals(a.getString(R.string.delete_failed_title), shadowOf(confirmWithPassword(a, "wrong")).getTitle().toString());
        clickButton(a, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work so the cancel toast is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());

        AlertDialog deleted = confirmWithPassword(a, StandIn.PASSWORD);
        assertEquals(a.getString(R.string.user_deleted_title), shadowOf(deleted).getTitle().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // After deletion the identity keys are overwritten with 0 and "", not removed; a removed
        // key would read as the -1 or null defaults here.
        assertEquals(0, prefs.getInt("UserId", -1));
        assertEquals(0, prefs.getInt("UserIdForNotifications", -1));
        assertEquals("", prefs.getString("Token", null));
        assertEquals("", prefs.getString("UserName", null));
        deleted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void staleTokenShowsTheReloginDialog() {
        // commit() writes synchronously, so onCreate of the activity built next already sees this
        // user id and a token that no login produced.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("UserId", 1).putString("Token", "stale").commit();
        UserDataActivity a = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.session_expired_title), shadowOf(d).getTitle().toString());
        d.cancel();
        // Runs the cancel handling queued on the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, a.isFinishing());
    }
}
