/*
 * Redraws the home-screen widgets of one provider by broadcasting the standard update action with
 * the ids of all its placed instances.
 */
package app.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import mellalix.it.quavovel.Widgets.WidgetIconaNumero;

public abstract class WidgetUpdater {

    /**
     * Asks every placed WidgetIconaNumero to redraw, so it re-reads the stored deadline count.
     */
    public static void update(Context context) {
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WidgetIconaNumero.class));

        // The intent names WidgetIconaNumero explicitly; with no placed widgets the id array is
        // empty and the broadcast still goes out.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, WidgetIconaNumero.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
