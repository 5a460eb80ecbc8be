/*
 * Checks that a boot-completed or package-replaced broadcast arms the receiver alarm again, about
 * ten seconds later. After each broadcast the main looper is run so the receiver executes. The one
 * scheduled alarm is then taken off the shadow AlarmManager and checked.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * The trigger time must fall between before + 10 s and now + 10 s; e.g. before at 1,000 ms
     * requires at least 11,000. Taking the alarm off the queue and then finding the queue empty
     * shows that exactly one was scheduled.
     */
    private void assertDailyAlarmArmedSoon(long before) {
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("mellalix.it.quavovel.ACTION_ALARM_QUAVOVEL_RECEIVER", fires.getAction());
        assertEquals(AlarmQuavovelReceiver.class.getName(), fires.getComponent().getClassName());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 10000 && alarm.triggerAtTime <= System.currentTimeMillis() + 10000);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void afterBootOrAnUpdateTheAlarmIsArmedAgain() {
        long before = System.currentTimeMillis();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so it must be idled before the alarm
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertDailyAlarmArmedSoon(before);

        // Reset so the second window is measured from the second broadcast.
        before = System.currentTimeMillis();
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertDailyAlarmArmedSoon(before);
    }
}
