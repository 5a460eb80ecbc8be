package mellalix.it.quavovel.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.database.DeadlineDao;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.util.AlarmScheduler;
import app.util.CalendarHelper;
import mellalix.it.quavovel.InScadenzaActivity;
import mellalix.it.quavovel.StandIn;
import mellalix.it.quavovel.StartActivity;
import stub.HostJobScheduler;

/**
 * The HostJobScheduler shadow holds the work the alarm receivers queue, so StandIn.fire can run it
 * in the test thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class InScadenzaAlarmServiceTest {

    /**
     * Intent action of the exact timed alarm, which alarmFor uses to pick it out from the daily
     * alarm in the scheduled list.
     */
    private static final String EXACT = "mellalix.it.quavovel.ACTION_EXACT_ALARM_QUAVOVEL_RECEIVER";

    @Rule
    public StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    /**
     * The machine's default zone, captured before any test changes it; without the restore, a
     * changed default would carry over to later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A zone in which the clock now reads hour:00 (to the minute), whatever the machine's zone and time. */
    private static TimeZone zoneWhereItIs(int hour) {
        // Minutes since the epoch modulo 1440 is the current UTC minute of the day, because the
        // epoch starts at UTC midnight.
        int utcMinutes = (int) (System.currentTimeMillis() / 60000 % 1440);
        // The offset is shifted into -720..719 minutes so it stays a valid offset; for example,
        // for hour 10 at UTC 14:25 (865 minutes), floorMod(600 - 865 + 720, 1440) - 720 = -265, an
        // offset of -4:25, and local time is 10:00.
        int offset = Math.floorMod(hour * 60 - utcMinutes + 720, 1440) - 720;
        return TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60));
    }

    private static List<CharSequence> lines(Notification n) {
        return Arrays.asList(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    /**
     * Returns the first scheduled alarm whose saved intent carries the action, or null when none
     * does, which withoutExactAlarmsNoTimedAlarmIsArmed relies on.
     */
    private ScheduledAlarm alarmFor(String action) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    private void fireDailyAlarm() throws Exception {
        new AlarmScheduler(context).initAlarm();
        // getNextScheduledAlarm also removes the alarm from the shadow's list, so later checks of
        // the scheduled alarms see only what the fired run armed.
        StandIn.fire(alarms.getNextScheduledAlarm().operation);
    }

    @Test
    public void theAlarmNotifiesTheStoredUsersDueDeadlines() throws Exception {
        StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);

        fireDailyAlarm();

        // the due deadlines without a time (the seed's "Dentista" has one), in the deadline channel
        Notification n = shadowOf(notifications).getNotification(1);
        List<CharSequence> lines = lines(n);
        assertEquals(2, lines.size());
        assertEquals("Bollo auto > 3 gg", lines.get(0).toString());
        assertTrue(lines.get(1).toString().startsWith("Affitto > "));
        assertEquals("2 quavovel in scadenza", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("10001", n.getChannelId());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications.getNotificationChannel("10001").getSound());
        assertEquals(StartActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // today's news, and the alarm moved to tomorrow morning (06:30 at the earliest, so hours away)
        assertEquals("Benvenuto", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        // The fired daily alarm was already taken off the list, so this single alarm is the one
        // the run armed again.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 6 * 3600 * 1000L);
    }

    @Test
    public void aDeadlineWithATimeGetsItsTimedNotification() throws Exception {
        StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // the seed's "Dentista" is due at 10:30: the clock reads 10:00 when the daily alarm runs ...
        TimeZone.setDefault(zoneWhereItIs(10));
        fireDailyAlarm();

        ScheduledAlarm exact = alarmFor(EXACT);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(exact.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // ... and 11:00 when the exact alarm fires
        TimeZone.setDefault(zoneWhereItIs(11));
        StandIn.fire(exact.operation);
        // The exact alarm's work delivers its result through the main looper, so the test waits
        // until notification 1 lists the timed deadline.
        StandIn.waitUntil(() -> lines(shadowOf(notifications).getNotification(1)).get(0).toString().startsWith("Dentista > "));
        assertEquals(1, lines(shadowOf(notifications).getNotification(1)).size());
        // Once its timed notification has gone out, no timed deadline is left in the DAO.
        assertEquals(0, new DeadlineDao(context).getAll().items.size());
    }

    @Test
    public void theTimedServiceNotifiesOnlyWhatIsDueAndArmsTheNextTime() throws Exception {
        StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
        // At 11:00 the deadlines at 10:30 and 11:00 are due and the one at 12:15 is not.
        TimeZone.setDefault(zoneWhereItIs(11));
        DeadlineDao dao = new DeadlineDao(context);
        dao.insert(timed("Dentista", "10:30"));
        dao.insert(timed("Palestra", "12:15"));
        dao.insert(timed("Farmacia", "11:00"));
        // Arms the exact alarm directly, without a daily run, so only the three deadlines inserted
        // above are in play.
        new AlarmScheduler(context).initExactAlarm(10, 30);

        StandIn.fire(alarmFor(EXACT).operation);

        StandIn.waitUntil(() -> shadowOf(notifications).getNotification(1) != null);
        // The lines are turned into Strings, because a CharSequence from the extras need not be
        // equal to a String with the same text.
        assertEquals(Arrays.asList("Dentista > 0 gg", "Farmacia > 0 gg"), Arrays.asList(lines(shadowOf(notifications).getNotification(1)).stream().map(CharSequence::toString).toArray()));
        assertEquals(1, dao.getAll().items.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor(EXACT).triggerAtTime);
        // With two deadlines notified and removed, the alarm is armed again for the one still
        // pending, 12:15.
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
    }

    /**
     * Builds a timed deadline with only the fields the timed service reads set: name, time, a
     * fixed first due date and an empty subject.
     */
    private static Deadline timed(String name, String time) {
        Deadline d = new Deadline();
        d.name = name;
        d.time = time;
        d.firstDueDate = "20240101";
        d.subject = "";
        return d;
    }

    @Test
    public void withoutExactAlarmsNoTimedAlarmIsArmed() throws Exception {
        StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        TimeZone.setDefault(zoneWhereItIs(10));

        fireDailyAlarm();

        assertNull(alarmFor(EXACT));
        // Without permission for exact alarms, the daily run stores no timed deadlines for later.
        assertEquals(0, new DeadlineDao(context).getAll().items.size());
    }

    @Test
    public void aFailedFetchLeavesTheRetryAlarmAndNoDeadlineNotification() throws Exception {
        StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
        // An unusable notification token makes the daily fetch fail while the account is still
        // stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TokenForNotifications", "expired").commit();
        long now = System.currentTimeMillis();

        fireDailyAlarm();

        assertNull(shadowOf(notifications).getNotification(1));
        // The default of -1 tells an unset count apart from the 0 the failed run is expected to
        // write.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context).getInt("NumQuavovelImminenti", -1));
        long retry = alarms.peekNextScheduledAlarm().triggerAtTime - now;
        // The retry is expected 15 minutes after now; the upper bound of 16 minutes leaves room
        // for the time the run takes after now was read.
        assertTrue(retry >= 15 * 60000 && retry < 16 * 60000);
    }

    @Test
    public void theAlarmDoesNothingWithoutAUserOrWithAlertsOff() throws Exception {
        // With no stored account, the run posts nothing and arms nothing.
        fireDailyAlarm();
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
        // Alerts switched off in preferences stop the run even when an account is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("AlertEnabled", false).commit();
        fireDailyAlarm();
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

}
