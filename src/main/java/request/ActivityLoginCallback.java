package request;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.request.LoginCallback;
import cn.dradaria.neostore.utils.AppException;

/**
 * Hands a login result to the wrapped callback only while its activity is still alive.
 */
public class ActivityLoginCallback implements LoginCallback {
    private final WeakReference<Activity> activityRef;
    private final LoginCallback callback;

    public ActivityLoginCallback(Activity activity, LoginCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    private boolean isAlive() {
        Activity activity = activityRef.get();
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
