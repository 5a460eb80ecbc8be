/*
 * Adds and removes drawables on an overlay; ViewGroupOverlayApi18 implements it.
 */
package transition;

import android.graphics.drawable.Drawable;

interface ViewOverlayImpl {

    void add(Drawable drawable);

    void remove(Drawable drawable);
}
