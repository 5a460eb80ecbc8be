/*
 * Callback that receives a service Response together with its action name.
 */
package app.db.task;

import app.deadline.Response;

public interface CategorieTaskCallback {
    void onServiceResult(String action, Response response);
}
