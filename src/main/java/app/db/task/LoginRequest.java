/*
 * Background service request that expects (context, username, password), calls login with them in
 * that order and returns the result cast to User, so a non-null result of any other type throws.
 */
package app.db.task;

import android.content.Context;

import app.deadline.Response;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class LoginRequest extends ServiceRequest {
    public LoginRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        String username = (String)objArr[1];
        String password = (String)objArr[2];
        return (User) QuavovelServiceWrapper.login(context, username, password);
    }

}
