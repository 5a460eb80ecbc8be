/*
 * Passes touches that land outside a dialog's content frame on to the dialog as outside touches;
 * touches inside are returned unhandled. The frame is the content view's position offset by the
 * left and top of the bounds given at construction.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogOutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    /**
     * Window touch slop, used on older releases to place the passed-on event beyond the window's
     * edge.
     */
    private final int touchSlop;
    private final int left, top;

    public DialogOutsideTouchListener(Dialog dialog, Rect dialogBounds) {
        this.dialog = dialog;
        this.left = dialogBounds.left;
        this.top = dialogBounds.top;

        final ViewConfiguration vc = ViewConfiguration.get(dialog.getContext());
        touchSlop = vc.getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The frame is rebuilt on each touch from the content view's current position and size.
        View dialogView = v.findViewById(android.R.id.content);
        final RectF dialogFrame = new RectF(
            left + dialogView.getLeft(),        top + dialogView.getTop(),
            left + dialogView.getLeft() + dialogView.getWidth(), top + dialogView.getTop() + dialogView.getHeight());

        if (dialogFrame.contains(event.getX(), event.getY())) return false; // Inside
        else {
            // Only this copy is changed; the incoming event is left as it was.
            final MotionEvent wrapOuterEvent = MotionEvent.obtain(event);

            // An UP outside the dialog frame is passed on as an OUTSIDE event
            if (event.getAction() == MotionEvent.ACTION_UP)
                wrapOuterEvent.setAction(MotionEvent.ACTION_OUTSIDE);

            // This replaces the OUTSIDE action set above, for every action, UP included.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Touch just outside the window's top-left corner
                wrapOuterEvent.setAction(MotionEvent.ACTION_DOWN);
                wrapOuterEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
            }

            v.performClick();
            // The dialog's answer is returned as whether the touch was consumed.
            return dialog.onTouchEvent(wrapOuterEvent);
        }
    }
}
