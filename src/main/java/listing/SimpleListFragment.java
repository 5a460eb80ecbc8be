/*
 * Shows a deadline collection in a plain ListView. The owner calls setListener before the view is
 * created so that onCreateView can pass the inflated ListView to it, then calls bindData to build
 * a DeadlineAdapter over the collection's items with the DeadlineList as its source. The fragment
 * is retained across configuration changes, and onDetach clears the list view so that later
 * bindData calls do nothing until a new view exists.
 */
package listing;

import mellalix.it.quavovel.R;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.deadline.DeadlineCollection;
import app.deadline.DeadlineList;
import app.ui.adapters.DeadlineAdapter;

public class SimpleListFragment extends Fragment {
    private ListView listView;
    private View rootView;
    private Context context;

    private OnListViewReadyListener listener;

    public void setListener(OnListViewReadyListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void bindData(DeadlineCollection collection, DeadlineList deadlines) {
        // Does nothing while there is no list view: before onCreateView, or once detached.
        if (listView == null)
            return;

        DeadlineAdapter adapter = new DeadlineAdapter(context, R.layout.deadlineitem, collection.items);
        adapter.setSource(deadlines);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        context = inflater.getContext();
        rootView = inflater.inflate(R.layout.simplelist, container, false);
        listView = rootView.findViewById(R.id.listView);
        // When the layout lacks R.id.listView, no view is returned, the listener is never told,
        // and bindData stays a no-op.
        if (listView == null)
            return null;

        if (listener != null)
            listener.onListViewReady(listView);
        return rootView;
    }

    @Override public void onDetach() {
        super.onDetach();
        listView = null;
    }
}
