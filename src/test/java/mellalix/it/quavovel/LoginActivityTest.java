/*
 * Drives the login screen under Robolectric through its views, with the StandIn rule applied to
 * every test. The login helper fills the email and password fields, sets the remember box and taps
 * the button. Each test then waits for a started activity or an alert dialog. Results are checked
 * through the started intent, the default shared preferences the screen writes, and alert titles
 * compared with the screen's own string resources.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.deadline.User;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Both are set up for each test instance; prefs is the default preferences file the screen
     * writes, and the last test also seeds it before building a second screen.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    /**
     * The button is found as the fourth child of the email field's parent, so the test depends on
     * that layout order: a view added earlier in that container would make it tap something else.
     */
    private static void login(LoginActivity a, String email, String password, boolean remember) {
        ((EditText) a.findViewById(R.id.ed)).setText(email);
        ((EditText) a.findViewById(R.id.ep)).setText(password);
        ((CheckBox) a.findViewById(R.id.ckRemember)).setChecked(remember);
        ((ViewGroup) a.findViewById(R.id.ed).getParent()).getChildAt(3).performClick();
    }

    /**
     * Waits for an alert and reads its title, then resets the shadow so the next call waits for a
     * new dialog instead of returning the previous one at once.
     */
    private static String dialogTitle() {
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        ShadowAlertDialog.reset();
        return title;
    }

    @Test
    public void rememberedLoginOpensTheDeadlinesAndStoresTheAccount() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(a, StandIn.EMAIL, StandIn.PASSWORD, true);

        StandIn.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InScadenzaActivity.class.getName(), next.getComponent().getClassName());
        // The User travels as a parcelable inside a bundle, both keyed "User"; its id and token
        // must match the stored ones because remember was ticked.
        User user = next.getBundleExtra("User").getParcelable("User");
        assertEquals("Mario", user.name);
        assertEquals(user.id, prefs.getInt("UserId", 0));
        assertEquals(user.token, prefs.getString("Token", ""));
        assertEquals(StandIn.EMAIL, prefs.getString("UserName", ""));
        // The login screen finishes itself once the next screen has started.
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutRememberMeOnlyTheNotificationKeysKeepTheUser() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(a, StandIn.EMAIL, StandIn.PASSWORD, false);
        StandIn.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The defaults of -1 and null are chosen so these asserts prove the keys were written as 0
        // and an empty string, not just left absent.
        assertEquals(0, prefs.getInt("UserId", -1));
        assertEquals("", prefs.getString("Token", null));
        assertNotEquals(0, prefs.getInt("UserIdForNotifications", 0));
    }

    @Test
    public void wrongPasswordInactiveAccountAndEmptyFieldShowTheirDialogs() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The three attempts run in turn on one screen; dialogTitle resets between them, so each
        // title comes from its own attempt and none of them may start another activity.
        login(a, StandIn.EMAIL, "wrong", true);
        assertEquals(a.getString(R.string.loginFallito), dialogTitle());
        login(a, StandIn.DISABLED_EMAIL, StandIn.DISABLED_PASSWORD, true);
        assertEquals(a.getString(R.string.AccountInattivo), dialogTitle());
        login(a, StandIn.EMAIL, "", true);
        assertEquals(a.getString(R.string.controllareDati), dialogTitle());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void panelAndLinksOpenTheirScreens() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The panel is the first child of fragmentContainer; it starts visible and the close
        // button hides it.
        View panel = ((ViewGroup) a.findViewById(R.id.fragmentContainer)).getChildAt(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.findViewById(R.id.closeButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.createAccountButton).performClick();
        assertEquals(NewAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Children 2, 3 and 4 of the container's parent are taken by position: account creation,
        // new password and the contact mail chooser.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.fragmentContainer).getParent();
        root.getChildAt(2).performClick();
        assertEquals(NewAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        root.getChildAt(3).performClick();
        assertEquals(NewPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        root.getChildAt(4).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a mailto intent whose address is the login_contact_email string.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(a.getString(R.string.login_contact_email), mail.getData().getSchemeSpecificPart());

        // commit writes IsNewAccountRichiesto before the second screen is built, and with it
        // stored that screen has no createAccountButton.
        prefs.edit().putBoolean("IsNewAccountRichiesto", true).commit();
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(null, b.findViewById(R.id.createAccountButton));
    }
}
