/*
 * Sends a fixed string as the body of a Volley request, with parsing left to ParamsRequest.
 */
package app.api;

import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

import app.model.ApiResponse;
import app.network.ParamsRequest;

/**
 * A POST of the store API whose body is a ready-made string.
 */
public class ApiRequest extends ParamsRequest {
    private final String body;

    public ApiRequest(String url, String body, Response.ErrorListener errorListener,
                      Response.Listener<ApiResponse> listener, ApiResponse response) {
        // Method 1 is Volley's POST.
        super(1, url, listener, errorListener, response);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        // The body is encoded as UTF-8, and a null body means none is sent.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }
}
