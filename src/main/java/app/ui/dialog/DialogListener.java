/*
 * Listener contract reporting a dialog's result by id, and its dismissal.
 */
package app.ui.dialog;

import android.app.Dialog;

public interface DialogListener {
  public void onResult(Dialog dialog, String id, Object result, Object tipo);
  public void onDismiss(Dialog dialog);
}
