/*
 * Shows an explanatory dialog, then asks the system for runtime permissions through a fragment
 * that has no view. showPermissionDialog returns true at once when the permission is held.
 * Otherwise its OK button calls request, which adds a RequestFragment carrying the callback and
 * the permission list. The fragment asks in onStart, checks the answer against REQUEST_CODE,
 * reports through PermissionCallback and removes itself. showPermissionDialog reads callback and
 * permission, so call it on a requester built with the three-argument constructor.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions from an activity through a fragment without a view, which
 * receives the answer and tells the callback.
 */
public class PermissionRequester {
    /**
     * Checked in onRequestPermissionsResult, so answers to any other request code reaching the
     * fragment are ignored.
     */
    private static final int REQUEST_CODE = 0x7e;
    private final Activity activity;
    private Callback callback;
    private String permission;

    /** The answer to showPermissionDialog: whether the permission is granted. */
    public interface Callback {
        void onPermissionResult(boolean granted);
    }

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester(Activity activity, Callback callback, String permission) {
        this(activity);
        this.callback = callback;
        this.permission = permission;
    }

    /**
     * Tells the callback at once when the permission is already granted. Otherwise a dialog under
     * the app's name says what it is for; allowing asks the system, refusing answers false. The
     * icon URL is not loaded.
     */
    public void showPermissionDialog(String appName, String iconUrl, String title, String content) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionResult(true);
            return;
        }
        // Not cancelable, so back or an outside tap cannot close it, and the answer comes only
        // from one of the two buttons.
        new AlertDialog.Builder(activity).setTitle(appName).setMessage(title + "\n" + content).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onPermissionResult(false))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.onPermissionResult(true);
                    }

                    @Override
                    public void onDenied() {
                        callback.onPermissionResult(false);
                    }
                }, permission))
                .show();
    }

    public void request(PermissionCallback callback, String... permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        // Each call adds a new fragment with its own callback. commitAllowingStateLoss lets this
        // run after the activity has saved its state, where a plain commit would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_requester").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            // Asks only once, because clearing permissions stops a later onStart from asking
            // again. A fragment rebuilt by the system has neither field set, so it neither asks
            // nor answers.
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // Starts false for an empty result, so a cancelled request counts as denied. For
            // example, {GRANTED, DENIED} gives true and then false, so onDenied runs.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            // Removes itself once it has answered, so each fragment serves exactly one request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
