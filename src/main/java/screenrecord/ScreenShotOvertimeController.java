/*
 * Handles a finished recording by saving the video and showing a screenshot thumbnail. start needs
 * init to have supplied the engine; it shows the maximum-time toast and saves at once when no app
 * info exists, otherwise after the permission prompt. It then asks the engine for a screenshot
 * whose bitmap is handed to the UI thread. stop removes the thumbnail and stops any delegate.
 */
package screenrecord;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.mobileqq.triton.TritonEngine;
import com.tencent.mobileqq.triton.engine.ScreenShotCallback;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.IScreenRecord;
import com.tencent.qqmini.sdk.launcher.model.MiniAppBaseInfo;
import com.tencent.qqmini.sdk.widget.MiniToast;

import recordui.OvertimeView;
import permission.PermissionRequester;

import videosave.MediaPaths;
import videosave.SaveVideoTask;

import gameres.StringResources;

public class ScreenShotOvertimeController implements ScreenRecordController, OvertimeView.ClickListener {

    public OvertimeView overtimeView;
    public ViewGroup container;
    public ScreenRecordController delegate;

    // 5s后自动销毁
    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public TritonEngine triton;
    public IMiniAppContext miniAppContext;
    public IScreenRecord screenRecord;
    /**
     * Set by start before the permission prompt, so ScreenRecordPermissionCallback reads the path
     * of the latest recording.
     */
    public String filePath;

    public ScreenShotOvertimeController(ViewGroup container) {
        this.container = container;
    }

    @Override
    public boolean stop() {
        // Returns true if a thumbnail was removed or a delegate exists; a second call after the
        // view is gone returns false unless a delegate is set.
        boolean result = false;
        if (overtimeView != null && container != null) {
            result = true;
            container.removeView(overtimeView);
            overtimeView = null;
        }
        if (delegate != null) {
            result = true;
            delegate.stop();
        }
        return result;
    }

    @Override
    public void init(IMiniAppContext miniAppContext, TritonEngine triton, IScreenRecord screenRecord) {
        this.miniAppContext = miniAppContext;
        this.triton = triton;
        this.screenRecord = screenRecord;
    }

    @Override
    public boolean start(String filePath, boolean saveLocal) {
        // init must have supplied the engine; without it, or without a container, nothing is saved
        // or shown.
        if (triton == null || container == null) {
            return false;
        }

        this.filePath = filePath;

        if (miniAppContext != null) {
            // When an app context is present, the container's context is cast to Activity for the
            // permission request, so the container must belong to an activity.
            Context context = container.getContext();
            MiniToast.makeText(context, context.getResources().getString(StringResources.mini_game_screen_record_max_time_3min), 1).show();
            // 请求存储权限
            PermissionRequester permissionRequester = new PermissionRequester((Activity) container.getContext(), new ScreenRecordPermissionCallback(this), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MiniAppBaseInfo miniAppInfo = miniAppContext.getMiniAppInfo();
            // Without app info there is no name or icon for the permission dialog, so the video is
            // saved right away without asking.
            if (miniAppInfo == null) {
                Activity attachedActivity = miniAppContext.getAttachedActivity();
                String mediaPath = MediaPaths.basePath;
                ThreadManager.executeOnDiskIOThreadPool(new SaveVideoTask(this.filePath, attachedActivity));
            } else {
                permissionRequester.showPermissionDialog(miniAppInfo.name, miniAppInfo.iconUrl,
                        container.getContext().getString(StringResources.mini_sdk_permission_dialog_write_album_title),
                        container.getContext().getString(StringResources.mini_sdk_permission_dialog_write_album_content));
            }
        }
        // The field always points to the newest thumbnail view, and stop removes only that one.
        overtimeView = new OvertimeView(container.getContext());
        overtimeView.setClickListener(this);
        triton.takeScreenShot(new ScreenShotCallback() {
            @Override
            public void onGetScreenShot(@NonNull Object screenShot) {
                Bitmap bitmap;
                // The engine hands back an Object; anything that is not an unrecycled Bitmap is
                // dropped and no task is posted.
                if (screenShot instanceof Bitmap) {
                    bitmap = (Bitmap) screenShot;
                } else {
                    bitmap = null;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // View work goes through the UI handler instead of running inside the
                    // screenshot callback.
                    ThreadManager.getUIHandler().post(new ShowOvertimeViewTask(ScreenShotOvertimeController.this, bitmap));
                }
            }
        });
        // Returns true once the screenshot is requested, before any bitmap has arrived.
        return true;
    }

    /**
     * 取消展示
     */
    public final void hideOvertimeView() {
        // Only hides the view and drops the reference; unlike stop, it leaves the view attached to
        // the container.
        if (overtimeView == null) {
            return;
        }
        overtimeView.setVisibility(View.GONE);
        overtimeView = null;
    }
}
