/*
 * Saves a category on a background task, choosing between insert and update from the category id.
 * Either service result is cast to DeadlineCounter and returned as the Response.
 */
package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.DeadlineRef;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class SaveCategoriaRequest extends ServiceRequest {
    public SaveCategoriaRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, DeadlineRef). A non-null result that is not a DeadlineCounter throws
     * ClassCastException.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        // A null DeadlineRef throws NullPointerException at the id check, before either service
        // call.
        DeadlineRef detailRef = (DeadlineRef)objArr[1];
        // A category id of 0 goes to insertCategoria and any other id to updateCategoria. A null
        // category throws NullPointerException.
        if (detailRef.category.id == 0) {
            return (DeadlineCounter) QuavovelServiceWrapper.insertCategoria(context, detailRef);
        }
        return (DeadlineCounter) QuavovelServiceWrapper.updateCategoria(context, detailRef);
    }


}
