package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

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
import app.util.CalendarHelper;
import stub.HostJobScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class StartActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static AlertDialog waitForDialog() {
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void newsAlreadyRead() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("NewsMessageDataRead", CalendarHelper.getTodayIso()).commit();
    }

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
        assertEquals(CalendarHelper.getTodayIso(), PreferenceManager.getDefaultSharedPreferences(ctx).getString("NewsMessageDataRead", null));
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitUntil(() -> HostJobScheduler.runEnqueuedWork() > 0);
        Intent next = nextStarted(a);
        assertEquals(InScadenzaActivity.class.getName(), next.getComponent().getClassName());
        Bundle b = next.getBundleExtra("User");
        assertEquals(stored.id, ((User) b.getParcelable("User")).id);
        assertTrue(((DeadlineCollection) b.getParcelable("QuavovelEx")) != null);
        assertTrue(StartActivity.started);
        assertTrue(a.isFinishing());
    }

    @Test
    public void noStoredAccountOpensLogin() {
        newsAlreadyRead();
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
