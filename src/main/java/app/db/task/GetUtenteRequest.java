package app.db.task;

import android.content.Context;

import app.deadline.Response;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class GetUtenteRequest extends ServiceRequest {
    public GetUtenteRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, user id, token). The getUtente result is cast to User, and any other
     * non-null type throws.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        Integer userId = (Integer)objArr[1];
        String token = (String)objArr[2];
        return (User) QuavovelServiceWrapper.getUtente(context, userId, token);
    }

}
