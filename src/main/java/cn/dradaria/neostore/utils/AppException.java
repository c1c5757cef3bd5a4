/*
 * A checked exception built through its static factories, since the constructor is private. The
 * message comes from ErrorMessages.getMessage, except in fromMessage, and fromError also keeps the
 * VolleyError as the cause. The optional extra shows up in toString and nowhere else in this
 * class.
 */
package cn.dradaria.neostore.utils;

import com.android.volley.VolleyError;

import error.ErrorMessages;

/**
 * A failed request: the server's result code (or a local one) and its message.
 */
public class AppException extends Exception {
    private final int errorCode;
    private final Object extra;

    private AppException(int errorCode, String message, Throwable cause, Object extra) {
        super(message, cause);
        this.errorCode = errorCode;
        this.extra = extra;
    }

    /** A transport failure: code -1, the network error as its cause. */
    public static AppException fromError(VolleyError error) {
        // Every transport failure becomes -1, the same code that fromMessage refusals use, so
        // callers can't tell them apart by code alone.
        return new AppException(-1, ErrorMessages.getMessage(-1), error, null);
    }

    public static AppException fromCode(int code) {
        return new AppException(code, ErrorMessages.getMessage(code), null, null);
    }

    public static AppException fromCodeWithExtra(int code, Object extra) {
        // extra is any object attached for logging; its string form is appended when it is
        // non-null.
        return new AppException(code, ErrorMessages.getMessage(code), null, extra);
    }

    /** A local refusal with its own message: code -1 (0 is the account server's success). */
    public static AppException fromMessage(String message) {
        return new AppException(-1, message, null, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Example: fromCode(-2) with no extra prints AppException{code=-2, message=…}, without an
        // extra part.
        return "AppException{code=" + errorCode + ", message=" + getMessage()
                + (extra == null ? "" : ", extra=" + extra) + "}";
    }
}
