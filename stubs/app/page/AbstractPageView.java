/*
 * Stand-in for the QQ mini-game SDK's page view base (AbstractPageView): the view side of a game's
 * page, which the runtime creates, gives itself to (runtime) and drives. As the page's mini-app
 * context it answers from that runtime.
 */
package app.page;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.IPage;
import com.tencent.qqmini.sdk.launcher.core.action.Action;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import app.session.GameSession;
import runtime.GameMiniAppContext;

public abstract class AbstractPageView implements IMiniAppContext {
    public GameMiniAppContext runtime;

    public AbstractPageView(Context context) {
    }

    @Override
    public Activity getAttachedActivity() {
        return runtime == null ? null : runtime.getAttachedActivity();
    }

    @Override
    public MiniAppInfo getMiniAppInfo() {
        return runtime == null ? null : runtime.getMiniAppInfo();
    }

    @Override
    public <T> T performAction(Action<T> action) {
        return runtime == null ? null : runtime.performAction(action);
    }

    public abstract Context getContext();

    public abstract void onDetach();

    public abstract void onScale(float scale);

    public abstract void onActivityAttached(Activity activity);

    public abstract void inflateGameView(Activity activity, ViewGroup rootView);

    public abstract IPage getPage();

    public abstract IPage getPage(int args);

    public abstract void onPageEvent(String event, String data, boolean flag);

    public abstract GameSession getGamePackage();

    public abstract boolean isMiniGame();

    public abstract boolean isOrientationLandscape();

    public abstract void onAppInfoChanged(MiniAppInfo appInfo);

    public abstract SurfaceView getSurfaceView();

    public abstract void onAppInfoLoaded(MiniAppInfo appInfo);

    public abstract void createGamePage();

    public abstract void onPause();

    public abstract boolean onBackPress();

    public abstract void onRuntimeCreate();

    public abstract void onRuntimeDetachActivity(Activity activity);

    public abstract void onResume();

    public abstract void onDestroy();
}
