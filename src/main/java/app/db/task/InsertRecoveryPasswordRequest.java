/*
 * Background service request that expects (context, email, language code), passes them to
 * insertRecoveryPassword in that order and returns the result cast to DeadlineCounter. A non-null
 * result of another type throws ClassCastException.
 */
package app.db.task;

import android.content.Context;

import app.deadline.DeadlineCounter;
import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class InsertRecoveryPasswordRequest extends ServiceRequest {
    public InsertRecoveryPasswordRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        String email = (String)objArr[1];
        String languageCode = (String)objArr[2];
        return (DeadlineCounter) QuavovelServiceWrapper.insertRecoveryPassword(context, email, languageCode);
    }

}
