/*
 * Looks up one category, either by id or by abbreviation plus color, and reports a
 * DeadlineFiltered whose id is 200 on a hit or 402 on a miss. The two execute variants put a
 * different number of arguments after the Context, and doInBackground picks the query from that
 * count alone.
 */
package app.categorie.task;

import android.content.Context;

import app.database.CategoryDao;
import app.deadline.Category;
import app.deadline.DbResult;
import app.deadline.DeadlineFiltered;
import app.task.base.CategorieTask;

public class GetCategoriaTask extends CategorieTask {
    public GetCategoriaTask(CategorieTaskListener listener, String action) {
        super(listener, action);
    }

    public void executeById(Context context, int id) {
        super.execute(context, id);
    }

    public void executeByAbbrevAndColor(Context context, String abbreviation, String color) {
        super.execute(context, abbreviation, color);
    }

    @Override
    protected DbResult doInBackground(Object... objArr) {
        Context context = (Context) objArr[0];
        // Two arguments (context, id) take the id path. Any other count is read as (context,
        // abbreviation, color).
        return objArr.length == 2 ? queryById(context, (Integer) objArr[1]) : queryByAbbrevAndColor(context, (String) objArr[1], (String) objArr[2]);
    }

    private DbResult queryById(Context context, int id) {
        Category categoryById = new CategoryDao(context).getById(id);
        DeadlineFiltered deadlineFiltered = new DeadlineFiltered();
        if (categoryById != null) {
            deadlineFiltered.id = 200;
            deadlineFiltered.category = categoryById;
        } else {
            deadlineFiltered.id = 402;
        }
        return deadlineFiltered;
    }

    private DbResult queryByAbbrevAndColor(Context context, String abbreviation, String color) {
        int id = new CategoryDao(context).findIdByAbbrevAndColor(abbreviation, color);
        DeadlineFiltered deadlineFiltered = new DeadlineFiltered();
        // Only a positive id counts as found, and the returned Category carries just that id, with
        // no other field set here.
        if (id > 0) {
            deadlineFiltered.id = 200;
            Category category = new Category();
            category.id = id;
            deadlineFiltered.category = category;
        } else {
            deadlineFiltered.id = 402;
        }
        return deadlineFiltered;
    }
}
