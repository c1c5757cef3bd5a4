/*
 * Parses the raw body into the ApiResponse given at construction and hands that same object to the
 * listener, so a caller holding a reference to it can read the result too.
 */
package app.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.model.ApiResponse;

/**
 * A form request of the store API whose answer is parsed into the given ApiResponse.
 */
public class ParamsRequest extends Request<ApiResponse> {
    private final Response.Listener<ApiResponse> listener;
    private final ApiResponse response;

    public ParamsRequest(int method, String url, Response.Listener<ApiResponse> listener,
                         Response.ErrorListener errorListener, ApiResponse response) {
        super(method, url, errorListener);
        this.listener = listener;
        this.response = response;
    }

    @Override
    protected ApiResponse parseNetworkResponse(byte[] data) throws VolleyError {
        // Any failure while parsing, JSON or otherwise, is rethrown as a VolleyError that wraps
        // the cause, and the listener is not called for it.
        try {
            response.parse(data);
            return response;
        } catch (Exception e) {
            throw new VolleyError(e);
        }
    }

    @Override
    protected void deliverResponse(ApiResponse result) {
        // With a null listener a success stays silent, although the body has still been parsed
        // into the response.
        if (listener != null) {
            listener.onResponse(result);
        }
    }
}
