/*
 * Handles any broadcast it receives by logging the action and calling initAlarm on a new
 * AlarmScheduler built from the receiving context.
 */
package mellalix.it.quavovel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.AlarmScheduler;
import app.util.DialogHelper;

public class AlarmQuavovelUpdatePackageReceiver extends BroadcastReceiver {
    private Context context;
    private boolean showToast;

    private void scheduleAlarms() {
        Log.d("AlrmScadUpdatePackage", "InitScheduledAlarm");
        AlarmScheduler manager = new AlarmScheduler(context);
        manager.initAlarm();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlrmScadUpdatePackage", "onReceive");

        // Stored before scheduleAlarms, which builds its AlarmScheduler from this field.
        this.context = context;

        String intentAction = intent.getAction();

        if (showToast) {
            DialogHelper helper = new DialogHelper(context);
            helper.showToast("AlarmQuavovelUpdatePackageReceiver..." + intentAction);
        }

        Log.d("AlrmScadUpdatePackage", "onReceive: " + intentAction);

        scheduleAlarms();
    }
}
