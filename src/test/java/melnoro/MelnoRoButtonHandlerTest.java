/*
 * Checks, under Robolectric, the capsule-button handler of a running game. When the user is signed
 * out, tapping "more" shows no Dialog. Once AccountManager holds a login token, the same tap shows
 * a share panel whose first target button reads "QQ". With an authorization check pending, the
 * first "close" only hands the waiting request to the check's plugin engine and leaves the
 * activity running; the second "close" finishes it. The login state lives in the AccountManager
 * singleton, so the test logs out again at the end to keep it from carrying into other tests.
 */
package melnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qqmini.sdk.launcher.core.model.RequestEvent;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.config.LoginEvent;
import app.core.PrefsUtil;
import app.startup.AuthCheckHelper;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountManager;
import engine.AuthorizationPluginEngine;
import runtime.GameMiniAppContext;

@RunWith(RobolectricTestRunner.class)
public class MelnoRoButtonHandlerTest {
    @Test
    public void moreOpensTheSharePanelForASignedInUser_closeRunsAPendingCheckFirstThenClosesTheGame() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        PrefsUtil.putBoolean(app, "isShowDialogCTA", false);
        app.onPrivacyAgreed();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiniAppInfo info = new MiniAppInfo();
        info.appId = "g1";
        GameMiniAppContext game = new GameMiniAppContext(activity, info);
        MelnoRoButtonHandler handler = new MelnoRoButtonHandler(game);

        // Starts from a known signed-out state, so the first onMoreClick runs with no token.
        AccountManager.getInstance().logout();
        handler.onMoreClick();
        assertNull(ShadowDialog.getLatestDialog());
        AccountManager.getInstance().onLoginSuccess(new LoginEvent(new JSONObject().put("token_id", "tk-1")));
        handler.onMoreClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The panel's content view holds a layout of target buttons as its first child, and the QQ
        // target comes first in it.
        LinearLayout targets = (LinearLayout) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("QQ", ((Button) targets.getChildAt(0)).getText().toString());

        AuthCheckHelper check = new AuthCheckHelper();
        AuthorizationPluginEngine engine = new AuthorizationPluginEngine();
        RequestEvent pending = new RequestEvent();
        // These fields are set by hand so that the handler finds a check marked as needed, with a
        // request waiting and an engine that records what it is given.
        check.needAuthCheck = true;
        check.jsPluginEngine = engine;
        check.pendingRequest = pending;
        game.authCheckListener = check;
        handler.onCloseClick();
        // The first tap only passes the waiting request to the engine's checked list and does not
        // close the game.
        assertEquals(List.of(pending), engine.checked);
        assertFalse(activity.isFinishing());
        // Only this second tap reaches the path that finishes the activity.
        handler.onCloseClick();
        assertTrue(activity.isFinishing());
        AccountManager.getInstance().logout();
    }
}
