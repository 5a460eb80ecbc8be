/*
 * Sends JSON requests over HttpURLConnection to one base URL, which is held in a static field
 * shared by every instance. The first constructor picks that URL from resources: the local address
 * when enabled, otherwise a probe of the IsAlive endpoint on the primary and then the secondary
 * address. getJson, postJson, postJsonArray and putJson each build a connection with
 * buildConnection, send or read through sendRequest and readResponse, parse the body and
 * disconnect. Any failure is logged, returns null and clears the base URL. isReachable checks a
 * full address on its own.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import mellalix.it.quavovel.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Null means no server is selected. Because the field is static, a failed request in any
     * instance, or a call to the second constructor, changes it for all instances.
     */
    private static String baseUrl;
    /**
     * Both constructors set these to 0 and null, and no method of this class changes them
     * afterwards.
     */
    public int retryCount;
    public String lastError;

    private final String primaryUrl;
    private final String secondaryUrl;
    private final String localUrl;
    private final boolean localEnabled;

    // Opens a JSON connection to the endpoint; comma-separated params become path segments.
    private HttpURLConnection buildConnection(String endpoint, String params) {
        URL url;
        // For endpoint "Items" and params "5,a" the URL becomes base + "/Items/5/a?format=json",
        // and with empty params it is base + "/Items?format=json". A null base gives the text
        // "null/..." which has no protocol, so new URL throws and null is returned.
        StringBuilder sb = new StringBuilder(baseUrl + "/" + endpoint);
        if (Strings.isEmptyString(params))
            sb.append("?format=json");
        else
            sb.append("/").append(params.replace(',', '/')).append("?format=json");
        try {
            url = new URL(sb.toString());
        } catch (MalformedURLException mfu) {
            Log.e("HttpUtility", mfu.getMessage());
            return null;
        }
        try {
            // openConnection does not contact the server yet, so these headers still go out with
            // the request that a later write or read sends.
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            httpUrlConnection.setRequestProperty("Accept", "application/json");
            return httpUrlConnection;
        } catch (IOException io) {
            Log.e("HttpUtility", io.getMessage());
            return null;
        }
    }

    // Probes the IsAlive endpoint on each preconfigured URL to find a reachable server.
    private void selectBaseUrl() {
        // Each probe goes through getJson, which clears baseUrl on failure. That is why the
        // secondary address is assigned again explicitly, and why baseUrl ends null when both
        // probes fail.
        baseUrl = primaryUrl;
        var result = getJson("IsAlive", null);
        if (result == null) {
            baseUrl = secondaryUrl;
            result = getJson("IsAlive", null);
            if (result == null)
                baseUrl = null;
        }
    }

    public ApiClient(Context context) {
        primaryUrl = context.getString(R.string.api_url_primary);
        secondaryUrl = context.getString(R.string.api_url_secondary);
        localUrl = context.getString(R.string.api_url_local);
        // parseBoolean yields true only for the text "true" in any letter case.
        localEnabled = Boolean.parseBoolean(context.getString(R.string.use_local_api));
        if (localEnabled)
            baseUrl = localUrl;
        // Since baseUrl is static, a value left by an earlier instance is reused and no probe
        // runs. Only a null base triggers selectBaseUrl.
        if (baseUrl == null)
            selectBaseUrl();
        retryCount = 0;
        lastError = null;
    }

    public ApiClient(Context context, String url) {
        primaryUrl = context.getString(R.string.api_url_primary);
        secondaryUrl = context.getString(R.string.api_url_secondary);
        localUrl = context.getString(R.string.api_url_local);
        localEnabled = Boolean.parseBoolean(context.getString(R.string.use_local_api));
        // Overrides the shared base for every instance without probing.
        baseUrl = url;
        retryCount = 0;
        lastError = null;
    }

    // Reads the full response body from the given connection as a string.
    private String readResponse(HttpURLConnection connection) throws IOException {
        String result;
        // For error status codes getInputStream throws IOException, which reaches the caller's
        // catch block.
        InputStream in = new BufferedInputStream(connection.getInputStream());
        result = readStream(in);
        in.close();
        return result;
    }

    // Writes the JSON body to the connection output stream then returns the response.
    private String sendRequest(HttpURLConnection connection, JSONObject body, String method)
            throws IOException {
        // doOutput and the method must be set before getOutputStream is called. The body is
        // written before the response is read, because reading is what completes the request.
        connection.setDoOutput(true);
        connection.setRequestMethod(method);
        writeBody(connection, body);
        return readResponse(connection);
    }

    // Serializes a JSON object and writes it to the connection's output stream.
    private void writeBody(HttpURLConnection connection, JSONObject body) throws IOException {
        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write(body.toString());
        out.flush();
        out.close();
    }

    // Consumes an InputStream and returns its complete content as a String.
    private static String readStream(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        String line;

        // readLine drops line breaks, so lines are joined without separators.
        while ((line = in.readLine()) != null)
            result.append(line);

        is.close();

        return result.toString();
    }

    public JSONObject getJson(String endpoint, String params) {
        HttpURLConnection conn = buildConnection(endpoint, params);
        if (conn == null)
            return null;
        try {
            conn.setRequestMethod("GET");
            String result = readResponse(conn);
            // A body that is not a JSON object throws JSONException, which is handled the same way
            // as a network error.
            return new JSONObject(result);
        } catch (Exception e) {
            Log.e("HttpUtility", e.getMessage());
            // Clearing the shared base makes the next client built with the first constructor
            // probe the servers again.
            baseUrl = null;
            return null;
        } finally {
            conn.disconnect();
        }
    }

    public JSONObject postJson(String endpoint, JSONObject body, String params) {
        HttpURLConnection conn = buildConnection(endpoint, params);
        if (conn == null)
            return null;
        try {
            String result = sendRequest(conn, body, "POST");
            return new JSONObject(result);
        } catch (Exception e) {
            Log.e("HttpUtility", e.getMessage());
            baseUrl = null;
            return null;
        } finally {
            conn.disconnect();
        }
    }

    public JSONArray postJsonArray(String endpoint, JSONObject body, String params) {
        HttpURLConnection conn = buildConnection(endpoint, params);
        if (conn == null)
            return null;
        try {
            String result = sendRequest(conn, body, "POST");
            // Here the response must be a top-level JSON array.
            return new JSONArray(result);
        } catch (Exception e) {
            Log.e("HttpUtility", e.getMessage());
            baseUrl = null;
            return null;
        } finally {
            conn.disconnect();
        }
    }

    public JSONObject putJson(String endpoint, JSONObject body, String params) {
        HttpURLConnection conn = buildConnection(endpoint, params);
        if (conn == null)
            return null;
        try {
            String result = sendRequest(conn, body, "PUT");
            return new JSONObject(result);
        } catch (Exception e) {
            Log.e("HttpUtility", e.getMessage());
            baseUrl = null;
            return null;
        } finally {
            conn.disconnect();
        }
    }

    public boolean isReachable(String addr) {

        // Only the connect phase is limited to 6 seconds.
        int timeOutMills = 6000;

        URL url;
        try {
            url = new URL(addr);
        } catch (MalformedURLException mfu) {
            Log.e("HttpUtility", mfu.getMessage());
            return false;
        }
        HttpURLConnection httpUrlConnection;
        try {
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(timeOutMills);
        } catch (IOException io) {
            Log.e("HttpUtility", io.getMessage());
            return false;
        }

        try {
            // getResponseCode sends a GET request. Only status 200 counts as reachable, so every
            // other code and every network error gives false.
            return httpUrlConnection.getResponseCode() == 200;
        } catch (Exception e) {
            Log.e("HttpUtility", e.getMessage());
            return false;
        } finally {
            httpUrlConnection.disconnect();
        }
    }
}
