package request;

import app.db.task.CategorieTaskCallback;
import app.db.task.DeleteCategorieTask;
import app.db.task.DoDeleteUserRequest;
import app.db.task.GetCategoriaByNameTask;
import app.db.task.GetCategoriaCountTask;
import app.db.task.GetCategoriaDetailTask;
import app.db.task.GetCategoriaStatusTask;
import app.db.task.GetCategoriaTask2;
import app.db.task.GetCategorieByIdTask;
import app.db.task.GetCategorieCountTask;
import app.db.task.GetCategorieFlagTask;
import app.db.task.GetCategorieListTask;
import app.db.task.GetCategorieNameTask;
import app.db.task.GetCategorieSummaryTask;
import app.db.task.GetCategorieTotalTask;
import app.db.task.SearchCategorieTask;
import app.db.task.UpdateCategoriaTask;

public abstract class RequestFactory {

    public static ServiceRequest create(CategorieTaskCallback callback, String requestName) {
        // Names are matched exactly and case-sensitively; a null requestName throws
        // NullPointerException here.
        if (requestName.equals("DoLogin")) {
            // Each call builds a new task instance; the mapping from name to task class is by
            // string only, so the class names don't follow the request names.
            return new GetCategoriaTask2(callback, requestName);
        }
        if (requestName.equals("DoGetUtente")) {
            return new GetCategoriaDetailTask(callback, requestName);
        }
        if (requestName.equals("DoGetInScadenza")) {
            return new GetCategoriaCountTask(callback, requestName);
        }
        if (requestName.equals("DoGetAllScadenza")) {
            return new GetCategorieCountTask(callback, requestName);
        }
        if (requestName.equals("SetAvvisato")) {
            return new SearchCategorieTask(callback, requestName);
        }
        if (requestName.equals("SaveScadenza")) {
            return new GetCategorieFlagTask(callback, requestName);
        }
        if (requestName.equals("DeleteScadenza")) {
            return new DeleteCategorieTask(callback, requestName);
        }
        if (requestName.equals("DoIsAlive")) {
            return new GetCategorieTotalTask(callback, requestName);
        }
        if (requestName.equals("DoIsNetworkAvailable")) {
            return new GetCategorieSummaryTask(callback, requestName);
        }
        if (requestName.equals("InsertNewAccountRequestAndSendEmail")) {
            return new UpdateCategoriaTask(callback, requestName);
        }
        if (requestName.equals("DoInsertNewPasswordRequestAndSendEmail")) {
            return new GetCategoriaByNameTask(callback, requestName);
        }
        if (requestName.equals("DoGetAllCategorie")) {
            return new GetCategorieListTask(callback, requestName);
        }
        if (requestName.equals("SaveCategoria")) {
            return new GetCategoriaStatusTask(callback, requestName);
        }
        if (requestName.equals("DeleteCategoria")) {
            return new GetCategorieByIdTask(callback, requestName);
        }
        if (requestName.equals("GetNews")) {
            return new GetCategorieNameTask(callback, requestName);
        }
        if (requestName.equals("DoDeleteUser")) {
            return new DoDeleteUserRequest(callback, requestName);
        }
        // Unknown names yield null, so callers must check before calling execute.
        return null;
    }
}
