/*
 * Plays a recorded video in a full-size RecordView over the game frame and opens the share panel.
 * start adds the view and attaches a surface callback when the file exists. For a BaseRuntime
 * context it then records the path on the app info, disables the add-to-app and favourite entries,
 * configures the record share state and asks the share proxy for the panel. It always reports an
 * exposure event. stop releases the player and removes the view.
 */
package screenrecord;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.mobileqq.triton.TritonEngine;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.IScreenRecord;
import com.tencent.qqmini.sdk.launcher.core.proxy.ShareProxy;
import com.tencent.qqmini.sdk.launcher.model.AppMode;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.model.ShareState;

import mini.sdk.core.util.io.file.FileUtils;

import recordui.PlayerSurfaceCallback;
import recordui.RecordView;

import lpreport.LpReporter;

public class ViewScreenRecordController implements ScreenRecordController {
    public ViewGroup parentView;
    public boolean saveLocal;

    public RecordView recordView;
    public String videoPath;
    public IMiniAppContext miniAppContext;

    public ViewScreenRecordController(ViewGroup gameContentFrame) {
        this.parentView = gameContentFrame;
    }

    @Override
    public boolean stop() {
        // Stops and releases the player before removing the view, then clears both references;
        // returns false when nothing is shown, so a repeated stop has no effect.
        if (recordView != null) {
            MediaPlayer mediaPlayer = recordView.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                recordView.mediaPlayer.release();
                recordView.mediaPlayer = null;
            }
            parentView.removeView(recordView);
            recordView = null;
            return true;
        }
        return false;
    }

    @Override
    public void init(IMiniAppContext miniAppContext, TritonEngine triton, IScreenRecord screenRecord) {
        this.miniAppContext = miniAppContext;
    }

    @Override
    public boolean start(String filePath, boolean saveLocal) {
        if (parentView == null) {
            return false;
        }

        this.saveLocal = saveLocal;
        this.videoPath = filePath;

        recordView = new RecordView(parentView.getContext());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentView.addView(recordView, param);
        // Playback is wired only when the path is non-empty and the file exists; otherwise the
        // view is added with no player. Surface setup is left to PlayerSurfaceCallback, which
        // receives the view and path.
        if (!TextUtils.isEmpty(filePath) && FileUtils.fileExists(filePath)) {
            if (recordView.mediaPlayer == null) {
                recordView.mediaPlayer = new MediaPlayer();
            }
            recordView.surfaceView.getHolder().addCallback(new PlayerSurfaceCallback(recordView, filePath));
        }
        // Share settings apply only to a BaseRuntime, because the record share state is read from
        // it.
        if (miniAppContext != null && miniAppContext instanceof BaseRuntime) {
            MiniAppInfo miniAppInfo = miniAppContext.getMiniAppInfo();
            if (miniAppInfo != null) {
                miniAppInfo.recordVideoPath = videoPath;
                AppMode appMode = miniAppInfo.appMode;
                // appMode is used without a null check, so app info must carry one.
                appMode.disableAddToMyApp = true;
                appMode.disableAddToMyFavor = true;
            }
            ShareState state = ((BaseRuntime) miniAppContext).getRecordShareState();
            if (state != null) {
                state.launchFrom = 2;
                state.withShareQQ = true;
                state.withShareTinyWorld = true;
                // save2Local is the inverse of the saveLocal argument, e.g. start called with
                // saveLocal true stores false.
                state.save2Local = !this.saveLocal;
                state.showDebug = false;
                state.showMonitor = false;
                state.withShareGuild = false;
                state.withShareWeChatFriend = false;
                state.withShareWeChatMoment = false;
                state.withShareQzone = true;
                state.withShareTicket = false;
                state.showRestart = false;
                state.stagingJsonParams = null;
            }
            // If no share proxy is registered, the settings are still stored but no panel is
            // shown.
            ShareProxy proxy = ProxyManager.get(ShareProxy.class);
            if (proxy != null) {
                proxy.showSharePanel(miniAppContext);
            }
        }
        // The report is sent even without an app context, passing null app info in that case.
        LpReporter.report(miniAppContext != null ? miniAppContext.getMiniAppInfo() : null, "lp_result", "expo", "", "", "");
        return true;
    }
}
