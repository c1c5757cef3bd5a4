/*
 * Adds the screen recording guide bubble to a game navigation bar when the launch parameters
 * enable screen recording. It stops quietly if the nav bar has no mini app context, no container
 * or no app info. The bubble goes under the top button container, aligned to the right edge.
 */
package melnoro;

import android.widget.RelativeLayout;

import com.tencent.qqmini.minigame.widget.GameNavigationBar;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.utils.DisplayUtil;

import resources.ViewIds;

public class ScreenRecordGuideRunnable implements Runnable
{
  private final GameNavigationBar navBar;
  
  public ScreenRecordGuideRunnable(GameNavigationBar navBar)
  {
    this.navBar = navBar;
  }
  
  @Override
  public void run()
  {
    if (this.navBar.mMiniAppContext == null) {
      return;
    }
    if (this.navBar.mContainer == null) {
      return;
    }
    MiniAppInfo miniAppInfo = this.navBar.mMiniAppContext.getMiniAppInfo();
    if (miniAppInfo == null) {
      return;
    }
    // launchParam is read without a null check, so app info must always carry one.
    boolean screenRecordEnabled = miniAppInfo.launchParam.isScreenRecordEnabled;
    QMLog.i("GameNavigationBar", "switch:" + screenRecordEnabled);
    if (!screenRecordEnabled) {
      return;
    }
    // The bubble may be null, and then nothing is added.
    RelativeLayout guideBubble = this.navBar.mGuideViewCtrl.createGuideBubble(0, this.navBar.getContext());
    if (guideBubble != null)
    {
      // MelnoRoButtonHandler.onMoreClick finds and hides the bubble by this id.
      guideBubble.setId(ViewIds.screen_record_entry_guide_bubble);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.BELOW, ViewIds.container_top_btns);
      // Margins are given in dp and converted to pixels so they scale with screen density; at
      // density 2.0 the 12.5 dp right margin is about 25 px.
      layoutParams.topMargin = DisplayUtil.dip2px(this.navBar.getContext(), 1.0F);
      layoutParams.rightMargin = DisplayUtil.dip2px(this.navBar.getContext(), 12.5F);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      this.navBar.mContainer.addView(guideBubble, layoutParams);
    }
  }
}
