/*
 * Adds drawables to and removes them from the overlay of the view group given at construction,
 * through the platform ViewGroupOverlay.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class ViewGroupOverlayApi18 implements ViewOverlayImpl {

    private final ViewGroupOverlay viewGroupOverlay;

    ViewGroupOverlayApi18(ViewGroup viewGroup) {
        // The overlay is fetched once here, and every later add and remove reuses it.
        viewGroupOverlay = viewGroup.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        viewGroupOverlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        viewGroupOverlay.remove(drawable);
    }
}
