/*
 * Shows toasts with a custom layout on the main thread, with one toast on screen at a time. Every
 * public call goes through postToast, which drops pending handler work and posts showToastNow.
 * showToastNow cancels the previous Toast, inflates new_toast or the k1 variant, shows it and
 * schedules a cancel after one second. showToast and showToastRes pass false, so they never check
 * whether the app is in the background.
 */
package cn.dradaria.neostore.view;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import core.Logger;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.utils.AppUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

@Instrumented
public class ToastUtils {
    /**
     * All toast work and the one-second cancel run on this handler, so clearing it also removes
     * the previous toast's scheduled cancel.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object lock = new Object();
    private static String TAG = "XToast";

    public static void showToastRes(int resId, int duration) {
        showToast(AppContext.getInstance().getResources().getString(resId), duration);
    }

    public static void showToast(String msg, int duration) {
        postToast(msg, duration, false);
    }

    public static void postToast(final String text, final int duration, boolean showWhenInBackground) {
        // When true, the toast is dropped if the app is in the background. This is checked when
        // posting and again when the runnable runs, because the app can move to the background in
        // between.
        if (showWhenInBackground) {
            if (AppUtils.isAppInBackground(AppContext.getInstance())) {
                Logger.log(TAG, "showToastWhenInFrontEnd, app is in background, no show toast");
                return;
            }
        }

        // Pending posts are cleared, so rapid calls show only the latest message.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showWhenInBackground && AppUtils.isAppInBackground(AppContext.getInstance())) {
                    Logger.log(TAG, "app is in background, no show toast.");
                    return;
                }
                showToastNow(text, duration);
            }
        });
    }

    private static void showToastNow(String msg, int duration) {
        // The lock guards replacing the shared toast field.
        synchronized (lock) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(AppContext.getInstance(), msg, duration);
            int layoutId = R.layout.new_toast;
            if (AppUtils.isAngelcareDevice()) {
                layoutId = R.layout.new_toast_k1;
            }
            LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance());
            View view;
            if (!(inflater instanceof LayoutInflater)) {
                view = inflater.inflate(layoutId, null);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, layoutId, null);
            }

            toast.setView(view);
            TextView tv = view.findViewById(R.id.tv_new_toast);
            tv.setText(msg);

            toast.show();
            // The runnable reads the static field when it runs. A new post clears this pending
            // cancel, so the cancel that does run belongs to the latest toast, which limits each
            // toast to about one second whatever duration was passed.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1000);
        }
    }
}
