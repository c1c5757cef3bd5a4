package melnoro;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.startup.AuthCheckHelper;

import com.tencent.qqmini.sdk.action.GetShareState;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.model.RequestEvent;
import com.tencent.qqmini.sdk.launcher.core.plugins.engine.IJsPluginEngine;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.ShareState;

import engine.AuthorizationPluginEngine;

import runtime.GameMiniAppContext;

import resources.ViewIds;

import auth.AuthCheckListener;

import capsule.CapsuleButtonBase;

/**
 * Capsule button handler for mini games. A pending authorization check takes priority over the
 * close action.
 */
public class MelnoRoButtonHandler extends CapsuleButtonBase
{
  public MelnoRoButtonHandler(IMiniAppContext paramIMiniAppContext)
  {
    super(paramIMiniAppContext);
  }
  
  /**
   * Starts a pending authorization check instead of the capsule action, if one is waiting.
   */
  public final boolean showAuthDialogIfNeeded()
  {
      boolean bool = false;

      if ((this.context instanceof GameMiniAppContext)) {
          AuthCheckListener authListener = ((GameMiniAppContext) this.context).authCheckListener;
          if (authListener != null) {
              AuthCheckHelper helper = (AuthCheckHelper) authListener;
              if (QMLog.isDebugEnabled()) {
                  QMLog.i("RecentColorSignAuthCheckHelper", "[isNeedShowAuthDialog]");
              }
              // Registers this handler with the helper on every call, even when no check ends up
              // starting.
              helper.capsuleButtonHandler = this;
              if (helper.needAuthCheck) {
                  IJsPluginEngine engine = helper.jsPluginEngine;
                  if (engine instanceof AuthorizationPluginEngine) {
                      RequestEvent event = helper.pendingRequest;
                      if (event != null) {
                          // Flags are flipped before the check starts, so a second click cannot
                          // start a second check.
                          helper.isChecking = true;
                          helper.needAuthCheck = false;
                          ((AuthorizationPluginEngine) engine).checkAuthorization(event);
                          // True only when a check was actually started here. Callers then skip
                          // their normal action.
                          bool = true;
                      }
                  }
              }
          }
      }
      return bool;
  }
  
  @Override
  public void onCloseClick()
  {
    QMLog.i("MelnoRoButton", "on close click");
    // A started authorization check consumes the click, and the app stays open.
    if (showAuthDialogIfNeeded()) {
      return;
    }
    MiniAppProxy localIMiniAppProxy = (MiniAppProxy)ProxyManager.get(MiniAppProxy.class);
    // Closes only when app info and the proxy both exist and the proxy does not handle the click
    // itself.
    if ((this.context.getMiniAppInfo() != null) && (localIMiniAppProxy != null) && (!localIMiniAppProxy.onCapsuleButtonCloseClick(this.context, this.capsuleButton))) {
      closeMiniApp();
    }
  }
  
  @Override
  public void onMoreClick()
  {
    Activity localActivity = this.context.getAttachedActivity();
    if (localActivity != null)
    {
      // Hides the screen-record guide bubble, found by the id that ScreenRecordGuideRunnable gives
      // it.
      View localView = localActivity.findViewById(ViewIds.screen_record_entry_guide_bubble);
      if (localView != null) {
        localView.setVisibility(View.GONE);
      }
    }
    QMLog.i("CapsuleButton", "on more click");
    MiniAppProxy localIMiniAppProxy = (MiniAppProxy)ProxyManager.get(MiniAppProxy.class);
    // An empty account blocks the panel. A missing proxy does not block it.
    if ((localIMiniAppProxy != null) && (TextUtils.isEmpty(localIMiniAppProxy.getAccount()))) {
      QMLog.e("CapsuleButton", "uin is empty, not show MoreClick. ");
      return;
    }
    ShareState localShareState = GetShareState.obtain(this.context);
    if (localShareState != null)
    {
      // Resets the share state so this panel does not reuse an earlier launch source or staged
      // parameters.
      localShareState.launchFrom = 0;
      localShareState.stagingJsonParams = null;
    }
    if ((localIMiniAppProxy != null) && (this.context.getMiniAppInfo() != null) && (localIMiniAppProxy.onCapsuleButtonMoreClick(this.context))) {
      return;
    }
    shareHandler.showSharePanel(this.context);
  }
}
