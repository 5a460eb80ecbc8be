/*
 * Maps a request name to the matching categorie task, built with the given listener and with the
 * name as its action.
 */
package app.task.base;

import app.categorie.task.CategorieTaskListener;
import app.categorie.task.DeleteAllCategorieTask;
import app.categorie.task.GetAllCategorieTask;
import app.categorie.task.GetCategoriaTask;
import app.categorie.task.InsertCategorieListTask;

public abstract class TaskFactory {

    public static CategorieTask create(CategorieTaskListener callback, String requestName) {
        CategorieTask task = null;
        // Matching is exact and case-sensitive. An unknown name returns null, and a null name
        // throws NullPointerException. DoGetIdCategoria and DoGetCategoria share one task class,
        // which picks its query from the arguments given to execute.
        if (requestName.equals("DoGetAllCategorie")) {
            task = new GetAllCategorieTask(callback, requestName);
        } else if (requestName.equals("DoGetIdCategoria") ||
                requestName.equals("DoGetCategoria")) {
            task = new GetCategoriaTask(callback, requestName);
        } else if (requestName.equals("DoDeleteAllCategorie")) {
            task = new DeleteAllCategorieTask(callback, requestName);
        } else if (requestName.equals("DoInsertListCategorie")) {
            task = new InsertCategorieListTask(callback, requestName);
        }
        return task;
    }

}
