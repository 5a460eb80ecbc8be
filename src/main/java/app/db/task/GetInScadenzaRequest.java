package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCollection;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class GetInScadenzaRequest extends ServiceRequest {
    public GetInScadenzaRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, user id, token). The getInScadenza result is cast to
     * DeadlineCollection, and any other non-null type throws.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        Integer userId = (Integer)objArr[1];
        String token = (String)objArr[2];
        return (DeadlineCollection) QuavovelServiceWrapper.getInScadenza(context, userId, token);
    }

}
