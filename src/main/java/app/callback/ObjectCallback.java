/*
 * Callback contract delivering a DeadlineList result, also receiving text notes.
 */
package app.callback;

import app.deadline.DeadlineList;

public interface ObjectCallback extends TextCallback {
  public void onObject(DeadlineList item);
}
