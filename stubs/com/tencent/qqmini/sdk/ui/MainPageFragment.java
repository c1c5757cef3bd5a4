/* Stand-in for the QQ mini-game SDK's app main page (MainPageFragment): keeps the values its callbacks hand it. */
package com.tencent.qqmini.sdk.ui;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.ui.MiniBaseFragment;

public class MainPageFragment extends MiniBaseFragment {
    public int likeNum;
    public boolean liked;
    public MiniAppInfo miniAppInfo;
    public String token;

    public static void qm_a(MainPageFragment fragment, int likeNum) {
        fragment.likeNum = likeNum;
    }

    public static void qm_a(MainPageFragment fragment, boolean liked) {
        fragment.liked = liked;
    }

    public static void qm_a(MainPageFragment fragment, MiniAppInfo info) {
        fragment.miniAppInfo = info;
    }

    public void qm_b(String token) {
        this.token = token;
    }
}
