/*
 * Continues a screenshot controller's save after the storage permission prompt: when granted, it
 * reads the controller's current file path and attached activity and queues a SaveVideoTask on the
 * disk IO pool. A denial does nothing.
 */
package screenrecord;

import android.app.Activity;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;

import permission.PermissionRequester;

import videosave.MediaPaths;
import videosave.SaveVideoTask;

public class ScreenRecordPermissionCallback implements PermissionRequester.Callback {

    public final ScreenShotOvertimeController controller;

    public ScreenRecordPermissionCallback(ScreenShotOvertimeController controller) {
        this.controller = controller;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            String filePath = controller.filePath;
            Activity attachedActivity = controller.miniAppContext.getAttachedActivity();
            String mediaPath = MediaPaths.basePath;
            ThreadManager.executeOnDiskIOThreadPool(new SaveVideoTask(filePath, attachedActivity));
        }
    }
}
