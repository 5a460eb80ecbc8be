/*
 * Holds one public static int that any class may read or reassign.
 */
package app.constants;

public abstract class ThemeIds {

    public static int themeRes = 2130903958;

}
