/*
 * Holds one static, mutable int id with a fixed initial value.
 */
package app.res;

public abstract class ValueIds {
    public static int valueId = 0x7f0f0099;
}
