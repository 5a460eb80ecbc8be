/*
 * Static helpers for loading resources: color state lists come through ContextCompat and drawables
 * through appcompat's ResourceManagerInternal singleton, so callers never need an instance of this
 * abstract class.
 */
package app.compat.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

import androidx.core.content.ContextCompat;

public abstract class ResourceHelper {
  public static ColorStateList getColorStateList(Context context, int resId) {
    return ContextCompat.getColorStateList(context, resId);
  }

  public static Drawable getDrawable(Context context, int resId) {
    return ResourceManagerInternal.get().getDrawable(context, resId);
  }
}
