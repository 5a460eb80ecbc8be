/*
 * Deletes a user account on a background task: the constructor hands the callback and request name
 * to the ServiceRequest base, and doInBackground passes the unpacked arguments to the service
 * wrapper.
 */
package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class DoDeleteUserRequest extends ServiceRequest {
    public DoDeleteUserRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    /**
     * Expects (context, user id, token, password) and calls deleteUser. The result is cast to
     * DeadlineCounter.
     */
    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        // The id must be boxed as an Integer; any other type in this slot throws
        // ClassCastException before the service is called.
        Integer userId = (Integer)objArr[1];
        String token = (String)objArr[2];
        String password = (String)objArr[3];
        return (DeadlineCounter) QuavovelServiceWrapper.deleteUser(context, userId, token, password);
    }

}
