package listing;

import mellalix.it.quavovel.R;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineList;
import app.ui.adapters.GroupedAdapter;
import category.CategoryPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListFragment extends Fragment {
    private ExpandableListView expandableListView;
    private View rootView;
    private Context context;

    private OnListViewReadyListener listener;

    /**
     * One group per distinct category, in order of first use: categoryId 1, 2, 1 give groups for
     * 1 and 2.
     */
    private List buildGroups(DeadlineList deadlines, DeadlineCollection collection) {
        List groups = new ArrayList<>();
        // Empty or missing input gives no groups, and buildChildren then puts everything in the
        // default category.
        if (deadlines == null || collection == null || deadlines.items.size() == 0 || collection.items.size() == 0) {
            return groups;
        }

        for (Deadline deadline : collection.items) {
            Category category = deadlines.findById(deadline.categoryId);
            // contains also lets an unmatched id (null from findById) in just once.
            if (!groups.contains(category)) {
                groups.add(category);
            }
        }

        return groups;
    }

    private HashMap buildChildren(List groups, DeadlineCollection collection) {
        HashMap children = new HashMap<>();
        CategoryPresenter categoryPresenter = new CategoryPresenter(context, null);

        // If no category is found, we place all items inside the default category.
        if (groups.size() == 0) {
            // Children are keyed by category name, so equal names share one entry.
            children.put(categoryPresenter.createNewCategory().name, collection.items);
            return children;
        }

        // Creates a copy of the collection to process.
        DeadlineCollection collectionCopy = collection.copy();

        for (Object o : groups) {
            Category category = (Category) o;

            // Skips missing categories.
            if (category == null) {
                // A null group gets no entry; its items stay for the default category.
                continue;
            }

            // List created to receive all matches from the current category. Afterward all elements
            // in the matches list will be removed from the copied collection.
            List matches = new ArrayList<>();

            for (Deadline deadline : collectionCopy.items) {
                if (deadline.categoryId == category.id)
                    matches.add(deadline);
            }

            // Adds all matches to the current category.
            children.put(category.name, matches);

            // Removes all matched items from the collection.
            collectionCopy.items.removeAll(matches);
        }

        // All items that remain in the collection will move to the default category.
        List remaining = new ArrayList<>();
        remaining.addAll(collectionCopy.items);
        // Put last, so a category named like the default is replaced by the leftovers.
        children.put(categoryPresenter.createNewCategory().name, remaining);

        return children;
    }

    public void setListener(OnListViewReadyListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void bindData(DeadlineCollection collection, DeadlineList deadlines) {
        // Does nothing while there is no list view (before onCreateView, or once detached), or
        // when either input is missing.
        if (expandableListView == null || collection == null || deadlines == null)
            return;

        List parents = buildGroups(deadlines, collection);
        HashMap children = buildChildren(parents, collection);

        GroupedAdapter adapter = new GroupedAdapter(context, R.layout.categorygroup, R.layout.deadlineitem, parents, children);

        expandableListView.setAdapter(adapter);

        // Every group starts expanded.
        for (int i = 0; i < parents.size(); i++) {
            this.expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the listener set earlier survives.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        rootView = inflater.inflate(R.layout.expandablelist, container, false);
        expandableListView = rootView.findViewById(R.id.expandableListView);
        // Without the list view, no view is returned and the listener is not called.
        if (expandableListView == null)
            return null;

        if (listener != null)
            listener.onListViewReady(expandableListView);
        return rootView;
    }

    @Override public void onDetach() {
        super.onDetach();
        expandableListView = null;
    }
}
