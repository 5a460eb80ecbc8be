package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

// Handles runtime permission checks, requests, and alarm availability verification
public class PermissionHelper {

    private Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    // Static method to check permission result consistently
    public static boolean isGrantedResult(int result) {
        return result == PackageManager.PERMISSION_GRANTED;
    }

    // Returns true if the specified manifest permission is already granted
    private boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(String permission, int requestCode) {
        // context must be an Activity, otherwise this cast throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    // Check exact alarm scheduling capability on Android 12+ (API 31+)
    public boolean canScheduleExactAlarms() {
        // canScheduleExactAlarms exists only from API 31, so earlier versions report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            return alarmManager.canScheduleExactAlarms();
        }
        return true;
    }

    /**
     * App-facing wrapper: check if a permission is granted.
     */
    public boolean isPermissionGranted(String permission) {
        return hasPermission(permission);
    }

    /**
     * App-facing wrapper: request a runtime permission.
     */
    public void askPermission(String permission, int requestCode) {
        requestPermission(permission, requestCode);
    }

    // Requests the POST_NOTIFICATIONS permission on Android 13+ (API 33+)
    public void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. S_V2 is API 32, so nothing
        // is requested at or below it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            return;

        // The activity's permission-result callback receives request code 124.
        askPermission(Manifest.permission.POST_NOTIFICATIONS, 124);
    }

    // Opens the system settings page for the exact alarm permission if not granted
    public void openExactAlarmSettings(Context context) {
        if (!canScheduleExactAlarms()) {
            // This action exists from API 31. The check above returns true earlier, so the intent
            // is sent only on 31+.
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            context.startActivity(intent);
        }
    }
}
