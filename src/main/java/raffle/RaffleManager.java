/*
 * Holds one raffle's state: the mini-app context, the raffle page URL and an optional result
 * listener. RaffleSuccessListenerImpl gives the prize dialog a reference back to this manager. The
 * other methods are helpers for whoever holds that reference: a network check, toasts, event
 * logging through report, and passing the dialog's ending to notifyResult.
 */
package raffle;

import android.content.Context;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.widget.MiniToast;

import network.NetworkUtil;

/**
 * A game's raffle: the page where a won prize is received, and the listener told how the prize
 * dialog ended ("close" back to the game, "again" for another draw).
 */
public class RaffleManager {
    public static final String TAG = "RaffleManager";

    public final IMiniAppContext mMiniAppContext;
    public final String raffleUrl;
    private final OnRaffleResultListener resultListener;

    /**
     * A marker interface with no methods, and RaffleSuccessListenerImpl is its implementation
     * here.
     */
    public interface OnRaffleSuccessListener {
    }

    public interface OnRaffleResultListener {
        void onResult(String result);
    }

    /** The prize dialog's listener: the dialog reaches the manager through it. */
    public static class RaffleSuccessListenerImpl implements OnRaffleSuccessListener {
        public final RaffleManager manager;

        public RaffleSuccessListenerImpl(RaffleManager manager) {
            this.manager = manager;
        }
    }

    public RaffleManager(IMiniAppContext miniAppContext, String raffleUrl, OnRaffleResultListener resultListener) {
        this.mMiniAppContext = miniAppContext;
        this.raffleUrl = raffleUrl;
        this.resultListener = resultListener;
    }

    public static boolean isNetworkUnavailable(RaffleManager manager, Context context) {
        // True exactly when NetworkUtil.getActiveNetworkType returns 0 for this context.
        return NetworkUtil.getActiveNetworkType(context) == 0;
    }

    public void showMessage(Context context, String message) {
        MiniToast.makeText(context, message, 0).show();
    }

    /** The raffle events go to the log, with the game they belong to. */
    public void report(String event, String action) {
        // Logs one line made of the event, the action and the appId. For example, report("click",
        // "again") logs "click again " followed by the appId. When getMiniAppInfo is null, the
        // last word is "null".
        QMLog.i(TAG, event + " " + action + " " + (mMiniAppContext.getMiniAppInfo() == null ? null : mMiniAppContext.getMiniAppInfo().appId));
    }

    public void notifyResult(String result) {
        // A manager built with a null listener drops results without any notice.
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }
}
