/*
 * Inserts each Category of a DeadlineList in the background and reports a DeadlineBase status: 402
 * for a null or empty list, 500 on the first failed insert, and 200 with title OK once all inserts
 * succeed. Error titles join a fixed prefix and the reason, built by buildErrorResponse.
 */
package app.categorie.task;

import android.content.Context;

import app.database.CategoryDao;
import app.deadline.Category;
import app.deadline.DbResult;
import app.deadline.DeadlineBase;
import app.deadline.DeadlineList;
import app.task.base.CategorieTask;

import java.util.Iterator;

public class InsertCategorieListTask extends CategorieTask {
    public InsertCategorieListTask(CategorieTaskListener listener, String action) {
        super(listener, action);
    }

    public void execute(Context context, DeadlineList deadlineList) {
        super.execute(context, deadlineList);
    }

    @Override
    protected DbResult doInBackground(Object... objArr) {
        CategoryDao categoryDao = new CategoryDao((Context) objArr[0]);
        DeadlineList deadlineList = (DeadlineList) objArr[1];
        DeadlineBase deadlineBase = new DeadlineBase();
        // Null is checked before size, so a null list returns 402 instead of throwing, and an
        // empty list also gets 402 with its own message.
        if (deadlineList == null || deadlineList.items.size() <= 0) {
            return buildErrorResponse(402, deadlineList == null ? "categorieEx is null" : "categorieEx has empty list");
        }
        Iterator it = deadlineList.items.iterator();
        while (it.hasNext()) {
            // The first failed insert (0 after an exception, -1 from the database) stops the loop
            // with 500. Earlier inserts are not undone here.
            if (categoryDao.insert((Category) it.next()) <= 0) {
                return buildErrorResponse(500, "InsertCategoria failed");
            }
        }
        deadlineBase.id = 200;
        deadlineBase.title = "OK";
        return deadlineBase;
    }

    private DeadlineBase buildErrorResponse(int id, String message) {
        DeadlineBase deadlineBase = new DeadlineBase();
        deadlineBase.id = id;
        // Example: a failed insert gives id 500 with the title AsyncDBInsertListCategorie Error -
        // InsertCategoria failed.
        deadlineBase.title = "AsyncDBInsertListCategorie Error" + " - " + message;
        return deadlineBase;
    }
}
