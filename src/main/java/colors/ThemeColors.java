/*
 * Static helpers that turn theme attributes into color ints or ColorStateLists and mix colors by
 * alpha. Attribute lookups go through ThemeAttrs. resolveTypedValueColor reads a resolved value as
 * a color resource when it has a resource id, and otherwise uses its raw data.
 */
package colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import theme.ThemeAttrs;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {

    /**
     * Scales the color's own alpha by alpha/255 instead of replacing it: base alpha 200 with alpha
     * 128 gives 200*128/255 = 100 under integer division.
     */
    public static int withAlpha(int baseColor, int alpha) {
        int rawAlpha = Color.alpha(baseColor);
        return ColorUtils.setAlphaComponent(baseColor, rawAlpha * alpha / 255);
    }
    /**
     * fallback is used only when ThemeAttrs returns null.
     */
    public static int resolveColor(Context ctx, int attrId, int fallback) {
        TypedValue tv = ThemeAttrs.resolveAttr(ctx, attrId);
        if (tv != null) return resolveTypedValueColor(ctx, tv);
        return fallback;
    }
    public static int resolveColorByName(Context ctx, int attrId, String attrName) {
        return resolveTypedValueColor(ctx, ThemeAttrs.resolveAttrByName(ctx, attrId, attrName));
    }
    public static int getViewColor(View view, int attrId) {
        return resolveTypedValueColor(view.getContext(), ThemeAttrs.resolveViewAttr(view, attrId));
    }
    public static int getViewColorOr(View view, int attrId, int fallback) {
        return resolveColor(view.getContext(), attrId, fallback);
    }

    /**
     * A resource id is preferred over inline data; null when the attribute is missing, or when it
     * has neither a resource id nor nonzero data.
     */
    public static ColorStateList resolveColorStateList(Context context, int attrId) {
        TypedValue tv = ThemeAttrs.resolveAttr(context, attrId);
        if (tv == null) return null;
        if (tv.resourceId != 0) return ContextCompat.getColorStateList(context, tv.resourceId);
        if (tv.data != 0) return ColorStateList.valueOf(tv.data);
        return null;
    }
    public static boolean isLightColor(int color) {
        // Transparent counts as not light whatever its luminance; any other color is light when
        // its luminance is above 0.5.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5;
    }
    public static int compositeColor(int foreground, int background) {
        // compositeColors lays its first argument over its second, so background goes over foreground here.
        return ColorUtils.compositeColors(background, foreground);
    }
    public static int blendColors(int foreground, int background, float alphaFactor) {
        // Scales background's alpha by alphaFactor with rounding, then lays it over foreground:
        // alpha 255 with a factor of 0.5 gives 127.5, rounded to 128.
        return compositeColor(foreground, ColorUtils.setAlphaComponent(background, Math.round(Color.alpha(background) * alphaFactor)));
    }
    public static int blendViewColors(View view, int foregroundAttr, int backgroundAttr, float alphaFactor) {
        return blendColors(getViewColor(view, foregroundAttr), getViewColor(view, backgroundAttr), alphaFactor);
    }
    private static int resolveTypedValueColor(Context ctx, TypedValue tv) {
        if (tv.resourceId != 0) return ContextCompat.getColor(ctx, tv.resourceId);
        else return tv.data;
    }
}
