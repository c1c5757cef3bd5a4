/*
 * Picks one concrete controller from the stop type at construction and forwards every call to it:
 * 0 selects the view playback controller and 1 the screenshot thumbnail controller. Any other
 * value only logs a warning.
 */
package screenrecord;

import android.view.ViewGroup;

import com.tencent.mobileqq.triton.TritonEngine;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.IScreenRecord;
import com.tencent.qqmini.sdk.launcher.log.QMLog;

/**
 * 录屏分发器，按 stopType 分发
 */
public class ScreenRecordDispatcher implements ScreenRecordController {
    /**
     * Stays null for undefined stop types; after that init does nothing and start and stop return
     * false, e.g. stop type 7 makes every start fail.
     */
    public ScreenRecordController delegate = null;

    public ScreenRecordDispatcher(int stopType, ViewGroup container) {
        switch (stopType) {
            // view 播放
            case 0:
                delegate = new ViewScreenRecordController(container);
                break;
            // 展示缩略图5s后消失
            case 1:
                delegate = new ScreenShotOvertimeController(container);
                break;
            default:
                QMLog.w("ScreenRecordShareManager", "stopType is not defined. stopType:" + stopType);
                break;
        }
    }

    @Override
    public boolean stop() {
        if (delegate == null) {
            return false;
        }
        return delegate.stop();
    }

    @Override
    public void init(IMiniAppContext miniAppContext, TritonEngine triton, IScreenRecord screenRecord) {
        if (delegate != null) {
            delegate.init(miniAppContext, triton, screenRecord);
        }
    }

    @Override
    public boolean start(String filePath, boolean saveLocal) {
        if (delegate == null) {
            return false;
        }
        return delegate.start(filePath, saveLocal);
    }
}
