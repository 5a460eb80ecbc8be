/*
 * Runs one category command at a time for a user (load all, load one, find by label and color,
 * delete, save) and hands each result to the callback the caller passed. Each public method stores
 * its callback in view and calls dispatchCommand, which sets busy and starts either a local task
 * through TaskFactory or a service request through RequestFactory. onResult receives task results
 * and onServiceResult receives service replies, both keyed by method name. A server load goes on
 * to a delete-all task and then an insert-list task given the fetched list. A save first loads the
 * list when none is held, so that the limit check can run. The command ends, and busy is cleared,
 * through showError or through its final result.
 */
package category;

import android.content.Context;

import app.categorie.task.CategorieTaskListener;
import app.categorie.task.DeleteAllCategorieTask;
import app.categorie.task.GetAllCategorieTask;
import app.categorie.task.GetCategoriaTask;
import app.categorie.task.InsertCategorieListTask;
import app.db.task.CategorieTaskCallback;
import app.task.base.TaskFactory;
import app.util.Strings;
import app.deadline.Category;
import app.deadline.DbResult;
import app.deadline.DeadlineBase;
import app.deadline.DeadlineCounter;
import app.deadline.DeadlineFiltered;
import app.deadline.DeadlineList;
import app.deadline.DeadlineRef;
import app.deadline.Response;
import app.deadline.User;
import app.callback.FlagCallback;
import app.callback.ItemCallback;
import app.callback.ObjectCallback;
import app.callback.TextCallback;
import app.callback.ToggleCallback;
import request.RequestFactory;
import mellalix.it.quavovel.R;

public class CategoryPresenter implements CategorieTaskCallback, CategorieTaskListener {

    private Context context;
    /**
     * Command now running; onResult checks it so that delete-all and insert-list results reach the
     * view only during a load-all.
     */
    private int command;
    /**
     * Set by dispatchCommand and insertCategoryList, and cleared by showError and by each handler
     * that ends a command; while it is true, new commands are refused.
     */
    private boolean busy;
    private final int cmdGetAll = 1;
    private final int cmdGetOne = 2;
    private final int cmdFind = 20;
    private final int cmdDelete = 3;
    private final int cmdSave = 4;
    /**
     * Last list loaded, from the local task or the service; executeSave counts its items for the
     * limit and fetches it again when it is null.
     */
    private DeadlineList categories;
    /**
     * A save of a category whose id is 0 is refused once the list holds this many: with 6 items a
     * further new category gets MAX_CATEGORIES_REACHED, while saving one whose id is not 0 still
     * goes ahead.
     */
    private final int maxCategories = 6;
    /**
     * Held in a field because the save may resume later, once the list arrives from the service.
     */
    private Category pendingCategory;
    /**
     * True while a save waits for the service list, so that onServiceResult resumes executeSave
     * instead of starting the delete-all task.
     */
    private boolean pendingLoad;
    private User user;
    /**
     * Single callback slot: each public entry point replaces it, and result handlers cast it to
     * the type that entry point accepted. A command refused as busy puts runningView, the running
     * command's view, back in it.
     */
    private TextCallback view;
    /**
     * Kept so that a refused command, which has already overwritten view, can put it back.
     */
    private TextCallback runningView;

    public CategoryPresenter(Context ctx, User user) {
        this.context = ctx;
        this.user = user;
        this.pendingLoad = false;
    }

    /**
     * Built from string resources, with -1 as its first two numeric arguments where
     * createNewCategory passes 0.
     */
    public Category createAllCategory() {
        String title = context.getString(R.string.ALL_CATEGORIE_NAME);
        String description = context.getString(R.string.ALL_CATEGORIE_DESCRIPTION);
        String code = context.getString(R.string.ALL_CATEGORIE_CODE);
        return new Category(-1, -1, 0, title, description, code, 0);
    }

    public Category createNewCategory() {
        String title = context.getString(R.string.NEW_CATEGORIE_NAME);
        String description = context.getString(R.string.NEW_CATEGORIE_DESCRIPTION);
        String code = context.getString(R.string.NEW_CATEGORIE_CODE);
        return new Category(0, 0, 0, title, description, code, 0);
    }

    /**
     * Its result comes back to onResult as DoDeleteAllCategorie, which then inserts the fetched
     * list.
     */
    private void deleteAllCategories() {
        DeleteAllCategorieTask task = (DeleteAllCategorieTask)
                TaskFactory.create(this, "DoDeleteAllCategorie");
        task.execute(context);
    }

    private void deleteCategory(int id) {
        // A missing user, an id of 0 or less, or an empty token ends the command with an error,
        // and no request is sent.
        if (user == null || user.id <= 0 || Strings.isEmptyString(user.token)) {
            showError("user is null or not valid");
        }
        else {
            // The user id and token travel with a category carrying only the id.
            DeadlineRef req = new DeadlineRef();

            req.code = user.id;
            req.label = user.token;
            req.category = new Category();
            req.category.id = id;
            RequestFactory.create(this, "DeleteCategoria").execute(context, req);
        }
    }

    /**
     * On success the view gets onToggle(true) from onServiceResult.
     */
    public void deleteCategoryById(int id, ToggleCallback view) {
        this.view = view;
        dispatchCommand(cmdDelete, null, id, false);
    }

    /**
     * Reached only from onResult after a successful delete-all during a load-all with a non-empty
     * list; its own result ends the command.
     */
    private void insertCategoryList() {
        // The server refresh goes on, so the command stays busy.
        busy = true;
        InsertCategorieListTask task =  (InsertCategorieListTask)
                TaskFactory.create(this, "DoInsertListCategorie");

        task.execute(context, categories);
    }

    /**
     * key is the id for get-one and delete; server picks the service or the local load for get-all
     * and is ignored by the other commands.
     */
    private void dispatchCommand(int cmd, Category category, int key, boolean server) {
        // While busy is set, further commands only report an error, through the view the caller
        // just installed; showError is not used, as it would end the running command.
        if (busy) { if (view != null) view.onText("RequestCommand is busy"); view = runningView; }
        else {
            busy = true;
            command = cmd;
            runningView = view;

            switch(cmd) {
                case cmdGetAll:
                    if (server) queryAllCategories();
                    else fetchAllCategories();
                    break;
                case cmdGetOne:
                    getCategory(key);
                    break;
                case cmdFind:
                    // Looks up by the category's label and color, so category must not be null
                    // here.
                    findCategoryByAbbrevAndColor(category.label, category.color);
                    break;
                case cmdDelete:
                    deleteCategory(key);
                    break;
                case cmdSave:
                    pendingCategory = category;
                    executeSave();
                    break;
            }
        }
    }

    private void getCategory(int id) {
        GetCategoriaTask task = (GetCategoriaTask)
                TaskFactory.create(this, "DoGetCategoria");

        task.executeById(context, id);
    }

    private void findCategoryByAbbrevAndColor(String abbreviation, String color) {
        GetCategoriaTask task = (GetCategoriaTask)
                TaskFactory.create(this, "DoGetIdCategoria");

        task.executeByAbbrevAndColor(context, abbreviation, color);
    }

    private void fetchAllCategories() {
        GetAllCategorieTask task = (GetAllCategorieTask)
                TaskFactory.create(this, "DoGetAllCategorie");

        task.execute(context);
    }

    /**
     * The result is the category matching category's label and color, passed to onItem.
     */
    public void findCategory(Category category, ItemCallback view) {
        this.view = view;
        dispatchCommand(cmdFind, category,0, false);
    }

    /**
     * With useServer the list is fetched with the user's id and token, then goes through the
     * delete-all and insert-list tasks before onObject; without it a local task reads the list.
     */
    public void loadAllCategories(boolean useServer, ObjectCallback view) {
        this.view = view;
        dispatchCommand(cmdGetAll, null, 0, useServer);
    }

    public void loadCategory(int id, ItemCallback view) {
        this.view = view;
        dispatchCommand(cmdGetOne, null, id, false);
    }

    /**
     * A category with id 0 counts against maxCategories; success is reported as onFlag(true).
     */
    public void saveCategory(Category category, FlagCallback view) {
        this.view = view;
        dispatchCommand(cmdSave, category,0, false);
    }


    @Override
    public void onResult(String method, DbResult content) {
        // A local result ends the command, unless insertCategoryList carries it on.
        busy = false;
        // Local load: the list goes straight to the view.
        if (method.equals("DoGetAllCategorie")) {
            categories = (DeadlineList) content;

            if (categories == null) showError("categorieEx is null for DoGetAllCategorie by DB");
            else if (view != null) ((ObjectCallback)view).onObject(categories);
        }
        else if (method.equals("DoGetIdCategoria") || method.equals("DoGetCategoria")) {
            DeadlineFiltered result = (DeadlineFiltered) content;

            // 200 marks success; otherwise title holds the message passed to showError.
            if (result.id != 200) showError(result.title);
            else if (view != null) ((ItemCallback)view).onItem(result.category);
        }
        else {
            DeadlineBase outcome = (DeadlineBase) content;

            if (outcome.id != 200) showError(outcome.title);
            else {
                if (method.equals("DoDeleteAllCategorie")) {
                    // Only a load-all goes on from here; for any other command the success is
                    // dropped.
                    if (command == cmdGetAll) {
                        // With an empty list there is nothing to insert, so the view gets the list
                        // at once.
                        if (categories != null && categories.items.size() > 0)
                            insertCategoryList();
                        else if (view != null) ((ObjectCallback)view).onObject(categories);
                    }
                }
                else if (method.equals("DoInsertListCategorie")) {
                    if (command == cmdGetAll && view != null)
                        ((ObjectCallback)view).onObject(categories);
                }
            }
        }
    }

    private void queryAllCategories() {
        if (user == null || user.id <= 0 || Strings.isEmptyString(user.token)) {
            showError("user is null or not valid");
        }
        else RequestFactory.create(this, "DoGetAllCategorie").execute(
                context, user.id, user.token);
    }

    @Override
    public void onServiceResult(String method, Response result) {
        // Service load: the list is kept and busy stays set while the chain goes on into
        // executeSave or the delete-all task.
        if (method.equals("DoGetAllCategorie")) {
            categories = (DeadlineList) result;

            if (categories == null) showError("categorieEx is null for DoGetAllCategorie by service");
            else if (pendingLoad) {
                pendingLoad = false;
                executeSave();
            }
            else deleteAllCategories();
        }
        else if (method.equals("DeleteCategoria")) {
            DeadlineCounter reply = (DeadlineCounter) result;
            // busy is cleared before the view is called, so the callback may start a new command.
            busy = false;

            // count 200 means success; label holds the service message. No answer is a failure.
            if (reply == null) onFailure(method);
            else if (reply.count != 200) showError("Error for DeleteCategoria by service: "
                + reply.label);
            else if (view != null) ((ToggleCallback)view).onToggle(true);
        }
        else if (method.equals("SaveCategoria")) {
            DeadlineCounter reply = (DeadlineCounter) result;
            busy = false;

            if (reply == null) onFailure(method);
            else if (reply.count == 200 && view != null) ((FlagCallback)view).onFlag(true);
            else showError("Error for SaveCategoria by service: "
                    + reply.label);
        }
    }

    /**
     * Called from dispatchCommand and again from onServiceResult once a missing list has loaded;
     * pendingLoad links the two calls.
     */
    private void executeSave() {
        if (categories == null) {
            // Without a list the limit can't be checked, so the list is fetched first.
            pendingLoad = true;
            queryAllCategories();
        }
        else {
            pendingLoad = false;

            if (categories.items.size() >= maxCategories && pendingCategory.id == 0)
                showError(context.getString(R.string.MAX_CATEGORIES_REACHED));
            else if (user == null || user.id <= 0 || Strings.isEmptyString(user.token)) {
                showError("user is null or not valid");
            }
            else {
                DeadlineRef req = new DeadlineRef();

                req.code = user.id;
                req.label = user.token;
                req.category = pendingCategory;
                RequestFactory.create(this, "SaveCategoria").execute(context, req);
            }
        }
    }

    @Override
    public void onFailure(String method) {
        showError("Error for " + method);
    }

    private void showError(String error) {
        // An error ends the command. Errors are dropped when no view is set.
        busy = false;
        if (view != null) view.onText(error);
    }
}
