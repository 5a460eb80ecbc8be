/*
 * Holds the static, mutable int key under which setViewOwner stores a view's owner.
 */
package app.savedstate;

public abstract class TagIds {
    public static int viewTagId = 0x7f080270;
}
