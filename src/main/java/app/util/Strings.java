/*
 * Null-tolerant string checks: null or "" counts as empty (whitespace does not), and two nulls are
 * equal.
 */
package app.util;

public abstract class Strings {

    public static boolean isEmptyString(String value) {
        return value == null || value.compareTo("") == 0;
    }

    public static boolean equalsNullSafe(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
