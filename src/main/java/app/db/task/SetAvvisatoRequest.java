package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class SetAvvisatoRequest extends ServiceRequest {
    public SetAvvisatoRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, user id, token, deadline id) and passes them to setAvvisato in that
     * order. The result is cast to DeadlineCounter.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        Integer userId = (Integer)objArr[1];
        String token = (String)objArr[2];
        Integer deadlineId = (Integer)objArr[3];
        return (DeadlineCounter) QuavovelServiceWrapper.setAvvisato(context, userId, token, deadlineId);
    }

}
