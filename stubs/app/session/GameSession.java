/* Stand-in for the QQ mini-game SDK's game session (GameSession): the game package it renders. */
package app.session;

import com.tencent.mobileqq.triton.filesystem.GamePackage;

public class GameSession {
    public final GamePackage renderPackage;

    public GameSession(GamePackage renderPackage) {
        this.renderPackage = renderPackage;
    }
}
