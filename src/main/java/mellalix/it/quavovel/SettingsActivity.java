/*
 * Edits notification settings kept in the default shared preferences. onCreate attaches the switch
 * listeners first and then loads the stored values into fields and switches. The listeners keep
 * the fields in step and enable or disable dependent switches. OnSetNotificationSound opens the
 * system ringtone picker, and onActivityResult stores the chosen sound. Nothing reaches disk until
 * OnSaveButton, which writes all five values and enables or disables the AlarmQuavovelInitReceiver
 * component; cancel or home discards the edits.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.ActivityViews;
import app.util.Strings;

import loading.LoadingActivity;

public class SettingsActivity
        extends LoadingActivity {

    /**
     * Tags the ringtone picker launch so onActivityResult can pick out its reply.
     */
    private final int ringtoneRequestCode = 5;
    /**
     * Set in onCreate before any method that uses it; updateTitleColor, saveSettings and
     * setAlarmReceiverEnabled all read it.
     */
    private Context context;
    boolean alertSoundEnabled;
    boolean alertEnabled;
    boolean dailyReminderWithTime;
    String alertSound;
    boolean alertSoundEnabledInsistent;

    /**
     * The sound title is blue only when alerts and sound are both on; for example, alerts on with
     * sound off gives gray.
     */
    private void updateTitleColor(){
        boolean showSoundName = alertEnabled && alertSoundEnabled;
        TextView mazcTitle = findViewById(R.id.mazcTitle);
        if (showSoundName)
            mazcTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
        else
            mazcTitle.setTextColor(ContextCompat.getColor(context, R.color.lightGray));
    }

    /**
     * Enables or disables the AlarmQuavovelInitReceiver component to match alertEnabled.
     * DONT_KILL_APP keeps the running process alive across the change.
     */
    private void setAlarmReceiverEnabled(){
        ComponentName receiver = new ComponentName(context, AlarmQuavovelInitReceiver.class);
        PackageManager pm = context.getPackageManager();
        // The receiver's enabled state follows alertEnabled as it stands at save time.
        pm.setComponentEnabledSetting(receiver, alertEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Reads the live switch rather than the field, so callers get what is on screen.
     */
    private boolean readAlertSwitch(){
        Switch s = findViewById(R.id.switchNotificheOnOff);
        return s.isChecked();
    }
    private boolean readSoundSwitch(){
        Switch s = findViewById(R.id.switchSuonoNotificheOnOff);
        return s.isChecked();
    }

    /**
     * When RingtoneManager finds no ringtone for the stored text (for example, an empty string),
     * the label falls back to "Default sound", which OnSetNotificationSound treats like an empty
     * setting.
     */
    private String getRingtoneTitle(String ringtoneUri){
        String title;
        Ringtone ringtone = RingtoneManager.getRingtone(this,Uri.parse(ringtoneUri));
        if (ringtone == null) {
            title = "Default sound";
        } else {
            title = ringtone.getTitle(this);
        }
        return title;
    }

    /**
     * Defaults apply on first run: alerts and sound on, insistent sound and the daily reminder
     * off, and the sound empty.
     */
    private void loadSettings() {
        //Read from shared preferences on disk ----------------------------
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref != null)
        {
            alertEnabled = pref.getBoolean("AlertEnabled", true);
            alertSoundEnabled = pref.getBoolean("AlertSoundEnabled", true);
            alertSound = pref.getString("AlertNotificationSound", "");
            alertSoundEnabledInsistent = pref.getBoolean("AlertSoundEnabledInsistent", false);
            dailyReminderWithTime = pref.getBoolean("isDailyReminderWithAndWithoutTime", false);
            refreshSwitches();
        }
    }

    private void setupListeners() {
        // Set alertEnabled events
        Switch switchAlertOnOff = findViewById(R.id.switchNotificheOnOff);
        switchAlertOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                try {
                    // Turning alerts off disables the three dependent switches without unchecking
                    // them, so their values survive and return when alerts are turned back on.
                    setSwitchEnabled(R.id.switchSuonoNotificheOnOff, isChecked);
                    setSwitchEnabled(R.id.switchSuonoNotificheInsistente, isChecked);
                    setSwitchEnabled(R.id.switchIsDailyReminderWithAndWithoutTime, isChecked);
                    alertEnabled = isChecked;
                    updateTitleColor();
                } catch (Exception e) {
                    Log.e("SettingsActivity", "onCheckedChanged in switchNotificheOnOff",e);
                }
            }
        });

        Switch switchSuonoNotificheOnOff = findViewById(R.id.switchSuonoNotificheOnOff);
        switchSuonoNotificheOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                try {
                    // The insistent switch can be changed only while sound is on.
                    setSwitchEnabled(R.id.switchSuonoNotificheInsistente, isChecked);
                    alertSoundEnabled = isChecked;
                    updateTitleColor();
                } catch (Exception e) {
                    Log.e("SettingsActivity", "onCheckedChanged in switchSuonoNotificheOnOff",e);
                }
            }
        });

        Switch switchSuonoNotificheInsistente = findViewById(R.id.switchSuonoNotificheInsistente);
        switchSuonoNotificheInsistente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                try {
                    alertSoundEnabledInsistent = isChecked;
                } catch (Exception e) {
                    Log.e("SettingsActivity", "onCheckedChanged in switchSuonoNotificheInsistente",e);
                }
            }
        });

        Switch switchIsDailyReminderWithAndWithoutTime = findViewById(R.id.switchIsDailyReminderWithAndWithoutTime);
        switchIsDailyReminderWithAndWithoutTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                try {
                    dailyReminderWithTime = isChecked;
                    updateTitleColor();
                } catch (Exception e) {
                    Log.e("SettingsActivity", "onCheckedChanged in switchIsDailyReminderWithAndWithoutTime",e);
                }
            }
        });
    }

    /**
     * Writes all five fields in one edit, taking whatever the listeners and the picker left in
     * them.
     */
    private void saveSettings(){
        //Save on shared preferences on disk -----------------------------
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null)
        {
            SharedPreferences.Editor e = pref.edit();
            e.putBoolean("AlertEnabled", alertEnabled);
            e.putBoolean("AlertSoundEnabled", alertSoundEnabled);
            e.putBoolean("AlertSoundEnabledInsistent", alertSoundEnabledInsistent);
            e.putString("AlertNotificationSound", alertSound);
            e.putBoolean("isDailyReminderWithAndWithoutTime", dailyReminderWithTime);
            e.apply();
        }
    }

    private void setSwitchChecked(int id, boolean checked){
        Switch s = findViewById(id);
        s.setChecked(checked);
    }

    /**
     * Because the listeners are already attached, each setChecked that changes a switch also runs
     * that switch's listener, which adjusts the dependent switches' enabled state.
     */
    private void refreshSwitches(){
        setSwitchChecked(R.id.switchNotificheOnOff, alertEnabled);
        setSwitchEnabled(R.id.switchSuonoNotificheOnOff, alertEnabled);
        setSwitchChecked(R.id.switchSuonoNotificheOnOff,alertSoundEnabled);
        setSwitchChecked(R.id.switchSuonoNotificheInsistente, alertSoundEnabledInsistent);
        setSwitchChecked(R.id.switchIsDailyReminderWithAndWithoutTime, dailyReminderWithTime);
        showRingtoneTitle();
        updateTitleColor();
    }

    /**
     * Enables or disables the switch with the given view id
     * @param id view identifier of the switch
     * @param enabled switch enable
     */
    private void setSwitchEnabled(int id, boolean enabled) {
        Switch s = findViewById(id);
        s.setEnabled(enabled);
    }

    private void showRingtoneTitle() {
        String title = getRingtoneTitle(alertSound);
        ((TextView) findViewById(R.id.mazcTitle)).setText(title);
    }

    public void OnCancelButton(View v) {
        finish();
    }

    /**
     * Saves before toggling the receiver, and both happen before finish, so closing never skips
     * them.
     */
    public void OnSaveButton(View v) {
        saveSettings();
        setAlarmReceiverEnabled();
        finish();
    }


    /**
     * Refreshes both fields from the switches, and opens the picker only when alerts and sound are
     * both on.
     */
    public void OnSetNotificationSound(View v) {
        alertEnabled = readAlertSwitch();
        alertSoundEnabled = readSoundSwitch();
        if (!alertEnabled || !alertSoundEnabled)
            return;

        String title = getString(R.string.notificationSoundPicker);
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        Uri notificationUri;
        // An empty value or the "Default sound" label preselects the system default notification
        // sound; any other value is parsed as the current sound.
        if (Strings.isEmptyString(alertSound) || alertSound.equals("Default sound"))
            notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        else
            notificationUri = Uri.parse(alertSound);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, notificationUri);
        startActivityForResult(intent, ringtoneRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result carrying the picker's request code is handled.
        if (resultCode == RESULT_OK && requestCode == ringtoneRequestCode) {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null)
            {
                // A picked sound is stored as its URI text and the title is refreshed at once.
                alertSound = uri.toString();
                showRingtoneTitle();
            }
            else
            {
                //Unable to get ringtone
                alertSound = "Null sound";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow( getWindow() );
        setContentView(R.layout.activity_settings);
        ActivityViews.setupToolbar(this, R.id.toolbar, true);
        context = getBaseContext();
        //Start update components
        setupListeners();
        loadSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
