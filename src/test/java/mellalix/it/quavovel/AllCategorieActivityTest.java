/*
 * Exercises the category list screen end to end against the StandIn server: refresh, add and edit
 * through CategoriaActivity, delete with a confirmation, and how the rows and the count line
 * follow. The form is driven through its views, with its intent parcelled as it would be on a
 * device, and results are read from the finished form's shadow. The list reloads when it returns
 * to the foreground, which the tests trigger with a pause, stop, restart and resume cycle. Two
 * smaller tests cover the adapter's setItems and a new screen showing the cache until a refresh.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.deadline.Category;
import app.deadline.DeadlineRef;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import app.ui.adapters.ItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class AllCategorieActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The rows as the list draws them: badge, description and deadline count. */
    static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes each row freshly bound, so the texts read are what getView
            // sets for that position.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            s.append(((TextView) row.findViewById(R.id.category_subtitle)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.category_title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.category_extra)).getText()).append(';');
        }
        return s.toString();
    }

    /** Drives the category form the list started: types, picks a swatch, saves; returns the finished form. */
    static CategoriaActivity fillAndSave(Intent started, String description, String abbreviation, int swatch) {
        // Parcelled as between two activities on a device, so the form does not share the list's Category objects.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading it; otherwise createFromParcel would start at its end.
        parcel.setDataPosition(0);
        CategoriaActivity form = Robolectric.buildActivity(CategoriaActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ((EditText) form.findViewById(R.id.edtDescCategoria)).setText(description);
        ((EditText) form.findViewById(R.id.edtAbbrevCategoria)).setText(abbreviation);
        // The swatch row is the view right after the badge in its parent and the button row the
        // one after that; button 1 is Save.
        TextView badge = form.findViewById(R.id.IdCatLabel);
        ViewGroup box = (ViewGroup) badge.getParent();
        ((ViewGroup) box.getChildAt(box.indexOfChild(badge) + 1)).getChildAt(swatch).performClick();
        ((ViewGroup) box.getChildAt(box.indexOfChild(badge) + 2)).getChildAt(1).performClick();
        // The save answers later; the form finishing marks that it is done.
        StandIn.waitUntil(form::isFinishing);
        return form;
    }

    static void select(ListView list, int position) {
        // Sends the click with a freshly bound row, using the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void refreshAddEditDeleteAndTheListWithItsCountsFollows() {
        StandIn.storeAccount(RuntimeEnvironment.getApplication(), StandIn.EMAIL, StandIn.PASSWORD);
        ActivityController<AllCategorieActivity> screen = Robolectric.buildActivity(AllCategorieActivity.class).setup();
        AllCategorieActivity list = screen.get();
        TextView count = list.findViewById(R.id.categoryCountText);
        ListView rows = list.findViewById(R.id.categoryList);
        // The count text is set once the cached list is shown; the cache is empty before the first
        // refresh, so it reads the none text.
        StandIn.waitUntil(() -> count.getText().length() > 0);
        assertEquals(list.getString(R.string.categoryCountNone), count.getText().toString());

        shadowOf(list).clickMenuItem(R.id.menuRefresh);
        // Refresh loads the three seeded categories from the server.
        StandIn.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals(String.format(list.getString(R.string.categoryCountMany), 3), count.getText().toString());
        // Each row shows badge, name and deadline count in parentheses; every check in this test
        // finds them in alphabetical order.
        assertEquals("AU Auto (1);CA Casa (3);SA Salute (1);", rows(rows));

        // Two new categories through the form the New item opens; each hands back its server id.
        shadowOf(list).clickMenuItem(R.id.menuNew);
        CategoriaActivity form = fillAndSave(shadowOf(list).getNextStartedActivity(), "Scuola", "SC", 2);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // A new category hands back the id the server gave it: 4 after the three seeded ones, then
        // 5.
        assertEquals(4, shadowOf(form).getResultIntent().getIntExtra("IdCategory", 0));
        shadowOf(list).clickMenuItem(R.id.menuNew);
        form = fillAndSave(shadowOf(list).getNextStartedActivity(), "Banca", "BA", 3);
        assertEquals(5, shadowOf(form).getResultIntent().getIntExtra("IdCategory", 0));
        // Returning to the foreground reloads the list, which now has five rows.
        screen.pause().stop().restart().resume();
        StandIn.waitUntil(() -> rows.getAdapter().getCount() == 5);
        assertEquals(String.format(list.getString(R.string.categoryCountMany), 5), count.getText().toString());
        assertEquals("AU Auto (1);BA Banca (0);CA Casa (3);SA Salute (1);SC Scuola (0);", rows(rows));

        // A tap shows Edit and Delete; Edit opens the tapped category.
        select(rows, 4);
        // Position 4 in the ordered rows is Scuola, server id 4; the selection makes Edit visible.
        assertTrue(((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuEdit).isVisible());
        shadowOf(list).clickMenuItem(R.id.menuEdit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The tapped category travels inside the "User" bundle under "Categoria".
        Category scuola = edit.getBundleExtra("User").getParcelable("Categoria");
        assertEquals(4, scuola.id);
        form = fillAndSave(edit, "Palestra", "PA", 2);
        // Editing keeps the server id 4.
        assertEquals(4, shadowOf(form).getResultIntent().getIntExtra("IdCategory", 0));
        screen.pause().stop().restart().resume();
        StandIn.waitUntil(() -> rows(rows).contains("Palestra"));
        assertEquals("AU Auto (1);BA Banca (0);CA Casa (3);PA Palestra (0);SA Salute (1);", rows(rows));
        // After the edit and the reload nothing is selected, so Edit is hidden again.
        assertFalse(((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuEdit).isVisible());

        // Delete asks first, worded by the deadline count, then reloads from the server.
        select(rows, 2);
        // Position 2 is Casa, which has three deadlines, so the question uses the many wording
        // with 3.
        shadowOf(list).clickMenuItem(R.id.menuDelete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(list.getString(R.string.deleteCategoryMany), 3), shadowOf(ask).getMessage().toString());
        // Confirming deletes on the server; the reload drops Casa and the count line becomes 4.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> rows.getAdapter().getCount() == 4);
        assertEquals("AU Auto (1);BA Banca (0);PA Palestra (0);SA Salute (1);", rows(rows));
        assertEquals(String.format(list.getString(R.string.categoryCountMany), 4), count.getText().toString());
    }

    @Test
    public void theListAdapterShowsTheListItIsGivenInPlaceOfTheOldOne() {
        // A bare activity gives the adapter a context; no server is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        ItemAdapter adapter = new ItemAdapter(activity, R.layout.categoryitem, new ArrayList<>(Arrays.asList(
                new Category(1, 0, 1, "Auto", "AU", "FF0000", 1), new Category(2, 0, 1, "Casa", "CA", "00FF00", 3))), true);
        list.setAdapter(adapter);
        // setItems replaces the two rows with the single new one.
        adapter.setItems(new ArrayList<>(Arrays.asList(new Category(3, 0, 1, "Salute", "SA", "0000FF", 1))));
        assertEquals("SA Salute (1);", rows(list));
        // Handing the adapter its own list again still leaves the one row.
        adapter.setItems(adapter.getItems());
        assertEquals("SA Salute (1);", rows(list));
    }

    @Test
    public void aRefreshTheServerRefusesHidesTheSpinnerAndSaysSo() {
        StandIn.storeAccount(RuntimeEnvironment.getApplication(), StandIn.EMAIL, StandIn.PASSWORD);
        // Overwrites the stored token so that the server refuses the refresh.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Token", "expired").commit();
        AllCategorieActivity list = Robolectric.buildActivity(AllCategorieActivity.class).setup().get();
        TextView count = list.findViewById(R.id.categoryCountText);
        StandIn.waitUntil(() -> count.getText().length() > 0);

        shadowOf(list).clickMenuItem(R.id.menuRefresh);
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(list.getString(R.string.errorMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ViewGroup box = list.findViewById(R.id.loadingProgress);
        // The last child of the loading box is the spinner, which the error hides.
        assertEquals(View.GONE, box.getChildAt(box.getChildCount() - 1).getVisibility());
    }

    @Test
    public void aNewScreenShowsTheCachedListUntilRefreshAsksTheServer() {
        User user = StandIn.storeAccount(RuntimeEnvironment.getApplication(), StandIn.EMAIL, StandIn.PASSWORD);
        // The first screen's refresh fills the cache with the three seeded categories.
        AllCategorieActivity first = Robolectric.buildActivity(AllCategorieActivity.class).setup().get();
        shadowOf(first).clickMenuItem(R.id.menuRefresh);
        ListView firstRows = first.findViewById(R.id.categoryList);
        StandIn.waitUntil(() -> firstRows.getAdapter() != null && firstRows.getAdapter().getCount() == 3);

        DeadlineRef ref = new DeadlineRef();
        ref.code = user.id;
        ref.label = user.token;
        ref.category = new Category(0, 0, user.id, "Banca", "BA", "3F51B5", 0);
        // Added on the server only, so the cache still holds three.
        QuavovelServiceWrapper.insertCategoria(first, ref);

        AllCategorieActivity next = Robolectric.buildActivity(AllCategorieActivity.class).setup().get();
        ListView rows = next.findViewById(R.id.categoryList);
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        // The new screen shows the cached three without asking the server.
        assertEquals("AU Auto (1);CA Casa (3);SA Salute (1);", rows(rows));
        shadowOf(next).clickMenuItem(R.id.menuRefresh);
        // Only the refresh brings in Banca.
        StandIn.waitUntil(() -> rows.getAdapter().getCount() == 4);
        assertEquals("AU Auto (1);BA Banca (0);CA Casa (3);SA Salute (1);", rows(rows));
    }
}
