/*
 * Holds a single non-final int literal, which callers read at run time.
 */
package app.res2;

public abstract class IdIds
{
    public static int idItemA = 2131296306;
}
