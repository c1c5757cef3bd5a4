/*
 * Builds a guide bubble for a guide type only while that type's stored flag is false. A new bubble
 * gets type-specific text, starts a shake animation, is scheduled to turn invisible after the
 * auto-hide delay, and its type is then flagged as shown so later calls for it return null.
 */
package screenrecord;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.tencent.qqmini.minigame.ui.GuideBubbleView;
import com.tencent.qqmini.minigame.widget.GameNavigationBar;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.utils.MiniGameStorageUtil;

import gameres.AnimResources;
import gameres.StringResources;

/**
 * 负责引导气泡的生成
 */
public class GuideBubbleFactory implements GameNavigationBar.GuideViewCtrl {

    /**
     * Delay in milliseconds before the bubble is made invisible, i.e. five seconds.
     */
    private static final int AUTO_HIDE_TIME = 5000;

    @Override
    public GuideBubbleView createGuideBubble(int guideType, Context context) {
        GuideBubbleView bubbleView = null;
        // The key is the prefix plus the type, e.g. type 1 reads screen_record_guild_type_1.
        boolean shown = MiniGameStorageUtil.getBoolean("screen_record_guild_type_" + guideType, false);
        if (shown) {
            return null;
        }
        switch (guideType) {
            case 0: {
                bubbleView = new GuideBubbleView(context);
                bubbleView.b(2, 50);
                bubbleView.setContent(context.getString(StringResources.mini_sdk_record_guide_show_entry));
                break;
            }
            // 录屏中
            case 1: {
                bubbleView = new GuideBubbleView(context);
                bubbleView.b(1, 30);
                bubbleView.setContent(context.getString(StringResources.mini_sdk_record_guide_click_2_stop_record));
                break;
            }
            // 展示结果
            case 2: {
                bubbleView = new GuideBubbleView(context);
                bubbleView.b(3, 15);
                bubbleView.setContent(context.getString(StringResources.mini_sdk_record_guide_show_record_result));
                break;
            }
        }

        // Types other than 0, 1 and 2 leave bubbleView null, so nothing is scheduled or stored and
        // null is returned.
        if (bubbleView != null) {
            // The hide runnable sets INVISIBLE rather than GONE, so the bubble keeps its layout
            // space after hiding.
            ThreadManager.getUIHandler().postDelayed(new HideViewRunnable(this, bubbleView), AUTO_HIDE_TIME);

            bubbleView.startAnimation(AnimationUtils.loadAnimation(bubbleView.getContext(), AnimResources.shake));

            MiniGameStorageUtil.saveBoolean("screen_record_guild_type_" + guideType, true);
        }
        return bubbleView;
    }

}
