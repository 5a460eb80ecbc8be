/*
 * Base for categorie background tasks. It keeps the listener and the action, and when a task
 * finishes, onPostExecute casts the result to DbResult and passes it with the action to onResult.
 */
package app.task.base;

import app.categorie.task.CategorieTaskListener;
import app.deadline.DbResult;
import request.BackgroundTask;

public abstract class CategorieTask extends BackgroundTask {
    private CategorieTaskListener listener;
    private String action;

    public CategorieTask(CategorieTaskListener listener, String action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    protected void onPostExecute(Object dbResult) {
        notifyListener((DbResult)dbResult);
    }

    protected void notifyListener(DbResult dbResult) {
        listener.onResult(action, dbResult);
    }

}
