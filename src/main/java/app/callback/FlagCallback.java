/*
 * Callback contract for a boolean flag result, also receiving text notes.
 */
package app.callback;

public interface FlagCallback extends TextCallback {
  public void onFlag(boolean val);
}
