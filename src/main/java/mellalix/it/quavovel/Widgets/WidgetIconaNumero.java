/*
 * Keeps a home-screen widget showing how many upcoming deadlines exist. On each update, onUpdate
 * stores its arguments and reads the count from the default shared preferences. It then builds one
 * RemoteViews from the widget layout, adds a click intent that opens StartActivity, and sets the
 * icon and number from the count. That same RemoteViews is pushed to every widget id.
 */
package mellalix.it.quavovel.Widgets;

import mellalix.it.quavovel.R;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import mellalix.it.quavovel.StartActivity;

/**
 * Home-screen widget showing an icon and the number of upcoming deadlines, read from the default
 * shared preferences key "NumQuavovelImminenti".
 */
public class WidgetIconaNumero extends AppWidgetProvider
{
    private Context context;
    private int[] widgetIds;
    private AppWidgetManager widgetManager;

    /**
     * Last count read by loadUpcomingCount; it keeps its previous value (0 at first) when no
     * preferences object is returned.
     */
    private int upcomingCount; //numero quavovel imminenti


    private void loadUpcomingCount()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if(pref != null)
            upcomingCount = pref.getInt("NumQuavovelImminenti", 0);
    }

    private void updateViews(RemoteViews views)
    {
        // Zero hides the number and shows the empty icon; any other value, e.g. 3, shows the
        // deadlines icon with the text "3".
        if(upcomingCount == 0)
        {
            views.setViewVisibility(R.id.widget_count, View.INVISIBLE);
            views.setImageViewResource(R.id.widget_icon, R.drawable.icon_no_deadlines);
        }
        else
        {
            views.setViewVisibility(R.id.widget_count, View.VISIBLE);
            views.setImageViewResource(R.id.widget_icon, R.drawable.icon_deadlines);
            views.setTextViewText(R.id.widget_count, String.valueOf(upcomingCount));
        }
    }

    private PendingIntent createLaunchIntent(Context context)
    {

        Intent i = new Intent(context, StartActivity.class);
        // Request code 0 and no extras; the one immutable intent is attached to the icon of every
        // widget.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE); //lancia l'applicazione

        return pi;
    }

    private RemoteViews createRemoteViews(Context context)
    {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_icon_number);

        return rv;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds)
    {
        this.context = context;
        this.widgetManager = widgetManager;
        this.widgetIds = widgetIds;
        // Must run before updateViews, which reads upcomingCount.
        loadUpcomingCount(); //carica il numero di quavovel imminenti

        final int N = widgetIds.length;
        RemoteViews rv = createRemoteViews(context);
        PendingIntent pi = createLaunchIntent(context);

        rv.setOnClickPendingIntent(R.id.widget_icon, pi); //assegna la funzione del lancio dell'applicazione

        updateViews(rv);

        // A single RemoteViews is shared by all ids, so every widget instance shows the same count
        // and click action.
        for (int i = 0; i < N; i++)
        {
            widgetManager.updateAppWidget(widgetIds[i], rv);
        }
    }
}
