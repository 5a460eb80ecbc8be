package listing;

import res.IdRes;
import res.LayoutRes;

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
        // Does nothing until onCreateView has run.
        if (rootView == null)
            return;

        DeadlineAdapter adapter = new DeadlineAdapter(context, LayoutRes.deadlineItem, collection.items);
        adapter.setSource(deadlines);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the listener set earlier survives.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        context = inflater.getContext();
        rootView = inflater.inflate(LayoutRes.simpleList, container, false);
        listView = rootView.findViewById(IdRes.listView);
        // Without the list view, no view is returned and the listener is not called.
        if (listView == null)
            return null;

        if (listener != null)
            listener.onListViewReady(listView);
        return rootView;
    }

    @Override public void onDetach() {
        super.onDetach();
        // Drops the list view reference when the fragment detaches.
        listView = null;
    }
}
