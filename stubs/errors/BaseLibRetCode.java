/* Stand-in for the mini-game SDK's base-library update results. */
package errors;

public enum BaseLibRetCode {
    RET_CODE_NO_UPDATE(1, "base library is up to date");

    public final ErrorInfo info;

    BaseLibRetCode(int code, String message) {
        info = new ErrorInfo(code, message);
    }
}
