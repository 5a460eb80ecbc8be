/*
 * Pair of callbacks a categorie task reports to: a failure with its action, or a result.
 */
package app.categorie.task;

import app.deadline.DbResult;

public interface CategorieTaskListener {
    void onFailure(String action);

    void onResult(String action, DbResult dbResult);
}
