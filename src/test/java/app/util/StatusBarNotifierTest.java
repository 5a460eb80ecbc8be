/*
 * Checks which icons and which channel sound StatusBarNotifier gives an alert, depending on how
 * many distinct categories its deadlines have and on the sound argument. Each test posts through
 * setNotificationAlert and reads notification 1 straight back from the shadow manager.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.deadline.Category;
import app.deadline.DeadlineFilter;
import mellalix.it.quavovel.R;

@RunWith(RobolectricTestRunner.class)
public class StatusBarNotifierTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Makes one deadline per id, in the given order, with text "d" plus the id; the tests use an
     * id of 0 for a deadline without a category.
     */
    private static ArrayList<DeadlineFilter> deadlines(int... categoryIds) {
        ArrayList<DeadlineFilter> list = new ArrayList<>();
        for (int id : categoryIds) {
            DeadlineFilter f = new DeadlineFilter();
            f.text = "d" + id;
            f.category = new Category();
            f.category.id = id;
            list.add(f);
        }
        return list;
    }

    @Test
    public void oneDeadlineWithoutCategoryGetsTheDefaultLetterIcon() {
        new StatusBarNotifier(context).setNotificationAlert("t", "s", deadlines(0), Color.MAGENTA, true, "", false);

        // Read with no wait: the test expects the alert to be posted under id 1 by the time the
        // call returns.
        Notification n = shadowOf(notifications).getNotification(1);
        assertNotNull(n.getLargeIcon());
        assertEquals(R.drawable.ic_stat_reminder, n.getSmallIcon().getResId());
    }

    @Test
    public void severalCategoriesWithoutSoundPostPlainAndSilent() {
        new StatusBarNotifier(context).setNotificationAlert("t", "s", deadlines(1, 2), Color.MAGENTA, false, "", false);

        Notification n = shadowOf(notifications).getNotification(1);
        // Two categories, 1 and 2, give no letter badge and the several-reminders small icon.
        assertNull(n.getLargeIcon());
        assertEquals(R.drawable.ic_stat_reminders_more, n.getSmallIcon().getResId());
        // With the sound argument false, the channel with id "10001" exists and has no sound.
        assertNull(notifications.getNotificationChannel("10001").getSound());
    }
}
