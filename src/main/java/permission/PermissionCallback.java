/*
 * Implemented by callers of PermissionRequester.request, and RequestFragment calls exactly one of
 * these methods per answer.
 */
package permission;

/**
 * Outcome of a runtime permission request: granted only when every permission asked was.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
