/*
 * Handles the close and more buttons of a mini game capsule. A close tap first tries to start a
 * pending authorization check through the game context's auth helper, and only when no check
 * starts does it offer the tap to the MiniAppProxy and close the app. A more tap hides the screen
 * record guide bubble, stops when no account is logged in, resets the share state, and then lets
 * the proxy handle it or falls back to the share panel.
 */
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

public class MelnoRoButtonHandler extends CapsuleButtonBase
{
  public MelnoRoButtonHandler(IMiniAppContext miniAppContext)
  {
    super(miniAppContext);
  }
  
  /**
   * Starts a pending authorization check instead of the capsule action, if one is waiting.
   */
  public final boolean showAuthDialogIfNeeded()
  {
      boolean checkStarted = false;

      // Only a GameMiniAppContext carries the auth listener, so any other context returns false
      // and the capsule action goes ahead.
      if ((this.context instanceof GameMiniAppContext)) {
          AuthCheckListener authListener = ((GameMiniAppContext) this.context).authCheckListener;
          if (authListener != null) {
              // The listener must be an AuthCheckHelper; the cast throws otherwise.
              AuthCheckHelper helper = (AuthCheckHelper) authListener;
              if (QMLog.isDebugEnabled()) {
                  QMLog.i("RecentColorSignAuthCheckHelper", "[isNeedShowAuthDialog]");
              }
              // The helper gets this handler on every call, even when no check is started.
              helper.capsuleButtonHandler = this;
              if (helper.needAuthCheck) {
                  IJsPluginEngine engine = helper.jsPluginEngine;
                  if (engine instanceof AuthorizationPluginEngine) {
                      RequestEvent event = helper.pendingRequest;
                      if (event != null) {
                          // Both flags change before the check starts, so a second tap returns
                          // false and does not start the same pending request again.
                          helper.isChecking = true;
                          helper.needAuthCheck = false;
                          ((AuthorizationPluginEngine) engine).checkAuthorization(event);
                          checkStarted = true;
                      }
                  }
              }
          }
      }
      return checkStarted;
  }
  
  @Override
  public void onCloseClick()
  {
    QMLog.i("MelnoRoButton", "on close click");
    if (showAuthDialogIfNeeded()) {
      return;
    }
    MiniAppProxy miniAppProxy = ProxyManager.get(MiniAppProxy.class);
    // The app closes only when app info exists, a proxy exists and the proxy returns false; with
    // no proxy the tap does nothing.
    if ((this.context.getMiniAppInfo() != null) && (miniAppProxy != null) && (!miniAppProxy.onCapsuleButtonCloseClick(this.context, this.capsuleButton))) {
      closeMiniApp();
    }
  }
  
  @Override
  public void onMoreClick()
  {
    Activity activity = this.context.getAttachedActivity();
    if (activity != null)
    {
      // The guide bubble is hidden on any more tap, even if the panel is not shown later.
      View guideBubble = activity.findViewById(ViewIds.screen_record_entry_guide_bubble);
      if (guideBubble != null) {
        guideBubble.setVisibility(View.GONE);
      }
    }
    QMLog.i("CapsuleButton", "on more click");
    MiniAppProxy miniAppProxy = ProxyManager.get(MiniAppProxy.class);
    // A missing proxy does not block the tap here; only an empty account does.
    if ((miniAppProxy != null) && (TextUtils.isEmpty(miniAppProxy.getAccount()))) {
      QMLog.e("CapsuleButton", "uin is empty, not show MoreClick. ");
      return;
    }
    ShareState shareState = GetShareState.obtain(this.context);
    if (shareState != null)
    {
      // Clearing the launch source and staged params means the panel does not reuse values from an
      // earlier share.
      shareState.launchFrom = 0;
      shareState.stagingJsonParams = null;
    }
    // A proxy that returns true has handled the tap, so the default panel is skipped.
    if ((miniAppProxy != null) && (this.context.getMiniAppInfo() != null) && (miniAppProxy.onCapsuleButtonMoreClick(this.context))) {
      return;
    }
    shareHandler.showSharePanel(this.context);
  }
}
