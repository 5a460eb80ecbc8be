/*
 * Robolectric test of the WidgetIconaNumero home-screen widget. It creates one widget instance,
 * checks its empty look, then fires the pending intent that AlarmScheduler.initAlarm schedules and
 * checks the count, icon and tap target. HostJobScheduler is registered as the shadow for the job
 * scheduler.
 */
package mellalix.it.quavovel.Widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.util.AlarmScheduler;
import mellalix.it.quavovel.R;
import mellalix.it.quavovel.StandIn;
import mellalix.it.quavovel.StartActivity;
import stub.HostJobScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class WidgetIconaNumeroTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Compares drawables by the resource id they were inflated from, so the check needs no pixel
     * comparison.
     */
    private static int icon(View widget) {
        return shadowOf(((ImageView) widget.findViewById(R.id.widget_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theWidgetShowsTheCountAndItsTapOpensStartActivity() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetIconaNumero.class, R.layout.widget_icon_number);
        View widget = widgets.getViewFor(id);
        TextView count = widget.findViewById(R.id.widget_count);
        // nothing fetched yet: the empty icon, no number
        assertEquals(View.INVISIBLE, count.getVisibility());
        assertEquals(R.drawable.icon_no_deadlines, icon(widget));

        // the daily alarm's service stores the count of due deadlines and updates the widget
        StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
        new AlarmScheduler(context).initAlarm();
        // The operation of the next scheduled alarm is the PendingIntent set by initAlarm;
        // StandIn.fire runs it in place of the alarm going off.
        StandIn.fire(shadowOf((AlarmManager) context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation);

        // The widget view and its count are fetched again after the update instead of reusing the
        // earlier references.
        widget = widgets.getViewFor(id);
        count = widget.findViewById(R.id.widget_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());
        assertEquals(R.drawable.icon_deadlines, icon(widget));

        // Clicking the icon fires the widget's click intent; the test reads the started activity
        // from the application context.
        widget.findViewById(R.id.widget_icon).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }
}
