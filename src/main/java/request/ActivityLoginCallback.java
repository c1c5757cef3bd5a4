/*
 * Wraps a RequestCallback and passes onSuccess and onError on unchanged, but only after isAlive
 * confirms that the activity still exists.
 */
package request;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.request.RequestCallback;
import cn.dradaria.neostore.utils.AppException;

/**
 * Hands a login result to the wrapped callback only while its activity is still alive.
 */
public class ActivityLoginCallback implements RequestCallback {
    /**
     * Weak, so a pending request does not keep a closed activity in memory, and once the activity
     * is collected, results are dropped.
     */
    private final WeakReference<Activity> activityRef;
    private final RequestCallback callback;

    public ActivityLoginCallback(Activity activity, RequestCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    private boolean isAlive() {
        Activity activity = activityRef.get();
        // A finishing activity also counts as dead, so results that arrive during finish() are
        // dropped.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onSuccess(Object data, String from) {
        if (isAlive()) {
            callback.onSuccess(data, from);
        }
    }

    @Override
    public void onError(AppException error, String from) {
        if (isAlive()) {
            callback.onError(error, from);
        }
    }
}
