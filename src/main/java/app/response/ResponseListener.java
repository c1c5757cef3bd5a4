/*
 * Implementations must check for null, since failure arrives through this same method.
 */
package app.response;

import org.json.JSONObject;

/** Gets a request's JSON answer, or null when it failed. */
public interface ResponseListener {
    void onResponse(JSONObject response);
}
