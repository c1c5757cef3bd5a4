/* Stand-in for the QQ mini-game SDK's landing-page reporter (LpReporter): reports go to the log, as no report server is rebuilt. */
package lpreport;

import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class LpReporter {
    public static void report(MiniAppInfo info, String page, String action, String a, String b, String c) {
        QMLog.i("LpReporter", page + " " + action + " " + (info == null ? null : info.appId));
    }
}
