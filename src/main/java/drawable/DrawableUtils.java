/*
 * Static helpers for composing, tinting and shaping drawables and for editing state sets.
 * layerDrawableSized centers one drawable on another and fits its size inside the base's size. The
 * tint helpers wrap or mutate a drawable. withCheckedState adds the checked state without changing
 * the caller's array. setOutlinePath picks the outline call that each platform level supports.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import java.util.Arrays;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DrawableUtils {

    public static Drawable layerDrawable(Drawable bottom, Drawable top) {
        // -1 makes layerDrawableSized take each size from the top drawable, or from the bottom one
        // when the top reports none.
        return layerDrawableSized(bottom, top, -1, -1);
    }

    public static Drawable layerDrawableSized(Drawable bottom, Drawable top,
                                              int width, int height) {
        // When one drawable is missing the other is returned without layering; with both null the
        // result is null.
        if (bottom == null) return top;
        else if (top == null) return bottom;
        else {
            if (width  == -1) width  = widthOrFallback(bottom, top);
            if (height == -1) height = heightOrFallback(bottom, top);

            // An oversized top is shrunk to the base along the limiting side, keeping its aspect
            // ratio: a 200x100 top on a 100x100 base has factor 2, which is at least the base
            // ratio of 1, so it becomes 100 by 50.
            if (width > bottom.getIntrinsicWidth() || height > bottom.getIntrinsicHeight()) {
                final float factor = (float) width / height;
                final float baseScale = (float) bottom.getIntrinsicWidth()/bottom.getIntrinsicHeight();

                if (factor >= baseScale) { // Wider
                    width = bottom.getIntrinsicWidth();
                    height = (int) (width / factor);
                }
                else { // Taller
                    height = bottom.getIntrinsicHeight();
                    width = (int) (height * factor);
                }
            }

            // Base image is 0, overlayed image is 1
            final LayerDrawable draw = new LayerDrawable(new Drawable[]{bottom, top});
            // Size and gravity apply only to the top layer; the bottom layer keeps filling the
            // bounds.
            draw.setLayerSize(1, width, height);
            draw.setLayerGravity(1, Gravity.CENTER);
            return draw;
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        // copyDrawable is false, so without a tint list the drawable comes back unchanged.
        return tintDrawableInternal(drawable, tintList, tintMode, false);
    }

    private static Drawable tintDrawableInternal(Drawable drawable, ColorStateList tintList,
                                                 PorterDuff.Mode tintMode, boolean copyDrawable) {
        if (drawable == null) return null; // Nothing to tint
        else if (tintList != null) {
            // mutate gives the wrapper its own state, so the tint does not reach other users of
            // the same drawable.
            final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(wrappedDrawable, tintList);
            if (tintMode != null) DrawableCompat.setTintMode(wrappedDrawable, tintMode);
            return wrappedDrawable;
        }
        else {
            if (copyDrawable) drawable.mutate(); // Mutate the drawable so we don't modify shared drawables
            return drawable;
        }
    }

    /**
     * Scans in order, and the first entry that is state_checked or 0 decides the result: {A, 0, B}
     * becomes a copy {A, checked, B}, and {A, B} becomes {A, B, checked}.
     */
    public static int[] withCheckedState(int[] stateSet) {
        for (int i = 0; i < stateSet.length; i++) {
            final int state = stateSet[i];
            switch (state) {
                case android.R.attr.state_checked:  return stateSet; // Already checked
                case 0:
                    // A 0 entry is a free slot: place the checked state there in a copy,
                    // leaving the original array unchanged.
                    final int[] modifiedStateSet = stateSet.clone();
                    modifiedStateSet[i] = android.R.attr.state_checked;
                    return modifiedStateSet;
            }
        }
        // No free slot: return a copy with the checked state appended.
        final int[] wantedStateSet = Arrays.copyOf(stateSet, stateSet.length + 1);
        wantedStateSet[stateSet.length] = android.R.attr.state_checked;
        return wantedStateSet;
    }

    /**
     * -1 is the intrinsic size for none, so the bottom's value is used instead.
     */
    private static int heightOrFallback(Drawable bottom, Drawable top) {
        int value = top.getIntrinsicHeight();
        if (value != -1) return value;
        else return bottom.getIntrinsicHeight();
    }

    private static int widthOrFallback(Drawable bottom, Drawable top) {
        int value = top.getIntrinsicWidth();
        if (value != -1) return value;
        else return bottom.getIntrinsicWidth();
    }

    public static void setOutlinePath(Outline outline, Path outlinePath) {
        // API 30 and up accept any path; 29 accepts only convex ones and throws otherwise; below
        // that the path is tested for convexity before the call.
        if (Build.VERSION.SDK_INT >= 30) outline.setPath(outlinePath);
        else if (Build.VERSION.SDK_INT >= 29) {
            try { outline.setConvexPath(outlinePath); }
            catch (IllegalArgumentException ex) {
                // non-convex path: the outline is left unchanged
            }
        }
        else {
            //noinspection deprecation
            if(outlinePath.isConvex()) outline.setConvexPath(outlinePath);
        }
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if(tint == null || tintMode == null)
            return null; //If we don't have a tint or Porter Duff mode we can't create a color filter
        // Color for the drawable's current state, or transparent when the list has none for it.
        final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }


}
