/*
 * A Runnable posted for one screenshot that attaches the controller's overtimeView full-size to
 * controller.container, hands it the bitmap and schedules controller.hideTask.
 */
package screenrecord;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.log.QMLog;

public class ShowOvertimeViewTask implements Runnable {
    /**
     * These fields are read when run executes, not at construction, so the controller's container,
     * view and hideTask must be set by then.
     */
    public final ScreenShotOvertimeController controller;
    public final Bitmap bitmap;

    public ShowOvertimeViewTask(ScreenShotOvertimeController controller, Bitmap bitmap) {
        this.controller = controller;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Runs on the UI thread. If stop() cleared overtimeView first, addView throws and the
        // error is only logged, so no hide task is posted.
        try {
            // MATCH_PARENT in both directions makes the view cover the whole container.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            controller.container.addView(controller.overtimeView, param);
            controller.overtimeView.setScreenSnapshot(bitmap);
            // The 5 s auto-hide is scheduled only after the view is attached.
            ThreadManager.getUIHandler().postDelayed(controller.hideTask, 5000);
        } catch (Throwable throwable) {
            // Only the exception's message is logged, and it may be null.
            QMLog.e("ScreenRecordOvertimeView", throwable.getMessage());
        }
    }
}
