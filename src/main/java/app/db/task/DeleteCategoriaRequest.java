/*
 * Background service request that deletes a category. It reads a Context and a DeadlineRef from
 * its arguments and returns the wrapper's result cast to DeadlineCounter, so a non-null result of
 * any other type throws ClassCastException.
 */
package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.DeadlineRef;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class DeleteCategoriaRequest extends ServiceRequest {
    public DeleteCategoriaRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        DeadlineRef detailRef = (DeadlineRef)objArr[1];
        return (DeadlineCounter) QuavovelServiceWrapper.deleteCategoria(context, detailRef);
    }

}
