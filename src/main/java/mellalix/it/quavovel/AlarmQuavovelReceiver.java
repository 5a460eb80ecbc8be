/*
 * Decides, for each received broadcast, which background service to queue for deadline alerts.
 * onReceive stores the context and loads user credentials and alert settings from the default
 * shared preferences. It stops unless a user name, a token, a positive user id and enabled alerts
 * are all present. The exact-alarm action queues InScadenzaWithTimeAlarmService with only the
 * sound extras. Any other action, including a null one, calls initRetryAlarm and queues
 * InScadenzaAlarmService with the user id, token and exact-alarm permission as well.
 */
package mellalix.it.quavovel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.util.Strings;
import app.util.AlarmScheduler;
import app.util.PermissionHelper;
import app.util.DialogHelper;

import mellalix.it.quavovel.Services.InScadenzaAlarmService;
import mellalix.it.quavovel.Services.InScadenzaWithTimeAlarmService;

public class AlarmQuavovelReceiver extends BroadcastReceiver {
    private Context context;
    private String userName;
    private int userId;
    private String token;
    private boolean alertEnabled;
    private boolean alertSoundEnabled;
    private boolean alertSoundInsistent;
    private String alertSoundUrl;
    private boolean showToast;

    /**
     * Shared by both service paths so they receive the same sound settings, plus a flag marking
     * this receiver as the trigger.
     */
    private void addAlertExtras(Intent serviceIntent) {
        serviceIntent.putExtra("PlaySoundAlert", alertSoundEnabled);
        serviceIntent.putExtra("PlaySoundAlertInsistent", alertSoundInsistent);
        serviceIntent.putExtra("SoundAlertUrl", alertSoundUrl);
        serviceIntent.putExtra("TriggerByAlarmQuavovelReceiver", true);
    }

    /**
     * Alerts and sound default to enabled and insistent sound to off when never set; the user id
     * falls back from the notification keys to the login keys, so UserIdForNotifications 0 with
     * UserId 12 yields 12 and the token under Token.
     */
    private void loadPreferences() {
        Context context = this.context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences!= null) {
            userName = preferences.getString("UserName", "");
            userId = preferences.getInt("UserIdForNotifications", 0);
            token = preferences.getString("TokenForNotifications", "");

            // Fall back to the login credentials when no notification user is stored
            if (userId == 0) {
                userId = preferences.getInt("UserId", 0);
                token = preferences.getString("Token", "");
            }

            alertEnabled = preferences.getBoolean("AlertEnabled", true);
            alertSoundEnabled = preferences.getBoolean("AlertSoundEnabled", true);
            alertSoundInsistent = preferences.getBoolean("AlertSoundEnabledInsistent", false);
            alertSoundUrl = preferences.getString("AlertNotificationSound", "");
            showToast = preferences.getBoolean("ShowToastInScadenzaAlarmService", false);
        }
    }

    private void startInScadenzaAlarmService() {
        Context context = this.context;

        Intent xservice = new Intent(context, InScadenzaAlarmService.class);

        xservice.putExtra("UserId", userId);
        xservice.putExtra("Token", token);
        xservice.putExtra("ShowAlert", true);
        // The permission is checked when the broadcast arrives, so the service gets the result of
        // that check at that moment.
        xservice.putExtra("canScheduleExactAlarm", new PermissionHelper(context).canScheduleExactAlarms());

        addAlertExtras(xservice);

        InScadenzaAlarmService.enqueueWork(context, xservice);

        if (showToast) {
            DialogHelper helper = new DialogHelper(context);
            helper.showToast("InScadenzaAlarmService called");
        }
    }

    private void startInScadenzaWithTimeAlarmService() {
        Context context = this.context;

        Intent xservice = new Intent(context, InScadenzaWithTimeAlarmService.class);

        addAlertExtras(xservice);

        InScadenzaWithTimeAlarmService.enqueueWork(context, xservice);

        if (showToast) {
            DialogHelper helper = new DialogHelper(context);
            helper.showToast("StartInScadenzaWithTimeAlarmService called");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmQuavovelReceiver", "onReceive");

        this.context = context;

        loadPreferences();

        String intentAction = intent.getAction();

        if (intentAction == null) {
            Log.w("AlarmQuavovelReceiver", "onReceive - intent.getAction() is null");
        }

        // A null action is only logged above and then takes the default path here rather than
        // being rejected.
        boolean startWithTime = intentAction != null &&
                intentAction.equals("mellalix.it.quavovel.ACTION_EXACT_ALARM_QUAVOVEL_RECEIVER");

        // Runs after startWithTime is computed but before any scheduling, so a missing login or
        // disabled alerts skips both the retry alarm and both services.
        if (Strings.isEmptyString(userName)||
                Strings.isEmptyString(token) ||
                userId <= 0 ||
                alertEnabled == false) { // none action
            Log.d("AlarmQuavovelReceiver", "onReceive - None action");
            return;
        }

        if (startWithTime) {
            Log.d("AlarmQuavovelReceiver", "onReceive - StartInScadenzaWithTimeAlarmService");
            startInScadenzaWithTimeAlarmService();
        } else { // default behaviour
            // The retry alarm is set only on the default path, before the service is queued.
            AlarmScheduler manager = new AlarmScheduler(context);
            manager.initRetryAlarm();
            Log.d("AlarmQuavovelReceiver", "onReceive - StartInScadenzaAlarmService");
            startInScadenzaAlarmService();
        }
    }
}
