/*
 * Base callback contract that receives a single text note string.
 */
package app.callback;

public interface TextCallback {
  public void onText(String note);
}
