package app.categorie.task;

import android.content.Context;

import app.database.CategoryDao;
import app.deadline.Category;
import app.deadline.DbResult;
import app.deadline.DeadlineFiltered;
import app.task.base.CategorieTask;

/**
 * Looks a category up either by id or by abbreviation and color. The number of arguments picks the
 * path.
 */
public class GetCategoriaTask extends CategorieTask {
    public GetCategoriaTask(CategorieTaskListener categorieTaskListener, String str) {
        super(categorieTaskListener, str);
    }

    public void executeById(Context context, int i) {
        super.execute(context, Integer.valueOf(i));
    }

    public void executeByName(Context context, String str, String str2) {
        super.execute(context, str, str2);
    }

    @Override
    protected DbResult doInBackground(Object... objArr) {
        Context context = (Context) objArr[0];
        // Two arguments (context, id) mean a lookup by id. Any other count is read as context plus
        // two strings.
        return objArr.length == 2 ? queryById(context, ((Integer) objArr[1]).intValue()) : queryByName(context, (String) objArr[1], (String) objArr[2]);
    }

    private DbResult queryById(Context context, int i) {
        Category categoryById = new CategoryDao(context).getById(i);
        DeadlineFiltered deadlineFiltered = new DeadlineFiltered();
        if (categoryById != null) {
            deadlineFiltered.id = 200;
            deadlineFiltered.order = categoryById;
        } else {
            deadlineFiltered.id = 402;
        }
        return deadlineFiltered;
    }

    private DbResult queryByName(Context context, String str, String str2) {
        int findIdByAbbrevAndColor = new CategoryDao(context).findIdByAbbrevAndColor(str, str2);
        DeadlineFiltered deadlineFiltered = new DeadlineFiltered();
        // Only a positive id counts as found. Zero or negative gives 402 with no category.
        if (findIdByAbbrevAndColor > 0) {
            deadlineFiltered.id = 200;
            Category category = new Category();
            category.id = findIdByAbbrevAndColor;
            // The returned category carries only the id, and its other fields keep their defaults.
            deadlineFiltered.order = category;
        } else {
            deadlineFiltered.id = 402;
        }
        return deadlineFiltered;
    }
}
