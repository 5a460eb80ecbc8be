package window;

import android.view.Window;

import androidx.core.view.WindowCompat;

public abstract class WindowUtils {

    /** Lays the window's content out edge to edge, behind the system bars. */
    public static void setupWindow(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
