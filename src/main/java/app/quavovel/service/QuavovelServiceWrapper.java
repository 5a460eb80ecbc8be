/*
 * Static methods connect the app's model objects to a remote JSON service. Each method follows the
 * same path: it builds a request `JSONObject` from its arguments, creates a fresh
 * `app.util.ApiClient`, and calls `postJson`, `postJsonArray`, `putJson` or `getJson` with an
 * endpoint name and an optional third argument. It then maps the reply into a `Response` subtype.
 * Write calls return a `DeadlineCounter` holding `Status` and `Descrizione`, and list calls return
 * a collection that is filled one element at a time. No state is shared between calls, and no call
 * order is required. Any exception is logged under the endpoint's tag and turned into a null
 * return, so callers must null-check every result except `isNetworkAvailable`.
 */
package app.quavovel.service;

import android.content.Context;
import android.util.Log;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineCounter;
import app.deadline.DeadlineDetail;
import app.deadline.DeadlineList;
import app.deadline.DeadlineRef;
import app.deadline.DeadlineSummary;
import app.deadline.Response;
import app.deadline.User;

import mellalix.it.quavovel.model.ExtraModel.Extra;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QuavovelServiceWrapper {

    /**
     * Sends the user's credentials and today's date, then turns every array element into a
     * `Deadline`. The required keys are read with `getBoolean`, `getString` or `getInt`, so one
     * element lacking a key throws and discards the whole list. For example, if the second of
     * three elements has no `Note`, the method returns null instead of the two good items.
     */
    public static Response getInScadenza(Context context, int userId, String token) {

        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("UserId", userId);
            paramsObj.put("Token", token);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "GetInScadenzaEx", e);
            // This return happens before any `ApiClient` is created, so a body-building failure
            // never reaches the network.
            return null;
        }

        JSONArray jArray;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            // The third argument is today's date in ISO form, where getAllQuavovel passes null.
            jArray = apiClient.postJsonArray("GetInScadenzaEx", paramsObj, app.util.CalendarHelper.getTodayIso());

            // An empty reply array still yields a collection whose item list is empty, not null.
            DeadlineCollection list = new DeadlineCollection();
            list.items = new ArrayList<>();

            // One parser instance is reused for every element in the loop.
            app.util.ExtraParser en = new app.util.ExtraParser();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject item = jArray.getJSONObject(i);

                Deadline scadenza = new Deadline();

                scadenza.notifyEnabled = item.getBoolean("Avvisare");
                scadenza.firstDueDate = item.getString("DataPrimaScadenza");
                scadenza.subject = item.getString("DataUltimoAvviso");
                scadenza.daysLeft = item.getInt("GiorniRestanti");
                scadenza.id = item.getInt("IdScadenza");
                scadenza.dueDay = item.getInt("GiornoScadenza");
                scadenza.dueMonth = item.getInt("MeseScadenza");
                scadenza.name = item.getString("NomeScadenza");
                scadenza.description = item.getString("Note");
                scadenza.priority = item.getInt("PeriodoScadenza");
                scadenza.noticeDays = item.getInt("PreavvisoScadenza");
                // `isNull` is true both for a missing key and for a JSON null, so `archived` is
                // true only when the key is present and holds true.
                scadenza.archived = !item.isNull("NextUsaAvvisato") && item.getBoolean("NextUsaAvvisato");
                // A missing date becomes an empty string here, while a missing time on the `time`
                // line becomes null, so readers of `Deadline` must handle both forms.
                scadenza.lastDueDate = !item.isNull("DataUltimaScadenza") ? item.getString("DataUltimaScadenza") : "";
                // The owner id is taken from the argument, not from the reply element.
                scadenza.userId = userId;
                scadenza.time = !item.isNull("OrarioScadenza") ? item.getString("OrarioScadenza") : null;
                scadenza.categoryId = item.getInt("CategoriaId");
                // `Extra` is read with `getString`, so its key must exist even when the parser
                // would accept an empty value; otherwise the whole list is lost.
                scadenza.extra = en.parseExtra(item.getString("Extra"));

                list.items.add(scadenza);
            }

            return list;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "GetInScadenzaEx", ex);
            return null;
        }
    }

    /**
     * languageCode is passed to ApiClient unchanged, as the request's path parameter.
     */
    public static Response insertNewAccount(Context context, User record, String languageCode) {
        // The reply's `Status` and `Descrizione` are copied into a `DeadlineCounter`, and that
        // object is returned as the outcome of the account request.
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("Cognome", record.surname);
            paramsObj.put("Nome", record.name);
            paramsObj.put("Email", record.email);
            paramsObj.put("Password", record.password);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "InsertNewAccountRequest", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.postJson("InsertNewAccountRequest", paramsObj, languageCode);

            DeadlineCounter status = new DeadlineCounter();
            // `count` carries the service's numeric status, not a count of records; `label`
            // carries its text.
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "InsertNewAccountRequest", ex);
            return null;
        }
    }

    /**
     * Only the e-mail address is sent. As with account creation, `languageCode` goes to the client
     * as the third argument, and the reply is mapped to a status `DeadlineCounter`.
     */
    public static Response insertRecoveryPassword(Context context, String eMail, String languageCode) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("Email", eMail);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "InsertRecoveryPasswordRequest", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.postJson("InsertRecoveryPasswordRequest", paramsObj, languageCode);

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "InsertRecoveryPasswordRequest", ex);
            return null;
        }
    }

    /**
     * Fetches the user's categories and returns them as a `DeadlineList` of `Category` objects.
     * The third argument is null because this endpoint takes no path parameter. A single malformed
     * element makes the whole result null.
     */
    public static Response getAllCategorie(Context context, int userId, String token) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("UserId", userId);
            paramsObj.put("Token", token);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "GetAllCategorieEx", e);
            return null;
        }

        JSONArray jArray;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jArray = apiClient.postJsonArray("GetAllCategorie", paramsObj, null);

            DeadlineList list = new DeadlineList();
            list.items = new ArrayList<>();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);

                Category cat = new Category();

                cat.id = jsonObject.getInt("IdCategoria");
                cat.userId = jsonObject.getInt("UserId");
                cat.name = jsonObject.getString("Descrizione");
                cat.label = jsonObject.getString("Abbreviazione");
                cat.color = jsonObject.getString("Colore");
                // The per-category number of deadlines comes from the service's `NumQuavovel`
                // field; nothing is counted on the device.
                cat.deadlineCount = jsonObject.getInt("NumQuavovel");

                list.items.add(cat);
            }

            return list;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "GetAllCategorieEx", ex);
            return null;
        }
    }

    /**
     * Performs the same element-to-`Deadline` mapping as `getInScadenza`, but passes null instead
     * of today's date. The two mappings fill the same fields, so a change to one usually needs the
     * same change in the other.
     */
    public static Response getAllQuavovel(Context context, int userId, String token) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("UserId", userId);
            paramsObj.put("Token", token);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "GetAllQuavovelEx", e);
            return null;
        }

        JSONArray jArray;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jArray = apiClient.postJsonArray("GetAllQuavovel", paramsObj, null);

            DeadlineCollection list = new DeadlineCollection();
            list.items = new ArrayList<>();

            app.util.ExtraParser en = new app.util.ExtraParser();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);

                Deadline scadenza = new Deadline();

                scadenza.notifyEnabled = jsonObject.getBoolean("Avvisare");
                scadenza.firstDueDate = jsonObject.getString("DataPrimaScadenza");
                scadenza.subject = jsonObject.getString("DataUltimoAvviso");
                scadenza.daysLeft = jsonObject.getInt("GiorniRestanti");
                scadenza.id = jsonObject.getInt("IdScadenza");
                scadenza.dueDay = jsonObject.getInt("GiornoScadenza");
                scadenza.dueMonth = jsonObject.getInt("MeseScadenza");
                scadenza.name = jsonObject.getString("NomeScadenza");
                scadenza.description = jsonObject.getString("Note");
                scadenza.priority = jsonObject.getInt("PeriodoScadenza");
                scadenza.noticeDays = jsonObject.getInt("PreavvisoScadenza");
                scadenza.archived = !jsonObject.isNull("NextUsaAvvisato") && jsonObject.getBoolean("NextUsaAvvisato");
                scadenza.lastDueDate = !jsonObject.isNull("DataUltimaScadenza") ? jsonObject.getString("DataUltimaScadenza") : "";
                scadenza.userId = userId;
                scadenza.time = !jsonObject.isNull("OrarioScadenza") ? jsonObject.getString("OrarioScadenza") : null;
                scadenza.categoryId = jsonObject.getInt("CategoriaId");
                scadenza.extra = en.parseExtra(jsonObject.getString("Extra"));

                list.items.add(scadenza);
            }

            return list;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "GetAllQuavovelEx", ex);
            return null;
        }
    }

    /**
     * Creates a deadline. The body matches `updateScadenza` except that `IdScadenza` is fixed at 0
     * and the request is sent with `postJson` instead of `putJson`.
     */
    public static Response insertScadenza(Context context, DeadlineDetail rec) {

        JSONObject paramsObj = new JSONObject();

        try {
            // A zero id is sent because the record does not exist yet; `updateScadenza` sends
            // `rec.code` in this slot instead.
            paramsObj.put("IdScadenza", 0);
            paramsObj.put("NomeScadenza", rec.name);
            paramsObj.put("DataScadenza", rec.dueDate);
            paramsObj.put("PeriodoScadenza", rec.period);
            paramsObj.put("PreavvisoScadenza", rec.noticeDays);
            paramsObj.put("Avvisare", rec.notifyEnabled);
            paramsObj.put("Device", rec.device);
            paramsObj.put("Note", rec.notes);
            paramsObj.put("NextUsaDataAvvisato", rec.archived);
            paramsObj.put("DataUltimaScadenza", rec.lastDueDate);
            paramsObj.put("OrarioScadenza", rec.time);
            paramsObj.put("CategoriaId", rec.categoryId);
            // When no extra data is attached, the `Extra` key is left out of the body rather than
            // sent with an empty value.
            if (rec.extra != null)
            {
                paramsObj.put("Extra", extraToJson(rec.extra));
            }
            // Credentials travel inside the same body as the deadline fields.
            paramsObj.put("UserId", rec.userId);
            paramsObj.put("Token", rec.token);

        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "InsertScadenza", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            // The reply is read as a status object, so the id of the new record is not returned to
            // the caller.
            jObject = apiClient.postJson("InsertScadenza", paramsObj, null);

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "InsertScadenza", ex);
            return null;
        }
    }

    /**
     * Serializes `Extra` to a JSON string with Gson and parses that string back into an org.json
     * object. The nested keys therefore follow Gson's field naming for `Extra`. A null argument
     * yields null.
     */
    private static JSONObject extraToJson(Extra e) throws JSONException
    {
        if (e == null) return null;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(e);
        return new JSONObject(json);
    }

    /**
     * Sends the new category as a nested `Categoria` object beside the credentials, with
     * `IdCategoria` 0 to mark a new record.
     */
    public static Response insertCategoria(Context context, DeadlineRef rec) {


        JSONObject paramsObj = new JSONObject();

        try {
            JSONObject item = new JSONObject();
            item.put("IdCategoria", 0);
            item.put("Abbreviazione", rec.category.label);
            item.put("Descrizione", rec.category.name);
            item.put("Colore", rec.category.color);

            // On `DeadlineRef`, `code` supplies the user id and `label` supplies the token; the
            // same mapping is used in `updateCategoria` and `deleteCategoria`.
            paramsObj.put("UserId", rec.code);
            paramsObj.put("Token", rec.label);
            paramsObj.put("Categoria", item);

        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "InsertCategoria", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.postJson("InsertCategoria", paramsObj, null);

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "InsertCategoria", ex);
            return null;
        }
    }

    /**
     * Sends the full deadline, identified by `rec.code`, with a PUT request. Every field is sent
     * on each update, so fields left unset in `rec` go to the service as they are.
     */
    public static Response updateScadenza(Context context, DeadlineDetail rec) {

        JSONObject paramsObj = new JSONObject();

        try {
            paramsObj.put("IdScadenza", rec.code);
            paramsObj.put("NomeScadenza", rec.name);
            paramsObj.put("DataScadenza", rec.dueDate);
            paramsObj.put("PeriodoScadenza", rec.period);
            paramsObj.put("PreavvisoScadenza", rec.noticeDays);
            paramsObj.put("Avvisare", rec.notifyEnabled);
            paramsObj.put("Device", rec.device);
            paramsObj.put("Note", rec.notes);
            paramsObj.put("NextUsaDataAvvisato", rec.archived);
            paramsObj.put("DataUltimaScadenza", rec.lastDueDate);
            paramsObj.put("OrarioScadenza", rec.time);
            paramsObj.put("CategoriaId", rec.categoryId);
            if (rec.extra != null)
            {
                // The same Gson round trip as on insert is used, so inserted and updated extras
                // have identical JSON shapes.
                paramsObj.put("Extra", extraToJson(rec.extra));
            }
            paramsObj.put("UserId", rec.userId);
            paramsObj.put("Token", rec.token);

        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "UpdateScadenza", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.putJson("UpdateScadenza", paramsObj, null);

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "UpdateScadenza", ex);
            return null;
        }
    }

    /**
     * Identical to `insertCategoria` except that it uses the existing `category.id` and `putJson`.
     */
    public static Response updateCategoria(Context context, DeadlineRef rec) {

        JSONObject paramsObj = new JSONObject();

        try {
            JSONObject item = new JSONObject();
            item.put("IdCategoria", rec.category.id);
            item.put("Abbreviazione", rec.category.label);
            item.put("Descrizione", rec.category.name);
            item.put("Colore", rec.category.color);

            paramsObj.put("UserId", rec.code);
            paramsObj.put("Token", rec.label);
            paramsObj.put("Categoria", item);

        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "UpdateCategoria", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.putJson("UpdateCategoria", paramsObj, null);

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "UpdateCategoria", ex);
            return null;
        }
    }

    /**
     * Sends a GET with no body and no path parameter; a reply lacking `Status` or `Descrizione`
     * makes the result null.
     */
    public static Response isAlive(Context context) {
        JSONObject jObject;

        try {

            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.getJson("IsAlive", null);

            DeadlineCounter response = new DeadlineCounter();
            response.count = jObject.getInt("Status");
            response.label = jObject.getString("Descrizione");

            return response;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "IsAlive", ex);
            return null;
        }
    }

    /**
     * Never returns null. The first host is probed, and the second is tried only when the first
     * reports unreachable. If `isReachable` throws, the result is still 200/"Yes" and the
     * exception is only logged. This client is built with the two-argument constructor, unlike the
     * service calls.
     */
    public static Response isNetworkAvailable(Context context) {
        app.util.ApiClient apiClient = new app.util.ApiClient(context, null);

        DeadlineCounter networkStatus = new DeadlineCounter();

        try {
            boolean response = apiClient.isReachable("http://www.google.com");
            if (!response) {
                // Not reachable: to be sure, try another address
                response = apiClient.isReachable("http://www.microsoft.com");
            }

            // For example, with the first probe false and the second true, `response` ends true,
            // giving count 200 and label "Yes"; with both false, it gives 400 and "No".
            networkStatus.count = response ? 200 : 400;
            networkStatus.label = response ? "Yes" : "No";

        } catch (Exception ex) {
            networkStatus.count = 200;
            networkStatus.label = "Yes";

            Log.e("QuavovelServiceWrapper", "IsNetworkAvailable", ex);
        }

        return networkStatus;
    }

    /**
     * The body carries only the credentials; the category to delete is identified by its id, which
     * is passed as the path argument of a PUT request.
     */
    public static Response deleteCategoria(Context context, DeadlineRef request) {
        JSONObject paramsObj = new JSONObject();

        try {
            paramsObj.put("UserId", request.code);
            paramsObj.put("Token", request.label);

        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "DeleteCategoria", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            // The int id becomes its decimal string; for example, id 12 becomes "12".
            final String id = Integer.valueOf(request.category.id).toString();
            jObject = apiClient.putJson("DeleteCategoria", paramsObj, id);

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "DeleteCategoria", ex);
            return null;
        }
    }

    /**
     * Issues a GET with `lastUpdate` as the path argument and maps the reply into a
     * `DeadlineSummary`.
     */
    public static Response getNews(Context context, String lastUpdate) {
        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.getJson("GetNews", lastUpdate);

            DeadlineSummary status = new DeadlineSummary();

            // A null reply returns null, the same value as a failure, so callers cannot tell
            // "nothing returned" apart from an error.
            if (jObject == null) return null;

            status.subject = jObject.getString("Oggetto");
            status.body = jObject.getString("Corpo");
            status.author = jObject.getString("DataPubblicazione");
            status.createdDate = jObject.getString("DataDismissione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "GetNews", ex);
            return null;
        }
    }

    /**
     * Marks one deadline by passing its id as the PUT path argument; the body carries only the
     * credentials.
     */
    public static Response setAvvisato(Context context, int userId, String token, int id) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("UserId", userId);
            paramsObj.put("Token", token);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "SetAvvisato", e);
            return null;
        }
        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.putJson("SetAvvisato", paramsObj, Integer.valueOf(id).toString());

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "SetAvvisato", ex);
            return null;
        }
    }

    /**
     * As in `setAvvisato`, the deadline id, here `request.code`, travels as the path argument and
     * the body holds only `UserId` and `Token`.
     */
    public static Response deleteScadenza(Context context, DeadlineDetail request) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("UserId", request.userId);
            paramsObj.put("Token", request.token);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "DeleteScadenza", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.putJson("DeleteScadenza", paramsObj,Integer.valueOf(request.code).toString());

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "DeleteScadenza", ex);
            return null;
        }
    }

    /**
     * Posts the e-mail and password to `GetLogin` and returns a `User` with only `id` and `token`
     * set; the log tag differs from the endpoint name.
     */
    public static Response login(Context context, String eMail, String password) {

        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("Email", eMail);
            paramsObj.put("Password", password);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "DoLogin", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.postJson("GetLogin", paramsObj, null);

            User user = new User();
            // The returned id and token are the credentials that the other calls expect as
            // `UserId` and `Token`.
            user.id = jObject.getInt("UserId");
            user.token = jObject.getString("Token");

            return user;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "DoLogin", ex);
            return null;
        }
    }

    /**
     * Unlike the other endpoints, this one is addressed with an `Account/` prefix, and it requires
     * the password alongside the token.
     */
    public static Response deleteUser(Context context, Integer id, String token, String password) {
        JSONObject paramsObj = new JSONObject();

        try {
            paramsObj.put("UserId", id);
            paramsObj.put("Token", token);
            paramsObj.put("Password", password);

        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "DeleteUser", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.postJson("Account/DeleteUser", paramsObj, null);

            DeadlineCounter status = new DeadlineCounter();
            status.count = jObject.getInt("Status");
            status.label = jObject.getString("Descrizione");

            return status;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "DeleteUser", ex);
            return null;
        }
    }

    /**
     * Fills a `User` from the reply. `token` and `id` are copied from the arguments because the
     * reply is not read for them. A missing `Enabled` or `DataCreazione` key makes the whole
     * result null.
     */
    public static Response getUtente(Context context, int userId, String token) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("UserId", userId);
            paramsObj.put("Token", token);
        } catch (JSONException e) {
            Log.e("QuavovelServiceWrapper", "DoGetUtente", e);
            return null;
        }

        JSONObject jObject;
        try {
            app.util.ApiClient apiClient = new app.util.ApiClient(context);
            jObject = apiClient.postJson("GetUtente", paramsObj, null);

            User user = new User();

            user.surname = jObject.getString("Cognome");
            user.name = jObject.getString("Nome");
            user.email = jObject.getString("Email");
            user.token = token;
            user.id = userId;
            user.date = jObject.getString("DataCreazione");
            user.enabled = jObject.getBoolean("Enabled");

            return user;

        } catch (Exception ex) {
            Log.e("QuavovelServiceWrapper", "DoGetUtente", ex);
            return null;
        }
    }
}
