/*
 * Sends one form-encoded POST and reports the outcome through a caller-supplied callback rather
 * than a return value. postRequest writes the body and reads a 200 response as one JSON object,
 * which counts as success only when its code field is 0. Other outcomes go to onError with a
 * message holding either the HTTP status or a negative code for the kind of failure. A timeout
 * instead leads to another call of postRequest once the current connection has been closed.
 */
package analytics;

import android.content.Context;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import statutil.DebugLog;
import statutil.LogTag;

@Instrumented
public class HttpRequester {

    /**
     * onSuccess gets the HTTP status and the whole parsed reply; onError gets the cause and a
     * message such as "response Code=-3".
     */
    public interface ResponseCallback {
        void onSuccess(int responseCode, JSONObject response);

        void onError(Throwable error, String message);
    }

    /**
     * retries counts extra attempts after a timeout: with 2, up to three attempts run and onError
     * fires only if the third also times out. A negative count never equals 0, so then every
     * timeout leads to another attempt.
     */
    public static void postRequest(Context context, String url, String body,
                                   ResponseCallback callback, int retries) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        boolean retry = false;
        try {
            DebugLog.debug(LogTag.TAG, "========== Request Begin ==========");
            DebugLog.debug(LogTag.TAG, "Request url:" + url);
            connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.addRequestProperty("Accept-Charset", "UTF-8");
            // Each attempt may wait up to 30 s to connect and 30 s for each read, blocking the
            // calling thread throughout.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");

            //写数据
            if (body != null) {
                DebugLog.debug(LogTag.TAG, "Request data:\n" + body);
                connection.setDoOutput(true);
                // Output is opened only when there is a body; a null body sends a POST with no
                // content.
                DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                stream.writeBytes(body);
                stream.flush();
                stream.close();
            }

            //读数据
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();

                String line;
                // Lines are joined with no separator, which leaves valid JSON intact because raw
                // line breaks can only be whitespace there.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                JSONObject json = new JSONObject(builder.toString());
                // A missing or non-integer code reads as -1 and fails; e.g.
                // {"code":3,"message":"x"} goes to onError with message x.
                int code = json.optInt("code", -1);
                if (0 == code) {
                    callback.onSuccess(responseCode, json);
                } else {
                    callback.onError(new Exception("Request app server failed! response Code=" + code),
                            json.optString("message"));
                }
            } else {
                // The body of a non-200 reply is never read; e.g. a 500 gives the message
                // "response Code=500".
                callback.onError(new Exception("Request http server failed!"), "response Code=" + responseCode);
            }
        } catch (SocketTimeoutException timeoutException) {
            // Stack traces print only when TrackerCore reports policy flag 64; the callback runs
            // either way.
            if (TrackerCore.hasPolicyFlag(64)) {
                timeoutException.printStackTrace();
            }

            // This catch has to come before the IOException one because SocketTimeoutException is
            // a subclass of it.
            if (retries == 0) {
                callback.onError(timeoutException, "response Code=-2");
            } else {
                retry = true;
            }
        } catch (MalformedURLException malformedURLException) {
            // MalformedURLException is also an IOException, so catching it first makes it report
            // -2 rather than -3; it is not retried.
            if (TrackerCore.hasPolicyFlag(64)) {
                malformedURLException.printStackTrace();
            }

            callback.onError(malformedURLException, "response Code=-2");
        } catch (IOException ioException) {
            if (TrackerCore.hasPolicyFlag(64)) {
                ioException.printStackTrace();
            }

            callback.onError(ioException, "response Code=-3");
        } catch (final JSONException jsonException) {
            if (TrackerCore.hasPolicyFlag(64)) {
                jsonException.printStackTrace();
            }

            // A JSONException here means a 200 reply whose body did not parse as a JSON object.
            callback.onError(jsonException, "response Code=-6");
        } catch (final Exception exception) {
            if (TrackerCore.hasPolicyFlag(64)) {
                exception.printStackTrace();
            }

            // This also catches a RuntimeException thrown from inside onSuccess, so that case
            // reaches onError with -7 as well.
            callback.onError(exception, "response Code=-7");
        } finally {
            // Cleanup runs before any retry, so the next attempt starts with this attempt's reader
            // and connection already released.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        // a timed-out request is retried while retries remain
        if (retry) {
            // Each retry is a nested call, adding one stack frame and its own begin and end log
            // lines.
            postRequest(context, url, body, callback, retries - 1);
        }

        // Reached after any nested retry returns, so a retried request logs one end line per
        // attempt.
        DebugLog.debug(LogTag.TAG, "********** Request End **********");
    }


}
