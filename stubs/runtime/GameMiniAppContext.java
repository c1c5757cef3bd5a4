/*
 * Stand-in for the QQ mini-game SDK's game runtime (GameMiniAppContext). The engine is not
 * rebuilt, so the game is plain: nothing renders or runs; the runtime keeps its app, its game
 * package (the orientation the app's info gives), its share states and, in render mode, the page
 * view it drives. Actions handed to it reach no game and answer null.
 */
package runtime;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tencent.mobileqq.triton.filesystem.GamePackage;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.core.IPage;
import com.tencent.qqmini.sdk.launcher.core.action.Action;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.model.ShareState;

import app.page.AbstractPageView;
import auth.AuthCheckListener;

public class GameMiniAppContext extends BaseRuntime {
    public AuthCheckListener authCheckListener;
    public final ShareState shareState = new ShareState();
    /**
     * This is a fixed value: until the field is replaced, the package reports portrait for every
     * app, whereas the SDK's game package takes its orientation from the game's own configuration.
     */
    public GamePackage gamePackage = () -> GamePackage.Orientation.PORTRAIT;
    public AbstractPageView pageView;
    private final ShareState recordShareState = new ShareState();
    private final MiniAppInfo miniAppInfo;
    private Activity activity;

    public GameMiniAppContext(Activity activity, MiniAppInfo miniAppInfo) {
        this.activity = activity;
        this.miniAppInfo = miniAppInfo;
    }

    /** Puts the page view's game view into the host's root layout. */
    public void attach(Activity activity, ViewGroup rootLayout) {
        this.activity = activity;
        if (pageView != null) {
            pageView.onActivityAttached(activity);
            pageView.inflateGameView(activity, rootLayout);
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public <T> T getManager(Class<T> type) {
        return null;
    }

    @Override
    public IPage getPage() {
        return pageView == null ? null : pageView.getPage();
    }

    @Override
    public ShareState getRecordShareState() {
        return recordShareState;
    }

    @Override
    public void onRuntimeResume() {
        if (pageView != null) {
            pageView.onResume();
        }
    }

    @Override
    public Activity getAttachedActivity() {
        return activity;
    }

    @Override
    public MiniAppInfo getMiniAppInfo() {
        return miniAppInfo;
    }

    @Override
    public <T> T performAction(Action<T> action) {
        return null;
    }
}
