/*
 * Background service request that saves a DeadlineDetail by inserting or updating it, depending on
 * its code, and returns the result cast to DeadlineCounter.
 */
package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.DeadlineDetail;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class SaveScadenzaRequest extends ServiceRequest {
    public SaveScadenzaRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        DeadlineDetail deadlineDetail = (DeadlineDetail)objArr[1];
        // A code of 0 takes the insertScadenza path. Any other value, negative ones included,
        // takes the updateScadenza path.
        if (deadlineDetail.code == 0) {
            return (DeadlineCounter) QuavovelServiceWrapper.insertScadenza(context, deadlineDetail);
        }
        return (DeadlineCounter) QuavovelServiceWrapper.updateScadenza(context, deadlineDetail);
    }


}
