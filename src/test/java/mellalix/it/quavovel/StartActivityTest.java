package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.deadline.DeadlineCollection;
import app.deadline.User;
import app.util.ApiClient;
import app.util.CalendarHelper;
import stub.HostJobScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class StartActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Waits until the activity has shown a dialog, since it appears only after background work
     * posts to the main looper.
     */
    private static AlertDialog waitForDialog() {
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Marks today's news as read, so no news dialog opens and the latest dialog is the one under
     * test.
     */
    private void newsAlreadyRead() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("NewsMessageDataRead", CalendarHelper.getTodayIso()).commit();
    }

    /**
     * Waits until the activity has started another activity, then takes that intent from the
     * shadow.
     */
    private static Intent nextStarted(StartActivity a) {
        StandIn.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void storedAccountShowsTheNewsOnceThenOpensTheDeadlinesWithTheUser() {
        User stored = StandIn.storeAccount(ctx, StandIn.EMAIL, StandIn.PASSWORD);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();

        AlertDialog news = waitForDialog();
        assertNotNull(((TextView) news.findViewById(R.id.titleText)).getText());
        // Showing the news stores today's ISO date as read, so a later launch the same day skips
        // it.
        assertEquals(CalendarHelper.getTodayIso(), PreferenceManager.getDefaultSharedPreferences(ctx).getString("NewsMessageDataRead", null));
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // runEnqueuedWork returns how much queued work it ran, so the loop ends once the deadline
        // fetch has been queued and run.
        StandIn.waitUntil(() -> HostJobScheduler.runEnqueuedWork() > 0);
        Intent next = nextStarted(a);
        assertEquals(InScadenzaActivity.class.getName(), next.getComponent().getClassName());
        Bundle b = next.getBundleExtra("User");
        // The user travels inside a nested Bundle under the same key, and its id must match the
        // stored account.
        assertEquals(stored.id, ((User) b.getParcelable("User")).id);
        assertTrue(((DeadlineCollection) b.getParcelable("QuavovelEx")) != null);
        assertTrue(StartActivity.started);
        assertTrue(a.isFinishing());

        // the retry check finds the main screen open: no new request, no failure dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // The same dialog instance means the retry check opened no failure dialog.
        assertSame(news, ShadowAlertDialog.getLatestAlertDialog());
        // Zero means the retry check queued no new work.
        assertEquals(0, HostJobScheduler.runEnqueuedWork());
    }

    @Test
    public void disabledAccountAndStaleTokenShowTheirDialogThenLogin() {
        newsAlreadyRead();
        // This account's login succeeds but the account is disabled, which leads to the
        // user-not-enabled dialog.
        StandIn.storeAccount(ctx, StandIn.DISABLED_EMAIL, StandIn.DISABLED_PASSWORD);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog d = waitForDialog();
        assertEquals(ctx.getString(R.string.user_not_enabled_title), shadowOf(d).getTitle().toString());
        d.cancel();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Clears the first dialog so waitForDialog does not return it for the second launch.
        ShadowAlertDialog.reset();
        StandIn.storeAccount(ctx, StandIn.EMAIL, StandIn.PASSWORD);
        // Only the session token is made stale; the notification token from storeAccount is left
        // as it was.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("Token", "stale").commit();
        a = Robolectric.buildActivity(StartActivity.class).setup().get();
        d = waitForDialog();
        assertEquals(ctx.getString(R.string.session_expired_title), shadowOf(d).getTitle().toString());
        // the pending retry check asks for the user no more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // After the delay the retry count is still 1, so the check did not ask for the user again.
        assertEquals(1, a.retryCount);
        d.cancel();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void anAddressTheNetworkCheckCannotOpenIsNotReachable() {
        // Built with a null second argument, the client is expected to report false for a public
        // host name it cannot open in this environment.
        assertFalse(new ApiClient(ctx, null).isReachable("www.google.com"));
    }

    @Test
    public void noStoredAccountOpensLogin() {
        newsAlreadyRead();
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // No dialog at all: with no account, the activity goes straight to login.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
