/*
 * Each method starts a request, chosen by name, from RequestFactory for a caller that must
 * implement CategorieTaskCallback, or the cast throws ClassCastException. The caller is passed
 * again as the first execute argument, followed by the method's own arguments in order.
 */
package app.util;

import request.RequestFactory;

import app.db.task.CategorieTaskCallback;

public abstract class ServiceCalls {

    public static void getUser(Object activity, int userId,String token) {
        RequestFactory.create((CategorieTaskCallback) activity, "DoGetUtente").execute(activity,userId,token);
    }

    public static void deleteUser(Object callerActivity, int userId, String token, String password) {
        RequestFactory.create((CategorieTaskCallback) callerActivity, "DoDeleteUser").execute(callerActivity,userId,token,password);

    }

    public static void isAlive(Object callerActivity) {
        RequestFactory.create((CategorieTaskCallback) callerActivity, "DoIsAlive").execute(callerActivity);
    }

    public static void isNetworkAvailable(Object callerActivity) {
        RequestFactory.create((CategorieTaskCallback) callerActivity, "DoIsNetworkAvailable").execute(callerActivity);
    }

    public static void getNews(Object callerActivity, String languageCode) {
        RequestFactory.create((CategorieTaskCallback) callerActivity, "GetNews").execute(callerActivity,languageCode);
    }
}
