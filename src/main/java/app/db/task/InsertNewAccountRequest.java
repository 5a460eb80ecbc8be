package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.Response;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class InsertNewAccountRequest extends ServiceRequest {
    public InsertNewAccountRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, User, language code) and calls insertNewAccount. The result must be a
     * DeadlineCounter or null, otherwise the cast throws.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        User user = (User)objArr[1];
        String languageCode = (String)objArr[2];
        return (DeadlineCounter) QuavovelServiceWrapper.insertNewAccount(context, user, languageCode);
    }

}
