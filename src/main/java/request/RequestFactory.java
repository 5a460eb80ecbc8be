/*
 * Turns a request name into a new task object for that request. The name must match one of the
 * listed strings exactly and case-sensitively. The same callback and name are handed to each task,
 * and ServiceRequest later passes that name back to the callback with the result, so callers can
 * tell which request finished. The caller still has to start the returned task with execute.
 */
package request;

import app.db.task.CategorieTaskCallback;
import app.db.task.DeleteScadenzaRequest;
import app.db.task.DoDeleteUserRequest;
import app.db.task.InsertRecoveryPasswordRequest;
import app.db.task.GetInScadenzaRequest;
import app.db.task.GetUtenteRequest;
import app.db.task.SaveCategoriaRequest;
import app.db.task.LoginRequest;
import app.db.task.DeleteCategoriaRequest;
import app.db.task.GetAllScadenzaRequest;
import app.db.task.SaveScadenzaRequest;
import app.db.task.GetAllCategorieRequest;
import app.db.task.GetNewsRequest;
import app.db.task.IsNetworkAvailableRequest;
import app.db.task.IsAliveRequest;
import app.db.task.SetAvvisatoRequest;
import app.db.task.InsertNewAccountRequest;

public abstract class RequestFactory {

    /**
     * requestName must not be null, since each test calls equals on it. The checks run in order,
     * but no two strings are equal, so the order does not change the result.
     */
    public static ServiceRequest create(CategorieTaskCallback callback, String requestName) {
        if (requestName.equals("DoLogin")) {
            // Each call builds a new task instance; the mapping from name to task class is by
            // string only.
            return new LoginRequest(callback, requestName);
        }
        if (requestName.equals("DoGetUtente")) {
            return new GetUtenteRequest(callback, requestName);
        }
        if (requestName.equals("DoGetInScadenza")) {
            return new GetInScadenzaRequest(callback, requestName);
        }
        if (requestName.equals("DoGetAllScadenza")) {
            return new GetAllScadenzaRequest(callback, requestName);
        }
        if (requestName.equals("SetAvvisato")) {
            return new SetAvvisatoRequest(callback, requestName);
        }
        if (requestName.equals("SaveScadenza")) {
            return new SaveScadenzaRequest(callback, requestName);
        }
        if (requestName.equals("DeleteScadenza")) {
            return new DeleteScadenzaRequest(callback, requestName);
        }
        if (requestName.equals("DoIsAlive")) {
            return new IsAliveRequest(callback, requestName);
        }
        if (requestName.equals("DoIsNetworkAvailable")) {
            return new IsNetworkAvailableRequest(callback, requestName);
        }
        // This name differs from the password-recovery one below only by its prefix and middle
        // word, so callers must use exactly this spelling to get the account-creation task.
        if (requestName.equals("InsertNewAccountRequestAndSendEmail")) {
            return new InsertNewAccountRequest(callback, requestName);
        }
        if (requestName.equals("DoInsertNewPasswordRequestAndSendEmail")) {
            return new InsertRecoveryPasswordRequest(callback, requestName);
        }
        // The category requests share the callback type named by the parameter, but all of the
        // tasks here receive it the same way.
        if (requestName.equals("DoGetAllCategorie")) {
            return new GetAllCategorieRequest(callback, requestName);
        }
        if (requestName.equals("SaveCategoria")) {
            return new SaveCategoriaRequest(callback, requestName);
        }
        if (requestName.equals("DeleteCategoria")) {
            return new DeleteCategoriaRequest(callback, requestName);
        }
        if (requestName.equals("GetNews")) {
            return new GetNewsRequest(callback, requestName);
        }
        if (requestName.equals("DoDeleteUser")) {
            return new DoDeleteUserRequest(callback, requestName);
        }
        // Any other name ends here, including a different case such as "dologin" or an empty
        // string, so callers get null rather than an exception and must check for it before
        // calling execute.
        return null;
    }
}
