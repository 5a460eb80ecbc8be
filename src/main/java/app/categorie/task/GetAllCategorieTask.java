/*
 * Loads all categories in the background and returns the CategoryDao result unchanged as the
 * DbResult for the listener. The Context is the only argument.
 */
package app.categorie.task;

import android.content.Context;

import app.database.CategoryDao;
import app.deadline.DbResult;
import app.task.base.CategorieTask;

public class GetAllCategorieTask extends CategorieTask {
    public GetAllCategorieTask(CategorieTaskListener listener, String action) {
        super(listener, action);
    }

    public void execute(Context context) {
        super.execute(context);
    }

    @Override
    protected DbResult doInBackground(Object... objArr) {
        return new CategoryDao((Context) objArr[0]).getAll();
    }
}
