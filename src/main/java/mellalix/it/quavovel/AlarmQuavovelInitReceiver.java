/*
 * Reacts to a broadcast by reading the notification user and the toast flag from the default
 * shared preferences, optionally showing a toast with the received action, then calling initAlarm
 * on a new AlarmScheduler. onReceive stores the context first because loadPreferences and
 * scheduleAlarms both read that field.
 */
package mellalix.it.quavovel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.util.AlarmScheduler;
import app.util.DialogHelper;

import app.deadline.User;

public class AlarmQuavovelInitReceiver extends BroadcastReceiver {
    private Context context;
    private User user;
    private boolean showToast;

    private void scheduleAlarms() {
        Log.d("AlarmQuavovelInitReceiv", "InitScheduledAlarm");
        AlarmScheduler manager = new AlarmScheduler(context);
        manager.initAlarm();
    }

    /**
     * Builds user only when the resolved id is positive: UserIdForNotifications 0 with UserId 7
     * gives a user with id 7 and the token stored under Token, while both ids at 0 leave user
     * null.
     */
    private void loadPreferences(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            int userId = preferences.getInt("UserIdForNotifications", 0);
            String token = preferences.getString("TokenForNotifications", "");

            // Fall back to the login credentials when no notification user is stored
            if (userId == 0) {
                userId = preferences.getInt("UserId", 0);
                token = preferences.getString("Token", "");
            }

            if (userId > 0) {
                user = new User();
                user.id = userId;
                user.token = token;
            } else {
                user = null;
            }

            showToast = preferences.getBoolean("ShowToastInScadenzaAlarmService", false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmQuavovelInitReceiv", "onReceive");

        this.context = context;

        String intentAction = intent.getAction();

        // Must run before the showToast check, since that flag is only set here.
        loadPreferences();

        if (showToast) {
            DialogHelper helper = new DialogHelper(context);
            helper.showToast("Init AlarmQuavovelInitReceiver..." + intentAction);
        }

        Log.d("AlarmQuavovelInitReceiv", "onReceive: " + intentAction);

        scheduleAlarms();
    }
}
