/*
 * Holds fifty-one int literals in public static fields: twenty-five stringGroup entries and
 * twenty-six stringItem entries. None is final, so none is a compile-time constant: callers load
 * the current value at run time, any code may reassign it, and the fields cannot be used as switch
 * case labels. Because the class is abstract, it is not instantiated directly, and its fields are
 * reached through the class name.
 */
package app.res2;

public abstract class StringIds
{
    /**
     * Group values rise from A to Y, and each exceeds every stringItem value.
     */
    public static int stringGroupA = 2131100219;
    public static int stringGroupB = 2131100220;
    public static int stringGroupC = 2131100221;
    public static int stringGroupD = 2131100225;
    public static int stringGroupE = 2131100226;
    public static int stringGroupF = 2131100274;
    public static int stringGroupG = 2131100275;
    public static int stringGroupH = 2131100277;
    public static int stringGroupI = 2131100281;
    public static int stringGroupJ = 2131100282;
    public static int stringGroupK = 2131100283;
    public static int stringGroupL = 2131100295;
    public static int stringGroupM = 2131100296;
    public static int stringGroupN = 2131100297;
    public static int stringGroupO = 2131100298;
    public static int stringGroupP = 2131100299;
    public static int stringGroupQ = 2131100321;
    public static int stringGroupR = 2131100323;
    public static int stringGroupS = 2131100352;
    public static int stringGroupT = 2131100386;
    public static int stringGroupU = 2131100398;
    public static int stringGroupV = 2131100411;
    public static int stringGroupW = 2131100412;
    public static int stringGroupX = 2131100413;
    public static int stringGroupY = 2131100414;

    /**
     * Item values rise from A to Z, and stringItemZ is one below stringGroupA, so the two blocks
     * meet without a gap.
     */
    public static int stringItemA = 2131099761;
    public static int stringItemB = 2131099771;
    public static int stringItemC = 2131099786;
    public static int stringItemD = 2131099787;
    public static int stringItemE = 2131099793;
    public static int stringItemF = 2131099825;
    public static int stringItemG = 2131099826;
    public static int stringItemH = 2131099829;
    public static int stringItemI = 2131099830;
    public static int stringItemJ = 2131099831;
    public static int stringItemK = 2131099890;
    public static int stringItemL = 2131099892;
    public static int stringItemM = 2131099894;
    public static int stringItemN = 2131099895;
    public static int stringItemO = 2131099988;
    public static int stringItemP = 2131100196;
    public static int stringItemQ = 2131100197;
    public static int stringItemR = 2131100198;
    public static int stringItemS = 2131100204;
    public static int stringItemT = 2131100212;
    public static int stringItemU = 2131100213;
    public static int stringItemV = 2131100214;
    public static int stringItemW = 2131100215;
    public static int stringItemX = 2131100216;
    public static int stringItemY = 2131100217;
    public static int stringItemZ = 2131100218;
}
