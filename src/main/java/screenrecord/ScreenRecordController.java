/*
 * Contract for screen-record result controllers: init hands over the app context, engine and
 * recorder before start takes a file path, and start and stop report whether they acted.
 */
package screenrecord;

import com.tencent.mobileqq.triton.TritonEngine;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.IScreenRecord;

/**
 * 录屏的控制
 */
public interface ScreenRecordController {

    void init(IMiniAppContext miniAppContext, TritonEngine triton, IScreenRecord screenRecord);

    boolean start(String filePath, boolean saveLocal);

    boolean stop();
}
