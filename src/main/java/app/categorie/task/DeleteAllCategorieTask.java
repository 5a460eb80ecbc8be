/*
 * Deletes every stored category on a background task and turns the boolean outcome into a
 * DeadlineBase status: id 200 with title Ok, or 500 with title Ko. The result reaches the listener
 * through the base class's onPostExecute.
 */
package app.categorie.task;

import android.content.Context;

import app.database.CategoryDao;
import app.deadline.DbResult;
import app.deadline.DeadlineBase;
import app.task.base.CategorieTask;

public class DeleteAllCategorieTask extends CategorieTask {
    public DeleteAllCategorieTask(CategorieTaskListener listener, String action) {
        super(listener, action);
    }

    public void execute(Context context) {
        super.execute(context);
    }

    @Override
    protected DbResult doInBackground(Object... objArr) {
        // objArr[0] is the Context passed by execute, and no other argument is read.
        boolean deleteAll = new CategoryDao((Context) objArr[0]).deleteAll();
        DeadlineBase deadlineBase = new DeadlineBase();
        if (deleteAll) {
            deadlineBase.id = 200;
            deadlineBase.title = "Ok";
        } else {
            deadlineBase.id = 500;
            deadlineBase.title = "Ko";
        }
        return deadlineBase;
    }
}
