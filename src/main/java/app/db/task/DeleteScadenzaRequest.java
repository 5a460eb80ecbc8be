/*
 * Background service request that deletes a scadenza. It expects (context, DeadlineDetail), passes
 * both to deleteScadenza and returns the result cast to DeadlineCounter, so a non-null result of
 * any other type throws ClassCastException.
 */
package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.DeadlineDetail;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class DeleteScadenzaRequest extends ServiceRequest {
    public DeleteScadenzaRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        DeadlineDetail deadlineDetail = (DeadlineDetail)objArr[1];
        return (DeadlineCounter) QuavovelServiceWrapper.deleteScadenza(context, deadlineDetail);
    }

}
