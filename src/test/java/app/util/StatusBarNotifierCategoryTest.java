/*
 * Checks that a deadline notification takes its large icon from the cached category with the
 * deadline's server id, and gets none when that id is not in the cache. The test first loads the
 * categories into the cache. It then posts one single-deadline alert per id through notifyCategory
 * and reads back the only notification posted.
 */
package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.deadline.Category;
import app.deadline.DeadlineFilter;
import app.deadline.User;
import mellalix.it.quavovel.StandIn;

/** The notification's large icon is the letter badge of the notified deadline's category, read from the cache by server id. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarNotifierCategoryTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Builds one deadline whose category carries only the given id, posts it as an alert, and
     * returns the notification the manager then holds.
     */
    static Notification notifyCategory(Context context, int categoryId) {
        DeadlineFilter item = new DeadlineFilter();
        item.text = "Bollo auto";
        item.category = new Category();
        item.category.id = categoryId;
        ArrayList<DeadlineFilter> items = new ArrayList<>();
        items.add(item);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the size check below wait for this alert alone, so get(0) is the
        // one just posted and not one left from an earlier call.
        manager.cancelAll();
        new StatusBarNotifier(context).setNotificationAlert("Scadenze", "1", items, 0, false, null, false);
        // Polls until exactly one notification is posted, so an alert posted after
        // setNotificationAlert returns is still seen.
        StandIn.waitUntil(() -> shadowOf(manager).size() == 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void theCachedCategoryGivesTheLargeIconAndAnUncachedOneNone() {
        Context context = RuntimeEnvironment.getApplication();
        User user = StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
        StandIn.loadCategories(context, user);

        // Id 2 is among the categories loadCategories put in the cache; id 9 is not.
        assertNotNull(notifyCategory(context, 2).getLargeIcon());
        assertNull(notifyCategory(context, 9).getLargeIcon());
    }
}
