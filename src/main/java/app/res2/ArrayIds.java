/*
 * Holds fifteen int literals, arrayItemA to arrayItemO, in rising order. They are public static
 * but not final, so code reads their current values at run time, may reassign them, and cannot use
 * them as switch case labels.
 */
package app.res2;

public abstract class ArrayIds
{
    public static int arrayItemA = 2131755417;
    public static int arrayItemB = 2131755760;
    public static int arrayItemC = 2131755827;
    public static int arrayItemD = 2131755834;
    public static int arrayItemE = 2131755835;
    public static int arrayItemF = 2131755971;
    public static int arrayItemG = 2131756012;
    public static int arrayItemH = 2131756020;
    public static int arrayItemI = 2131756034;
    public static int arrayItemJ = 2131756044;
    public static int arrayItemK = 2131756045;
    public static int arrayItemL = 2131756052;
    public static int arrayItemM = 2131756053;
    public static int arrayItemN = 2131756112;
    public static int arrayItemO = 2131756120;
}
