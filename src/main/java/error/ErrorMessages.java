/*
 * Maps -1 and -2 to fixed texts. Any other code gets a generic text with the code added in
 * parentheses, so 7 yields that text ending in (7).
 */
package error;

/**
 * Texts for the account SDK's own error codes.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case -1:
                return "网络请求失败";
            case -2:
                return "数据解析失败";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
