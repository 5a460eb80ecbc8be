/*
 * Wraps Canvas.saveLayerAlpha in a static helper and returns its save count for a later
 * restoreToCount.
 */
package canvas;

import android.graphics.Canvas;

public abstract class CanvasCompat {

    public static int saveLayerWithAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
