/*
 * Response carrying only a caller-supplied error code and message.
 */
package cn.dradaria.accountsdk.http.model;

public class MessageResponse extends BaseResponse {
    public MessageResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
