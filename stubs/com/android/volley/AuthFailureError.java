/* Stand-in for the app's Volley fork: AuthFailureError, thrown while a request's params or headers are built. */
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
