/* Stand-in for the app's Volley fork: VolleyError, the failure every request listener receives. */
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
