/*
 * Response built from a code and message; its setters have empty bodies, so the values stay as
 * constructed.
 */
package cn.dradaria.accountsdk.http.model;

public class ResponseStub extends BaseResponse {

    public ResponseStub(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public void setCode(int code) {
        //stub
    }

    public void setMessage(String message) {
        //stub
    }

}
