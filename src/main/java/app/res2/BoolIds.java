/*
 * Holds six rising int literals in public static fields that are not final, so any code can
 * reassign them.
 */
package app.res2;

public abstract class BoolIds
{
    public static int boolItemA = 2131034198;
    public static int boolItemB = 2131034792;
    public static int boolItemC = 2131034817;
    public static int boolItemD = 2131034844;
    public static int boolItemE = 2131034845;
    public static int boolItemF = 2131034848;
}
