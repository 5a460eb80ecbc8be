/*
 * Gives version-aware access to a group's overlay and to layout suppression. From API 29
 * suppressLayout is called directly; below that, the call is tried and a NoSuchMethodError turns
 * the flag off so later calls skip it.
 */
package transition;

import android.os.Build;
import android.view.ViewGroup;

abstract class ViewGroupUtils {

    /**
     * Shared across all groups and never set back to true after one failure.
     */
    private static boolean suppressLayoutAvailable = true;

    /**
     * Each call wraps the group in a new overlay object rather than caching one.
     */
    static ViewOverlayImpl getOverlay(ViewGroup viewGroup) {
        return new ViewGroupOverlayApi18(viewGroup);
    }

    private static void suppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        if (suppressLayoutAvailable) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutAvailable = false;
            }
        }
    }

    static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else {
            suppressLayoutCompat(viewGroup, suppress);
        }
    }
}
