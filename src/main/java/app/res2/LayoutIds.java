/*
 * Holds eighteen int literals, layoutItemA to layoutItemR, rising in value. As public static
 * fields that are not final, they are read at run time, may be reassigned by any code, and cannot
 * be switch case labels.
 */
package app.res2;

public abstract class LayoutIds
{
    public static int layoutItemA = 2131427383;
    public static int layoutItemB = 2131427384;
    public static int layoutItemC = 2131427385;
    public static int layoutItemD = 2131427416;
    public static int layoutItemE = 2131427417;
    public static int layoutItemF = 2131427418;
    public static int layoutItemG = 2131427420;
    public static int layoutItemH = 2131427421;
    public static int layoutItemI = 2131427422;
    public static int layoutItemJ = 2131427431;
    public static int layoutItemK = 2131427432;
    public static int layoutItemL = 2131427433;
    public static int layoutItemM = 2131427435;
    public static int layoutItemN = 2131427437;
    public static int layoutItemO = 2131427440;
    public static int layoutItemP = 2131427441;
    public static int layoutItemQ = 2131427446;
    public static int layoutItemR = 2131427447;
}
