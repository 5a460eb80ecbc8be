/*
 * Tests the upcoming-deadlines screen InScadenzaActivity against the StandIn server. It covers
 * showing a handed list or fetching one, the next-morning alarm, marking, opening and deleting
 * deadlines, the menu, grouping, sorting, PDF export and the service broadcast. Each test logs in
 * first and opens the screen through open: with a list in the extras the screen shows it, and
 * without one it fetches. Answers and list updates arrive later, so checks wait with
 * StandIn.waitUntil. HostJobScheduler is registered as a Robolectric shadow for every test here.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineDetail;
import app.deadline.DeadlineList;
import app.ui.adapters.EventAdapter;
import listing.ExpandableListFragment;
import listing.SimpleListFragment;
import app.deadline.User;
import stub.HostJobScheduler;
import app.util.CalendarHelper;
import app.util.StorageHelper;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import app.quavovel.service.QuavovelServiceWrapper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class InScadenzaActivityTest {

    @Rule public StandIn standIn = new StandIn();

    private Context context;
    private User user;

    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        // Stores the seeded account and keeps its User, whose id and token the tests put in the
        // extras and pass to the server.
        user = StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
    }

    /** The "User" extra as StartActivity (with the list) or LoginActivity (without) builds it. */
    private ActivityController<InScadenzaActivity> open(DeadlineCollection handed) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("User", user);
        if (handed != null)
            bundle.putParcelable("QuavovelEx", handed);
        Intent intent = new Intent(context, InScadenzaActivity.class).putExtra("User", bundle);
        // setup runs the screen through create, start and resume, so it is already showing when
        // returned.
        return Robolectric.buildActivity(InScadenzaActivity.class, intent).setup();
    }

    private DeadlineCollection upcoming() {
        // The upcoming deadlines as the server returns them for this user.
        return (DeadlineCollection) QuavovelServiceWrapper.getInScadenza(context, user.id, user.token);
    }

    private static ListView list(InScadenzaActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    @Test
    public void showsTheDeadlinesStartActivityHandsOn() {
        DeadlineCollection handed = upcoming();
        // Cleared first, so the assertion below shows that this opening set the flag.
        StartActivity.started = false;
        InScadenzaActivity activity = open(handed).get();

        ListView listView = list(activity);
        assertEquals(handed.items.size(), listView.getAdapter().getCount());
        assertNotNull(listView.getAdapter().getView(0, null, listView));
        assertTrue(StartActivity.started);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for POST_NOTIFICATIONS with request code 124 as it opens.
        assertEquals(124, asked.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
    }

    @Test
    public void fetchesTheDeadlinesWhenOpenedFromLogin() {
        int expected = upcoming().items.size();
        InScadenzaActivity activity = open(null).get();

        StandIn.waitUntil(() -> list(activity).getAdapter() != null);
        // Rules out both counts being zero, which would pass the equality check without showing
        // anything.
        assertTrue(expected > 0);
        assertEquals(expected, list(activity).getAdapter().getCount());
    }

    @Test
    public void backWhileTheListLoadsLeavesWithoutACrash() {
        InScadenzaActivity[] activity = new InScadenzaActivity[1];
        // Back and destroy run inside holdingAnswers, so the fetch has not answered yet when the
        // activity goes away.
        standIn.holdingAnswers(() -> {
            ActivityController<InScadenzaActivity> controller = open(null);
            activity[0] = controller.get();
            activity[0].getOnBackPressedDispatcher().onBackPressed();
            controller.pause().stop().destroy();
        });
        // Child 1 of the loading box is the progress view; it goes hidden once the late answer is
        // handled, and the test ends without a crash on the destroyed screen.
        View progress = ((ViewGroup) activity[0].findViewById(R.id.loadingProgress)).getChildAt(1);
        StandIn.waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void theOpenedScreenArmsTomorrowsAlarmThatNotifiesTheDueDeadlines() throws Exception {
        open(null);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Earliest allowed trigger is tomorrow at 06:30:00.000 local time; the alarm must fall
        // within the following 40 minutes.
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.DAY_OF_MONTH, 1);
        earliest.set(Calendar.HOUR_OF_DAY, 6);
        earliest.set(Calendar.MINUTE, 30);
        earliest.set(Calendar.SECOND, 0);
        earliest.set(Calendar.MILLISECOND, 0);
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= earliest.getTimeInMillis() && at < earliest.getTimeInMillis() + 40 * 60000L);

        // Firing the alarm's pending intent runs the check, which posts notification 1 for the two
        // deadlines due in the seeded data.
        StandIn.fire(alarms.getNextScheduledAlarm().operation);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("2 quavovel in scadenza", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aLongPressMarksTheDeadlineNotifiedAndItLeavesTheList() {
        InScadenzaActivity activity = open(upcoming()).get();
        ListView listView = list(activity);
        // The seeded upcoming list holds a deadline named Affitto.
        int position = names(listView).indexOf("Affitto");

        // Calls the long-press listener directly, with a null view and id 0.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, 0);

        StandIn.waitUntil(() -> !names(list(activity)).contains("Affitto"));
        // On the server, Affitto's subject now holds today's ISO date.
        for (Deadline d : ((DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(context, user.id, user.token)).items)
            if (d.name.equals("Affitto"))
                assertEquals(CalendarHelper.getTodayIso(), d.subject);
    }

    @Test
    public void aFailedFetchShowsTheError() {
        // Changed before opening, so the screen's fetch carries a token the server refuses.
        user.token = "expired";
        open(null);
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.errorMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTappedDeadlineOpensItsFormAndTheListShowsTheChangeOnReturn() {
        DeadlineCollection handed = upcoming();
        ActivityController<InScadenzaActivity> controller = open(handed);
        InScadenzaActivity activity = controller.get();
        ListView listView = list(activity);
        Deadline first = (Deadline) listView.getItemAtPosition(0);

        // A tap opens ScadenzaActivity with the user and the tapped deadline in the "User" bundle.
        listView.performItemClick(null, 0, 0);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScadenzaActivity.class.getName(), form.getComponent().getClassName());
        Bundle bundle = form.getBundleExtra("User");
        assertEquals(user.id, ((User) bundle.getParcelable("User")).id);
        assertEquals(first.id, ((Deadline) bundle.getParcelable("Scadenza")).id);

        // The form deletes the deadline on the server, then the main screen comes back.
        controller.pause().stop();
        // While the screen is stopped, as when the form is in front, the deadline is deleted on
        // the server directly.
        DeadlineDetail delete = new DeadlineDetail();
        delete.code = first.id;
        delete.userId = user.id;
        delete.token = user.token;
        QuavovelServiceWrapper.deleteScadenza(context, delete);
        // Coming back makes the screen fetch again, so the list ends one row shorter than the
        // handed one.
        controller.restart().start().resume();
        StandIn.waitUntil(() -> list(activity).getAdapter().getCount() == handed.items.size() - 1);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        InScadenzaActivity activity = open(upcoming()).get();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.menuNew);
        Bundle bundle = shadow.getNextStartedActivity().getBundleExtra("User");
        // New passes the key with a null deadline.
        assertTrue(bundle.containsKey("Scadenza"));
        assertNull(bundle.getParcelable("Scadenza"));
        // Each remaining entry is paired by index with the activity it must start.
        int[] items = {R.id.menuCategorie, R.id.menuSettings, R.id.menuUserData, R.id.menuPrivacy};
        Class<?>[] screens = {AllCategorieActivity.class, SettingsActivity.class, UserDataActivity.class, PrivacyActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadow.clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void listsAllDeadlines() {
        DeadlineCollection all = (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(context, user.id, user.token);
        InScadenzaActivity activity = open(upcoming()).get();

        shadowOf(activity).clickMenuItem(R.id.menuAllScadenze);
        // The full list appears in a dialog once the server answers.
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertTrue(all.items.size() > 1);
        assertEquals(all.items.size(), rows.getAdapter().getCount());
        assertNotNull(rows.getAdapter().getView(0, null, rows));

        // Its adapter takes another list in place of its rows, and the same list again.
        EventAdapter adapter = (EventAdapter) rows.getAdapter();
        // Its adapter is given the first two deadlines in place of the full list.
        List<Deadline> two = new ArrayList<>(all.items.subList(0, 2));
        adapter.setItems(two);
        // Giving the same list a second time still leaves two rows.
        adapter.setItems(two);
        assertEquals(2, adapter.getCount());
        assertNotNull(adapter.getView(1, null, rows));
    }

    /** A list fragment that has left the screen (as on a rotation) takes a late list and binds nothing. */
    @Test
    public void aListFragmentThatLeftTheScreenTakesALateList() {
        InScadenzaActivity activity = open(upcoming()).get();
        SimpleListFragment simple = (SimpleListFragment) activity.getFragmentManager().findFragmentById(R.id.listContainer);
        ExpandableListFragment grouped = new ExpandableListFragment();
        // Replacing and then removing leaves both fragments off the screen: simple was replaced
        // and grouped was removed.
        activity.getFragmentManager().beginTransaction().replace(R.id.listContainer, grouped).commitNow();
        activity.getFragmentManager().beginTransaction().remove(grouped).commitNow();
        DeadlineList categories = StandIn.loadCategories(context, user);
        // Late binding must not throw; the test asserts nothing beyond that.
        simple.bindData(upcoming(), categories);
        grouped.bindData(upcoming(), categories);
    }

    @Test
    public void exportsAllDeadlinesToAPdfAndHandsItToAViewer() throws Exception {
        DeadlineCollection all = (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(context, user.id, user.token);
        // As on a device, the public Downloads folder lies under the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        InScadenzaActivity activity = open(upcoming()).get();

        shadowOf(activity).clickMenuItem(R.id.menuExportPdf);
        // The permission request started first; the viewer comes once the PDF is written.
        StandIn.waitUntil(() -> Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        // The PDF is handed over as a content URI from the app's file provider.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("mellalix.it.quavovel.fileprovider", viewer.getData().getAuthority());

        // Read back from the Downloads folder that the export wrote to.
        PdfReader reader = new PdfReader(StorageHelper.getDownloadFilePath("Quavovel.pdf"));
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        // Each row ends with its "done" cell (Sì or No); the header row ends with "Fatta".
        int rows = 0;
        for (String line : text.split("\n"))
            if (line.trim().endsWith("Sì") || line.trim().endsWith("No"))
                rows++;
        // One row ending in a done cell per deadline on page 1, and every deadline name appears in
        // the text.
        assertEquals(all.items.size(), rows);
        for (Deadline d : all.items)
            assertTrue(d.name, text.contains(d.name));
    }

    @Test
    public void takesTheAlarmServiceBroadcast() {
        DeadlineCollection handed = upcoming();
        InScadenzaActivity activity = open(handed).get();
        DeadlineCollection fresh = new DeadlineCollection();
        fresh.items.add(handed.items.get(0));
        Bundle bundle = new Bundle();
        bundle.putParcelable("QuavovelEx", fresh);

        // ServiceResult -1 equals Activity.RESULT_OK; the bundle carries a fresh one-item list
        // under "QuavovelEx".
        Intent broadcast = new Intent("mellalix.it.quavovel.Services").putExtra("User", bundle).putExtra("ServiceResult", -1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        // The screen shows the broadcast list in place of its own, leaving one row.
        StandIn.waitUntil(() -> list(activity).getAdapter().getCount() == 1);
    }

    @Test
    public void theInfoPanelHidesAndStaysHiddenWhenAskedTo() {
        InScadenzaActivity activity = open(upcoming()).get();
        View panel = activity.findViewById(R.id.panelContainer);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.infoCheckBox).getVisibility());
        ((CheckBox) panel.findViewById(R.id.infoCheckBox)).setChecked(true);
        // Ticking the box and submitting hides the panel's check box.
        panel.findViewById(R.id.submitButton).performClick();
        assertFalse(panel.findViewById(R.id.infoCheckBox).isShown());

        InScadenzaActivity again = open(upcoming()).get();
        // A new screen keeps it hidden, so the choice outlives one activity.
        assertFalse(again.findViewById(R.id.infoCheckBox).isShown());
    }

    @Test
    public void groupsTheDeadlinesByCategory() {
        DeadlineCollection handed = upcoming();
        InScadenzaActivity activity = open(handed).get();
        // Grouped switches to the expandable list, which is filled later.
        shadowOf(activity).clickMenuItem(R.id.menuGrouped);

        StandIn.waitUntil(() -> grouped(activity) != null && grouped(activity).getExpandableListAdapter() != null
                && grouped(activity).getExpandableListAdapter().getGroupCount() > 1);
        ExpandableListAdapter adapter = grouped(activity).getExpandableListAdapter();
        int children = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Category category = (Category) adapter.getGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++, children++)
                assertEquals(category.id, ((Deadline) adapter.getChild(g, c)).categoryId);
        }
        // Each child deadline matched its group's category id, and the child total equals the
        // handed count.
        assertEquals(handed.items.size(), children);
        assertNotNull(adapter.getGroupView(0, true, null, grouped(activity)));
        assertNotNull(adapter.getChildView(0, 0, false, null, grouped(activity)));

        // Flat position 1 is the first child of group 0, since position 0 is the group itself, so
        // that deadline's form opens.
        grouped(activity).performItemClick(null, 1, 0);
        Bundle bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra("User");
        assertEquals(((Deadline) adapter.getChild(0, 0)).id, ((Deadline) bundle.getParcelable("Scadenza")).id);
    }

    private static ExpandableListView grouped(InScadenzaActivity activity) {
        return activity.findViewById(R.id.expandableListView);
    }

    @Test
    public void sortsByTheChosenFieldAndDirection() {
        InScadenzaActivity activity = open(upcoming()).get();

        shadowOf(activity).clickMenuItem(R.id.menuSortName);
        List<String> names = names(list(activity));
        List<String> expected = new ArrayList<>(names);
        expected.sort(String.CASE_INSENSITIVE_ORDER);
        // Sorting by name is ascending and ignores case.
        assertEquals(expected, names);

        shadowOf(activity).clickMenuItem(R.id.menuSortDesc);
        Collections.reverse(expected);
        // Descending gives the exact reverse of that order.
        assertEquals(expected, names(list(activity)));
    }

    /**
     * Names in adapter order, read through the list view.
     */
    private static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            names.add(((Deadline) listView.getItemAtPosition(i)).name);
        return names;
    }
}
