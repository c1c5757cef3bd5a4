/* Stand-in for the QQ mini-game SDK's game-page action (GameAction): a code and its data, handed to performAction. */
package gameaction;

import android.os.Bundle;

import com.tencent.qqmini.sdk.launcher.core.action.Action;

public class GameAction implements Action<Object> {
    public final int code;
    public final Bundle data;

    private GameAction(int code, Bundle data) {
        this.code = code;
        this.data = data;
    }

    public static GameAction create(int code, Bundle data) {
        return new GameAction(code, data);
    }
}
