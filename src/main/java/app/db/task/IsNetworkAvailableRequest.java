/*
 * Background service request that takes only a Context and returns the isNetworkAvailable Response
 * without a cast. Arguments after the Context are ignored.
 */
package app.db.task;

import android.content.Context;

import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class IsNetworkAvailableRequest extends ServiceRequest {
    public IsNetworkAvailableRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        return QuavovelServiceWrapper.isNetworkAvailable(context);
    }

}
