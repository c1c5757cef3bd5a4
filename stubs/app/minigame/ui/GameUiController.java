/* Stand-in for the QQ mini-game SDK's game UI controller (GameUiController) of a normal-mode game: its UI, app and activity. */
package app.minigame.ui;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class GameUiController {
    public GameUi gameUi;
    public MiniAppInfo miniAppInfo;
    public Activity activity;

    public interface GameUi {
        void hideLoadingView();

        Object getGameRuntime();
    }

    public void refreshUi(boolean showNavigationBar, boolean showLoading, boolean landscape) {
    }
}
