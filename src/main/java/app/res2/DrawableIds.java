/*
 * Holds forty-two int literals in public static fields: sixteen drawableGroup entries and
 * twenty-six drawableItem entries. The fields are not final, so they are not compile-time
 * constants: callers read the current value at run time, any code may reassign one, and none can
 * serve as a switch case label. The class is abstract and declares only statics, so it is used by
 * name rather than instantiated.
 */
package app.res2;

public abstract class DrawableIds
{
    /**
     * Group values rise from A to P, and each is higher than every drawableItem value.
     */
    public static int drawableGroupA = 2131231097;
    public static int drawableGroupB = 2131231104;
    public static int drawableGroupC = 2131231106;
    public static int drawableGroupD = 2131231110;
    public static int drawableGroupE = 2131231231;
    public static int drawableGroupF = 2131231244;
    public static int drawableGroupG = 2131231245;
    public static int drawableGroupH = 2131231303;
    public static int drawableGroupI = 2131231304;
    public static int drawableGroupJ = 2131231306;
    public static int drawableGroupK = 2131231307;
    public static int drawableGroupL = 2131231308;
    public static int drawableGroupM = 2131231309;
    public static int drawableGroupN = 2131231310;
    public static int drawableGroupO = 2131231311;
    public static int drawableGroupP = 2131231331;

    /**
     * Item values rise from A to Z, and drawableItemZ is three below drawableGroupA.
     */
    public static int drawableItemA = 2131230848;
    public static int drawableItemB = 2131230863;
    public static int drawableItemC = 2131230865;
    public static int drawableItemD = 2131230874;
    public static int drawableItemE = 2131230899;
    public static int drawableItemF = 2131230900;
    public static int drawableItemG = 2131230981;
    public static int drawableItemH = 2131231007;
    public static int drawableItemI = 2131231060;
    public static int drawableItemJ = 2131231061;
    public static int drawableItemK = 2131231062;
    public static int drawableItemL = 2131231065;
    public static int drawableItemM = 2131231067;
    public static int drawableItemN = 2131231068;
    public static int drawableItemO = 2131231070;
    public static int drawableItemP = 2131231077;
    public static int drawableItemQ = 2131231082;
    public static int drawableItemR = 2131231084;
    public static int drawableItemS = 2131231085;
    public static int drawableItemT = 2131231086;
    public static int drawableItemU = 2131231087;
    public static int drawableItemV = 2131231090;
    public static int drawableItemW = 2131231091;
    public static int drawableItemX = 2131231092;
    public static int drawableItemY = 2131231093;
    public static int drawableItemZ = 2131231094;
}
