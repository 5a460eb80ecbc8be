/*
 * Callback contract for a boolean toggle result, also receiving text notes.
 */
package app.callback;

public interface ToggleCallback extends TextCallback {
  public void onToggle(boolean val);
}
