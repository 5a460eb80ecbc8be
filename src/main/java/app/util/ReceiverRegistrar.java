/*
 * Registers and unregisters receivers with the in-process LocalBroadcastManager, so they get only
 * this app's local broadcasts with a matching action; both methods ignore a null receiver.
 */
package app.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
