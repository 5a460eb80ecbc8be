/*
 * Base for request tasks whose background result is a Response, which is passed with the request
 * name to a stored callback on the main thread.
 */
package request;

import app.db.task.CategorieTaskCallback;
import app.deadline.Response;

public abstract class ServiceRequest extends BackgroundTask {

    private CategorieTaskCallback callback;
    private String requestName;

    public ServiceRequest(CategorieTaskCallback callback, String requestName) {
        this.callback = callback;
        this.requestName = requestName;
    }

    @Override
    protected void onPostExecute(Object object) {
        // doInBackground in subclasses must return a Response or null; any other type throws
        // ClassCastException here on the main thread.
        Response response = (Response) object;
        deliverResult(response);
    }

    protected void deliverResult(Response response) {
        callback.onServiceResult(requestName, response);
    }
}
