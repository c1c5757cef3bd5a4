package melnoro;

import android.widget.RelativeLayout;

import com.tencent.qqmini.minigame.widget.GameNavigationBar;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.utils.DisplayUtil;

import resources.ViewIds;

/**
 * Adds the screen-record guide bubble below the top buttons, only when the launch parameters
 * enable it.
 */
public class ScreenRecordGuideRunnable implements Runnable
{
  private final GameNavigationBar navBar;
  
  public ScreenRecordGuideRunnable(GameNavigationBar paramGameNavigationBar)
  {
    this.navBar = paramGameNavigationBar;
  }
  
  @Override
  public void run()
  {
    // Any missing context, container or app info ends the run silently, with no bubble.
    if (this.navBar.mMiniAppContext == null) {
      return;
    }
    if (this.navBar.mContainer == null) {
      return;
    }
    MiniAppInfo localMiniAppInfo = this.navBar.mMiniAppContext.getMiniAppInfo();
    if (localMiniAppInfo == null) {
      return;
    }
    boolean bool = localMiniAppInfo.launchParam.isScreenRecordEnabled;
    QMLog.i("GameNavigationBar", "switch:" + bool);
    if (!bool) {
      return;
    }
    RelativeLayout localRelativeLayout = this.navBar.mGuideViewCtrl.createGuideBubble(0, this.navBar.getContext());
    if (localRelativeLayout != null)
    {
      // MelnoRoButtonHandler.onMoreClick finds and hides the bubble by this id.
      localRelativeLayout.setId(ViewIds.screen_record_entry_guide_bubble);
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      // 3 is RelativeLayout.BELOW, and -2 is WRAP_CONTENT.
      localLayoutParams.addRule(3, ViewIds.container_top_btns);
      localLayoutParams.topMargin = DisplayUtil.dip2px(this.navBar.getContext(), 1.0F);
      localLayoutParams.rightMargin = DisplayUtil.dip2px(this.navBar.getContext(), 12.5F);
      // 11 is ALIGN_PARENT_RIGHT, and -1 is TRUE.
      localLayoutParams.addRule(11, -1);
      this.navBar.mContainer.addView(localRelativeLayout, localLayoutParams);
    }
  }
}
