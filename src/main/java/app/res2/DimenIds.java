/*
 * Holds ten int literals, dimenItemA to dimenItemJ, in rising order, as public static non-final
 * fields that callers read at run time and may reassign.
 */
package app.res2;

public abstract class DimenIds
{
    public static int dimenItemA = 2131165326;
    public static int dimenItemB = 2131165392;
    public static int dimenItemC = 2131165394;
    public static int dimenItemD = 2131165402;
    public static int dimenItemE = 2131165403;
    public static int dimenItemF = 2131165404;
    public static int dimenItemG = 2131165413;
    public static int dimenItemH = 2131165414;
    public static int dimenItemI = 2131165416;
    public static int dimenItemJ = 2131165438;
}
