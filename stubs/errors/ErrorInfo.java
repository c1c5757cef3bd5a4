/* Stand-in for the mini-game SDK's launch error record (code and message format). */
package errors;

public final class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
