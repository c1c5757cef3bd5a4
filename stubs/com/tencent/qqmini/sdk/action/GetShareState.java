/* Stand-in for the QQ mini-game SDK's share-state query (GetShareState); without the engine there is no state to give. */
package com.tencent.qqmini.sdk.action;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.model.ShareState;

public class GetShareState {
    public static ShareState obtain(IMiniAppContext context) {
        return null;
    }
}
