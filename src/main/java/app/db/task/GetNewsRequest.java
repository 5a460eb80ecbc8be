/*
 * Background service request that expects (context, language code) and returns the getNews
 * Response without any cast, so whatever Response type the wrapper builds is returned as the task
 * result.
 */
package app.db.task;

import android.content.Context;

import app.deadline.Response;
import app.quavovel.service.QuavovelServiceWrapper;
import request.ServiceRequest;

public class GetNewsRequest extends ServiceRequest {
    public GetNewsRequest(CategorieTaskCallback callback, String requestName) {
        super(callback, requestName);
    }

    @Override
    protected Response doInBackground(Object... objArr) {
        Context context = (Context)objArr[0];
        String languageCode = (String)objArr[1];
        return QuavovelServiceWrapper.getNews(context, languageCode);
    }

}
