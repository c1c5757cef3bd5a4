/* Stand-in for the QQ mini-game SDK's session factory (GameSessionFactory): a session on the game package of the context's runtime. */
package app.session;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;

import app.page.AbstractPageView;
import runtime.GameMiniAppContext;

public class GameSessionFactory {
    public static GameSession create(IMiniAppContext context) {
        GameMiniAppContext runtime = context instanceof AbstractPageView ? ((AbstractPageView) context).runtime
                : context instanceof GameMiniAppContext ? (GameMiniAppContext) context : null;
        return runtime == null ? null : new GameSession(runtime.gamePackage);
    }
}
