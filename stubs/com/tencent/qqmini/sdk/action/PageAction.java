/* Stand-in for the QQ mini-game SDK's current-page query (PageAction); the stand-in runtime has one page, id 0. */
package com.tencent.qqmini.sdk.action;

import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;

public class PageAction {
    public int pageId;

    public static PageAction obtain(BaseRuntime runtime) {
        return new PageAction();
    }
}
