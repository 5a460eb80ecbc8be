package app.util;

/**
 * Simple email format validation.
 */
public abstract class EmailValidator {
    public static boolean isValidEmail(String iEmail) {
        // no spaces allowed
        if (iEmail.contains(" "))
            return false;

        // must contain @
        if (!iEmail.contains("@"))
            return false;

        // Exactly two parts must remain: "a@@b" fails, while "@b" passes with an empty first part.
        // Null input throws.
        var parts = iEmail.split("@");
        return parts.length == 2;
    }
}
