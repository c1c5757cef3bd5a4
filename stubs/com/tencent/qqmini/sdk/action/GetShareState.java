/* Stand-in for the QQ mini-game SDK's share-state query (GetShareState): the share state of the game runtime, none for another context. */
package com.tencent.qqmini.sdk.action;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.model.ShareState;

import runtime.GameMiniAppContext;

public class GetShareState {
    public static ShareState obtain(IMiniAppContext context) {
        return context instanceof GameMiniAppContext ? ((GameMiniAppContext) context).shareState : null;
    }
}
