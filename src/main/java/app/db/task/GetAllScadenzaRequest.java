package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCollection;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class GetAllScadenzaRequest extends ServiceRequest {
    public GetAllScadenzaRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, user id, token). The getAllQuavovel result is cast to
     * DeadlineCollection, and any other non-null type throws.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        Integer userId = (Integer)objArr[1];
        String token = (String)objArr[2];
        return (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(context, userId, token);
    }

}
