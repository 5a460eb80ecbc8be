/*
 * Wraps the NotificationChannel constructor; callers must be on Android O or later.
 */
package app.util;

import android.app.NotificationChannel;

public abstract class NotificationChannels {

    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
