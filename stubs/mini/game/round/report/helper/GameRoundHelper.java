/*
 * Stand-in for the QQ mini-game SDK's game-round helper (GameRoundHelper): it keeps which app's
 * round is running; the round reports go to the log, as no report server is rebuilt.
 */
package mini.game.round.report.helper;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GameRoundHelper {
    public static final AtomicBoolean isRoundStarted = new AtomicBoolean();
    public static boolean isRoundReported;
    private static volatile String roundAppId;

    private GameRoundHelper() {
    }

    public static void startRound(Activity activity, MiniAppInfo info) {
        if (info != null) {
            roundAppId = info.appId;
            isRoundStarted.set(true);
        }
    }

    public static boolean isGameRoundActive(MiniAppInfo info) {
        return isRoundStarted.get() && info != null && info.appId != null && info.appId.equals(roundAppId);
    }

    public static void reportRoundEnd(Activity activity, MiniAppInfo info, int reason) {
        QMLog.i("GameRoundHelper", "round end " + info.appId + " reason " + reason);
        isRoundReported = true;
    }

    public static void resetRound() {
        roundAppId = null;
        isRoundStarted.set(false);
    }
}
