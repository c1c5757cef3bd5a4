/* Stand-in for the mini-game SDK's launch reporter: the reports go to the log, as no report server is rebuilt. */
package app.report;

import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class AppReporter {
    public static void report(MiniAppInfo info, int actionType, String subAction, String reportType) {
        QMLog.i("AppReporter", actionType + " " + subAction + " " + reportType + " " + (info == null ? null : info.appId));
    }

    /** "1" for a mini game, "0" for any other mini app. */
    public static String reportType(MiniAppInfo info) {
        return info != null && info.isEngineTypeMiniGame() ? "1" : "0";
    }
}
