/* Stand-in for the QQ mini-game SDK's game page base (AbstractGamePage): the page of a running game, with its host activity. */
package app.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.IPage;
import com.tencent.qqmini.sdk.launcher.core.model.AppPageInfo;
import com.tencent.qqmini.sdk.launcher.core.model.FloatDragAdInfo;
import com.tencent.qqmini.sdk.launcher.core.model.PendantAdInfo;

import org.json.JSONObject;

import app.session.GameSession;

public abstract class AbstractGamePage implements IPage {
    public Activity activity;
    public IMiniAppContext miniAppContext;
    public View navigationBar;

    public void attachContext(IMiniAppContext miniAppContext) {
        this.miniAppContext = miniAppContext;
    }

    public abstract GameSession getGamePackage();

    public abstract ViewGroup getRootView();

    public abstract AppPageInfo getPageInfo(int args);

    public abstract boolean operateFloatDragAd(String operate, FloatDragAdInfo adInfo);

    public abstract boolean operatePendantAd(String operate, PendantAdInfo adInfo);

    public abstract boolean setMiniAIOEntranceVisible(boolean visible, JSONObject extra);

    public abstract boolean toggleMonitorPanel();
}
