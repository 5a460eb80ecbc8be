package app.util;

import android.content.Context;

import mellalix.it.quavovel.R;

import java.util.Locale;

/**
 * Helpers for resolving language codes and locales from app resources.
 *
 * If an additional language is ever set up, it must be inserted and managed inside the
 * right Locale.
 */

public abstract class LocaleUtils {

    public static String getLanguageCode(Context context) {
        return context.getString(R.string.language_code);
    }

    /**
     * Returns the Locale that matches the app-configured language code
     */
    public static Locale getLocale(Context context) {

        // A null code makes the string switch throw NullPointerException.
        String lg = getLanguageCode(context);

        // here you can insert new languages
        Locale locale = switch (lg) {
            // Codes are matched case-sensitively. Anything other than "IT", including "it", falls
            // back to Locale.US.
            case "IT" -> Locale.ITALY;
            case "EN" -> Locale.US;
            default -> Locale.US;
        };

        return locale;
    }
}
