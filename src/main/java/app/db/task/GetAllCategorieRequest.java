package app.db.task;

import android.content.Context;

import app.deadline.DeadlineList;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class GetAllCategorieRequest extends ServiceRequest {
    public GetAllCategorieRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, user id, token). The result is cast to DeadlineList, and any other
     * non-null type throws ClassCastException.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        Integer userId = (Integer)objArr[1];
        String token = (String)objArr[2];
        return (DeadlineList) QuavovelServiceWrapper.getAllCategorie(context, userId, token);
    }

}
