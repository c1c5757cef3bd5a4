/*
 * Handles the results WeChat returns to this app, sending each response type to a toast, the
 * mini-game SDK's handler or LoginManager. onCreate creates the SDK handle, registers the app id
 * and parses the starting intent. onNewIntent parses any later intent with the same handle, so
 * onCreate must have run first. A mini-game sign-in creates a handler that afterwards also gets
 * back presses and the destroy call. The ActivityInfo tracing agent is called around each
 * lifecycle override.
 */
package cn.dradaria.neogamecenter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dradaria.minigame.R;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qqmini.minigame.opensdk.wx.QQMiniGameWXAPIEventHandler;

import login.LoginManager;

import app.core.AppConfig;
import core.Logger;

/**
 * Target of the WeChat SDK callbacks. A mini-program launch result is shown in a toast and the
 * activity stays open. Every other response, including a login (SendAuth) result, ends in
 * finish(). A mini game's sign-in (state qqminigame_sdk_...) goes to the mini-game SDK's handler;
 * any other sign-in code goes to LoginManager.
 */
@Instrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and used again by onNewIntent for each later intent.
     */
    private IWXAPI wxApi;
    /**
     * Stays null until a sign-in response with the mini-game state prefix arrives; every such
     * response swaps in a fresh handler.
     */
    private QQMiniGameWXAPIEventHandler miniGameHandler;

    @Override
    public void finish() {
        super.finish();
        // Sent after super.finish(), so each finish() call, the ones in onResp included, is seen
        // by the tracing agent.
        ActivityInfo.finishActivity(getClass().getName());
    }

    public void onCreate(Bundle bundle) {
        // The begin and end markers cover the whole creation, intent handling included.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getWechatAppId(), true);
        // Registration happens before any intent is handled and uses the id the handle was built
        // with.
        wxApi.registerApp(AppConfig.getWechatAppId());
        // The SDK reads the starting intent and calls onReq or onResp on this activity.
        wxApi.handleIntent(this.getIntent(), this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that getIntent() later returns this intent instead of the creating one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    /**
     * WeChat-initiated requests are dropped and, unlike responses, leave the activity open.
     */
    public void onReq(BaseReq baseReq) {
    }

    public void onResp(BaseResp baseResp) {
        Logger.debug("WXEntryActivity", "onResp() returned: " + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            // A null field is formatted as the text null, so the toast always has three lines.
            String msg = String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String state = ((SendAuth.Resp) baseResp).state;
            // State is checked for null first because a response may have none; any state with
            // this prefix is passed whole to the mini-game SDK, bypassing LoginManager.
            if (state != null && state.startsWith("qqminigame_sdk_")) {
                // Takes the application context, not this activity; the field holds it for
                // onBackPressed and onDestroy.
                miniGameHandler = new QQMiniGameWXAPIEventHandler(getApplicationContext());
                miniGameHandler.onResp(baseResp);
                finish();
                return;
            }
            String code = ((SendAuth.Resp) baseResp).code;
            Logger.debug("WXEntryActivity", "onResp() returned: code=" + code);
            // Null and empty codes are treated the same, so every sign-in response lacking a code
            // is a failed login regardless of errCode.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, R.string.get_access_token_fail, Toast.LENGTH_LONG).show();
                // The failure is reported to LoginManager; loginWithCode is skipped on this path.
                LoginManager.getInstance().setLoginResult(false);
                finish();
                return;
            }
            LoginManager.getInstance().loginWithCode(code);
            finish();
            return;
        }
        // Response types other than the two above simply close the activity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only forwarded after a mini-game sign-in created the handler; default back handling runs
        // afterwards either way.
        if (miniGameHandler != null) {
            miniGameHandler.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the onBackPressed check; the handler is notified before the activity is
        // destroyed.
        if (miniGameHandler != null) {
            miniGameHandler.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    public void onStop() {
        super.onStop();
        // Reported after super and, unlike the other hooks, without the class name.
        ActivityInfo.stopActivity();
    }
}
