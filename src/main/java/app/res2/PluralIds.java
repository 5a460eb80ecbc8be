/*
 * Holds twenty-three int literals, pluralItemA to pluralItemW, as public static non-final fields.
 * Without final they are not constant expressions: each use loads the current value, any code can
 * overwrite it, and none may appear as a switch case label.
 */
package app.res2;

public abstract class PluralIds
{
    /**
     * Values rise with the letter suffix, from pluralItemA to pluralItemW, and no two are equal.
     */
    public static int pluralItemA = 2131689632;
    public static int pluralItemB = 2131689663;
    public static int pluralItemC = 2131689664;
    public static int pluralItemD = 2131689665;
    public static int pluralItemE = 2131689666;
    public static int pluralItemF = 2131689679;
    public static int pluralItemG = 2131689680;
    public static int pluralItemH = 2131689775;
    public static int pluralItemI = 2131689776;
    public static int pluralItemJ = 2131689777;
    public static int pluralItemK = 2131689778;
    public static int pluralItemL = 2131689791;
    public static int pluralItemM = 2131689792;
    public static int pluralItemN = 2131689797;
    public static int pluralItemO = 2131689798;
    public static int pluralItemP = 2131689806;
    public static int pluralItemQ = 2131689813;
    public static int pluralItemR = 2131689814;
    public static int pluralItemS = 2131689815;
    public static int pluralItemT = 2131689816;
    public static int pluralItemU = 2131689817;
    public static int pluralItemV = 2131689866;
    public static int pluralItemW = 2131689960;
}
