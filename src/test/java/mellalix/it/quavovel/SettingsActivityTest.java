/*
 * Robolectric test of SettingsActivity's full cycle. It loads the switches from preferences and
 * picks a sound through the ringtone picker. Turning alerts off disables the dependent switches,
 * and saving writes the preferences, disables AlarmQuavovelInitReceiver and finishes. A second
 * activity then reloads the saved state, and turning alerts back on and saving enables the
 * receiver again.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Default shared preferences of the application, the same store SettingsActivity reads and
     * writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static Switch sw(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void loadsPicksASoundSavesAndTogglesTheBootReceiver() {
        // Set before the activity is built, so the insistent switch shows a stored value rather
        // than its default.
        prefs.edit().putBoolean("AlertSoundEnabledInsistent", true).commit();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(sw(a, R.id.switchNotificheOnOff).isChecked());
        assertTrue(sw(a, R.id.switchSuonoNotificheOnOff).isChecked());
        assertTrue(sw(a, R.id.switchSuonoNotificheInsistente).isChecked());
        assertFalse(sw(a, R.id.switchIsDailyReminderWithAndWithoutTime).isChecked());

        // Clicking this view opens the system ringtone picker for a result.
        a.findViewById(R.id.mazcTitle).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // Hands the picked sound back to the activity as the picker would.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));

        // Turning alerts off must disable the switches that depend on them.
        sw(a, R.id.switchNotificheOnOff).performClick();
        assertFalse(sw(a, R.id.switchSuonoNotificheOnOff).isEnabled());
        assertFalse(sw(a, R.id.switchIsDailyReminderWithAndWithoutTime).isEnabled());
        a.OnSaveButton(null);
        // The default of true means the assertion passes only if false was actually written on
        // save.
        assertFalse(prefs.getBoolean("AlertEnabled", true));
        assertEquals(sound.toString(), prefs.getString("AlertNotificationSound", ""));
        assertTrue(prefs.getBoolean("AlertSoundEnabledInsistent", false));
        // Saving with alerts off disables the AlarmQuavovelInitReceiver component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, a.getPackageManager().getComponentEnabledSetting(new ComponentName(a, AlarmQuavovelInitReceiver.class)));
        assertTrue(a.isFinishing());

        // A fresh activity must show the state saved above, with the dependent switches still
        // disabled.
        SettingsActivity b = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(sw(b, R.id.switchNotificheOnOff).isChecked());
        assertFalse(sw(b, R.id.switchSuonoNotificheOnOff).isEnabled());
        sw(b, R.id.switchNotificheOnOff).performClick();
        b.OnSaveButton(null);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, b.getPackageManager().getComponentEnabledSetting(new ComponentName(b, AlarmQuavovelInitReceiver.class)));
    }
}
