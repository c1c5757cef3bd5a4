/*
 * Holds the error code and optional message shared by every response type; the setters are
 * package-private, so only this package's parsers fill them.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import error.ErrorMessages;

public class BaseResponse {
    private int mErrorCode;
    private String mMessage;

    /**
     * Leaves code 0 and message null, which getErrorMessage treats as empty.
     */
    BaseResponse() {
    }

    BaseResponse(int errorCode) {
        mErrorCode = errorCode;
        mMessage = "";
    }

    BaseResponse(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mMessage = errorMsg;
    }

    void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    void setErrorMsg(String errorMsg) {
        mMessage = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * An empty or null message falls back to the ErrorMessages text for the code.
     */
    public String getErrorMessage() {
        return TextUtils.isEmpty(mMessage) ? ErrorMessages.getMessage(mErrorCode) : mMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + mErrorCode + (TextUtils.isEmpty(mMessage) ? "" : " [" + mMessage + "]");
    }

}
