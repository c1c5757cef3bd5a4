/* Stand-in for the mini-game SDK's launch error codes that the loading screen and the render view report to the launch's ResultReceiver. */
package errors;

public enum ErrorCode {
    ERR_CACHE_INFO_NULL(-1001, "cached app info is empty: %s"),
    ERR_INFO_REQUEST_ERROR(-1002, "app info request failed (%d): %s"),
    ERR_INFO_INVALID(-1003, "app info has no app id or package url"),
    ERR_START_EXCEPTION(-1004, "start failed: %s"),
    ERR_RSP_RESULT_IS_NULL(-1005, "app info answer is empty"),
    ERR_PROXY_NOT_INIT(-1006, "no channel proxy"),
    ERR_QUERY_INFO_PARAMS_INVALID(-1007, "neither app id nor link given"),
    CODE_RUNTIME_CHECK_PRIVACY_APP_INFO_NULL(-1008, "no app info for the privacy check");

    public final ErrorInfo info;

    ErrorCode(int code, String message) {
        info = new ErrorInfo(code, message);
    }
}
