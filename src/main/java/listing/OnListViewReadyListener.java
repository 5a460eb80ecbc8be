/*
 * Callback through which a list fragment hands over its ListView right after inflating it.
 */
package listing;

import android.widget.ListView;

public interface OnListViewReadyListener {
    void onListViewReady(ListView listView);
}
