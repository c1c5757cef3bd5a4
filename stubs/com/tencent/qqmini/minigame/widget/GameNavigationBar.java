/* Stand-in for the QQ mini-game SDK's in-game navigation bar (GameNavigationBar): the fields its guide task reads. */
package com.tencent.qqmini.minigame.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.qqmini.minigame.ui.GuideBubbleView;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;

public class GameNavigationBar extends RelativeLayout {
    public IMiniAppContext mMiniAppContext;
    public RelativeLayout mContainer;
    public GuideViewCtrl mGuideViewCtrl;

    public GameNavigationBar(Context context) {
        super(context);
    }

    // Builds the guide bubble of a kind (the app's screenrecord.GuideBubbleFactory).
    public interface GuideViewCtrl {
        GuideBubbleView createGuideBubble(int guideType, Context context);
    }
}
