/*
 * Callback contract delivering a chosen Category, also receiving text notes.
 */
package app.callback;

import app.deadline.Category;

public interface ItemCallback extends TextCallback {
  public void onItem(Category item);
}
