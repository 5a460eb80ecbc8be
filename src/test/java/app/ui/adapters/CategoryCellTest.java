/*
 * Checks the category badge that each deadline row shows, first in the flat DeadlineAdapter list
 * and then in the grouped list of ExpandableListFragment, after category 3 is deleted. The test
 * stores an account, deletes the category, then loads categories and deadlines through
 * QuavovelServiceWrapper. It reads each row's badge through cell and compares the whole sequence
 * as one string, so any changed row, order or grouping fails the assertion.
 */
package app.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.deadline.DeadlineCollection;
import app.deadline.DeadlineList;
import app.deadline.DeadlineRef;
import app.deadline.Category;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import listing.ExpandableListFragment;
import mellalix.it.quavovel.R;
import mellalix.it.quavovel.StandIn;

/** The category cell of the main list's rows, fed the category list as CategoryPresenter hands it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryCellTest {

    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A hidden badge reads as a dash, so a row without a shown category still adds one token to
     * the joined string.
     */
    static String cell(View row) {
        TextView badge = row.findViewById(R.id.deadline_category);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "-";
    }

    @Test
    public void rowsShowTheirCategoryByServerIdAndAnUnknownOneFallsToTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = StandIn.storeAccount(activity, StandIn.EMAIL, StandIn.PASSWORD);
        // Salute goes from the server but "Dentista" keeps its id, which the category list no longer has.
        DeadlineRef ref = new DeadlineRef();
        // The ref carries the user's id and token, which the deletion call takes together with the
        // category.
        ref.code = user.id;
        ref.label = user.token;
        // Id 3 is the category to delete; the other constructor arguments are left zero or null.
        ref.category = new Category(3, 0, 0, null, null, null, 0);
        QuavovelServiceWrapper.deleteCategoria(activity, ref);
        // Categories are loaded after the deletion, so the list lacks id 3 while Dentista still
        // refers to it.
        DeadlineList categories = StandIn.loadCategories(activity, user);
        DeadlineCollection deadlines = (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(activity, user.id, user.token);

        // Each row below is built with no view to reuse, so every badge is filled from scratch.
        DeadlineAdapter flat = new DeadlineAdapter(activity, R.layout.deadlineitem, deadlines.items);
        flat.setSource(categories);
        FrameLayout parent = new FrameLayout(activity);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < flat.getCount(); i++)
            rows.append(deadlines.items.get(i).name).append(' ').append(cell(flat.getView(i, null, parent))).append(';');
        // Dentista's category is missing from the list, so its badge is expected hidden and the
        // row reads with a dash.
        assertEquals("Bollo auto AU;Affitto CA;Dentista -;Assicurazione casa CA;Raccolta carta CA;", rows.toString());

        ExpandableListFragment fragment = new ExpandableListFragment();
        // commitNow attaches the fragment at once, so getView returns its view right after.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.bindData(deadlines, categories);
        ExpandableListView list = fragment.getView().findViewById(R.id.expandableListView);
        ExpandableListAdapter grouped = list.getExpandableListAdapter();
        StringBuilder groups = new StringBuilder();
        for (int g = 0; g < grouped.getGroupCount(); g++) {
            // The group view is read as a TextView whose text is the category name with its child
            // count.
            groups.append(((TextView) grouped.getGroupView(g, true, null, parent)).getText()).append(':');
            for (int c = 0; c < grouped.getChildrenCount(g); c++)
                groups.append(' ').append(cell(grouped.getChildView(g, c, false, null, parent)));
            groups.append(';');
        }
        // The group that gathers deadlines with a missing category takes its name from this string
        // resource.
        String none = activity.getString(R.string.NEW_CATEGORIE_NAME);
        // Dentista lands alone in the default group with a hidden badge, while the three Casa rows
        // keep CA.
        assertEquals("Auto (1): AU;Casa (3): CA CA CA;" + none + " (1): -;", groups.toString());
    }
}
