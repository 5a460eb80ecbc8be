package theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Theme attribute lookups. Material 1.2.1's MaterialAttributes has resolve and resolveBoolean but
 * no lookup that throws and still hands back the TypedValue, so those two are here.
 */
public abstract class ThemeAttrs {

    /** Null when the theme does not resolve the attribute. */
    public static TypedValue resolveAttr(Context context, int attrId) {
        return MaterialAttributes.resolve(context, attrId);
    }

    /** Throws when the theme does not resolve the attribute; attrName names it in the message. */
    public static TypedValue resolveAttrByName(Context context, int attrId, String attrName) {
        TypedValue typedValue = resolveAttr(context, attrId);
        if (typedValue == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    attrName, context.getResources().getResourceName(attrId)));
        }
        return typedValue;
    }

    public static TypedValue resolveViewAttr(View view, int attrId) {
        return resolveAttrByName(view.getContext(), attrId, view.getClass().getCanonicalName());
    }

    public static boolean resolveBoolean(Context context, int attrId, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attrId, defaultValue);
    }
}
