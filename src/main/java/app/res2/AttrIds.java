/*
 * Holds integer ids as public static, non-final fields: fifteen attrGroup literals, twenty-six
 * attrItem literals, and four values copied from the generated R.attr class. Because none is
 * final, none is a compile-time constant: callers read the value at run time, cannot use it as a
 * switch case label, and any code may reassign it.
 */
package app.res2;

import mellalix.it.quavovel.R;

public abstract class AttrIds
{
    /**
     * Group literals rise from A to O, and each is above every attrItem value.
     */
    public static int attrGroupA = 2130903849;
    public static int attrGroupB = 2130903850;
    public static int attrGroupC = 2130903855;
    public static int attrGroupD = 2130903856;
    public static int attrGroupE = 2130903858;
    public static int attrGroupF = 2130903861;
    public static int attrGroupG = 2130903889;
    public static int attrGroupH = 2130903949;
    public static int attrGroupI = 2130904018;
    public static int attrGroupJ = 2130904044;
    public static int attrGroupK = 2130904045;
    public static int attrGroupL = 2130904130;
    public static int attrGroupM = 2130904160;
    public static int attrGroupN = 2130904171;
    public static int attrGroupO = 2130904215;

    /**
     * Item literals also rise from A to Z, and attrItemZ is one below attrGroupA.
     */
    public static int attrItemA = 2130903102;
    public static int attrItemB = 2130903165;
    public static int attrItemC = 2130903217;
    public static int attrItemD = 2130903247;
    public static int attrItemE = 2130903286;
    public static int attrItemF = 2130903287;
    public static int attrItemG = 2130903289;
    public static int attrItemH = 2130903305;
    public static int attrItemI = 2130903314;
    public static int attrItemJ = 2130903321;
    public static int attrItemK = 2130903327;
    public static int attrItemL = 2130903450;
    public static int attrItemM = 2130903452;
    public static int attrItemN = 2130903453;
    public static int attrItemO = 2130903454;
    public static int attrItemP = 2130903616;
    public static int attrItemQ = 2130903617;
    public static int attrItemR = 2130903768;
    public static int attrItemS = 2130903769;
    public static int attrItemT = 2130903782;
    public static int attrItemU = 2130903790;
    public static int attrItemV = 2130903804;
    public static int attrItemW = 2130903840;
    public static int attrItemX = 2130903844;
    public static int attrItemY = 2130903846;
    public static int attrItemZ = 2130903848;

    /**
     * Theme attributes that ElevationOverlayProvider reads, taken from the generated R.
     */
    public static int attrElevationOverlayEnabled = R.attr.elevationOverlayEnabled;
    /**
     * These fields take R's values once, when AttrIds is initialised, and reassigning one here
     * does not change R. Unlike the literals above, they follow R whenever R is regenerated.
     */
    public static int attrElevationOverlayColor = R.attr.elevationOverlayColor;
    public static int attrElevationOverlayAccentColor = R.attr.elevationOverlayAccentColor;
    public static int attrColorSurface = R.attr.colorSurface;
}
