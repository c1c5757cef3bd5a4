/* Stand-in for the app's Volley fork: StopRequestException, a request ended by an HTTP error status; c() gives the status. */
package com.android.volley;

public class StopRequestException extends VolleyError {
    private final int statusCode;

    public StopRequestException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int c() {
        return statusCode;
    }
}
