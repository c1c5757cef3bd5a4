/*
 * Drives the account screens under Robolectric against a local AccountServer and checks the login
 * state of the shared AccountManager. Each test builds real activities, fills fields with type,
 * presses buttons with click, which also runs pending main-looper work, and waits with until for
 * replies that arrive asynchronously. setUp points the static ApiClient.baseUrl at a fresh server
 * and logs the singleton AccountManager out, so one test's login cannot satisfy another's wait;
 * tearDown stops that server. Multi-screen flows chain activities by building each next screen
 * from the intent its predecessor started.
 */
package cn.dradaria.neostore.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.dradaria.neostore.MainLooperWait.until;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.SyncAccountResult;
import account.ZteAccountInfo;
import app.core.PrefsUtil;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.fullclient.AccountClient;
import cn.dradaria.accountsdk.fullclient.AccountInfoCallback;
import cn.dradaria.accountsdk.http.util.ApiClient;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.model.AccountManager;
import request.AccountRequester;
import server.AccountServer;
import systemaccount.SystemAccountProvider;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Bare eleven-digit number; the login test checks that prefixed forms of it are stored as
     * exactly this value.
     */
    private static final String PHONE = "13912345678";
    /**
     * Created anew in every setUp; tests read its sentSms codes, its accounts and its list of
     * request paths.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        server = new AccountServer();
        // Must come after the server is created: baseUrl is static, so without this the screens
        // would still call the previous test's stopped server.
        ApiClient.baseUrl = server.url();
        // Resets the singleton's verified state, so until(isVerified) can only pass on a login
        // made in this test.
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerBySmsCreatesTheAccountAndLogsIn() {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        SmsRegistActivity screen = Robolectric.buildActivity(SmsRegistActivity.class).setup().get();
        // The agreement box comes first, because right_button stays disabled while it is
        // unchecked.
        click(screen, R.id.account_regist_policy_checkbox);
        type(screen, R.id.phone_number, PHONE);
        click(screen, R.id.get_code);
        // The code request is asynchronous; waiting for the server's record lets the test type the
        // very code that was sent.
        until(() -> server.sentSms.containsKey(PHONE));
        type(screen, R.id.sms_code, server.sentSms.get(PHONE));
        type(screen, R.id.phone_password, "secret1");
        click(screen, R.id.right_button);

        // Registration ends in a login, so the verified flag is the sign that the whole chain
        // finished.
        until(() -> AccountManager.getInstance().isVerified());
        assertTrue(server.hasAccount(PHONE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordLoginShowsTheServersRefusalThenLogsIn() {
        // The account exists up front, so the first attempt fails on the password and not on an
        // unknown user.
        server.addAccount(PHONE, "secret1");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(screen, R.id.account_regist_policy_checkbox);
        // The number may carry the country code, as "86..." or "+86...": it is sent bare.
        type(screen, R.id.user, "86" + PHONE);
        type(screen, R.id.password, "wrong12");
        click(screen, R.id.right_button);

        // The server's refusal reaches the user only as the password_error toast, and the screen
        // stays open for another try.
        until(() -> screen.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(AccountManager.getInstance().isVerified());

        // The same screen is reused, which shows that the failed attempt left it usable.
        type(screen, R.id.user, "+86" + PHONE);
        type(screen, R.id.password, "secret1");
        click(screen, R.id.right_button);
        until(() -> AccountManager.getInstance().isVerified());
        assertTrue(screen.isFinishing());
        // The stored name is the bare number, e.g. "+86" + PHONE is saved as "13912345678".
        assertEquals(PHONE, AccountManager.getInstance().getNamePref(screen));
    }

    @Test
    public void findPasswordBySmsThenResetAndLoginWithTheNewOne() {
        server.addAccount(PHONE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password);
        // Building from getNextStartedActivity hands the find screen the intent and extras that
        // LoginActivity started it with.
        FindPwdBySmsActivity find = Robolectric.buildActivity(FindPwdBySmsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(find, R.id.phone_number, PHONE);
        click(find, R.id.get_code);
        until(() -> server.sentSms.containsKey(PHONE));
        type(find, R.id.sms_code, server.sentSms.get(PHONE));
        click(find, R.id.right_button);
        // The find screen finishes once the code is accepted, having started the verify screen.
        until(find::isFinishing);

        SmsVerifyActivity verify = Robolectric.buildActivity(SmsVerifyActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        // The new password is checked trimmed, and must be sent as checked.
        type(verify, R.id.phone_new_password, " newpass1 ");
        type(verify, R.id.phone_confirm_password, "newpass1");
        click(verify, R.id.right_button);
        // After the reset the verify screen finishes and starts a fresh login screen.
        until(verify::isFinishing);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        click(again, R.id.account_regist_policy_checkbox);
        type(again, R.id.user, PHONE);
        type(again, R.id.password, "newpass1");
        click(again, R.id.right_button);
        // Logging in with "newpass1" only works if the trimmed password, not " newpass1 ", was
        // stored.
        until(() -> AccountManager.getInstance().isVerified());
    }

    @Test
    public void routerLogsInWithTheSystemAccountTokenThenOpensTheRedirect() {
        // addAccount returns the server's id for the account, which the system account provider is
        // then signed in with.
        String accountId = server.addAccount(PHONE, "secret1");
        // Registered under AccountRequester.AUTHORITY, the provider is what InitActivity queries
        // for a signed-in system account.
        Robolectric.setupContentProvider(SystemAccountProvider.class, AccountRequester.AUTHORITY)
                .signIn(accountId, "player", PHONE);
        Application app = RuntimeEnvironment.getApplication();
        // A view intent with feature "login" and a redirect extra is the deep link the router
        // handles.
        Intent link = new Intent(app, InitActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("feature", "login").putExtra("redirect", "http://127.0.0.1/after-login");

        InitActivity init = Robolectric.buildActivity(InitActivity.class, link).setup().get();

        until(() -> AccountManager.getInstance().isVerified());
        assertTrue(init.isFinishing());
        // The login went through the token endpoint, so no password was needed.
        assertTrue(server.requests.contains("/account/tokenLogin"));
        // The redirect page is started from the application context, so it is read from the
        // application's shadow.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1/after-login", page.getStringExtra("webview_load_url"));
    }

    @Test
    public void aFailingSystemAccountServiceIsReportedToTheCaller() throws Exception {
        // This provider's call always throws, so every query to the account authority fails.
        Robolectric.setupContentProvider(FailingAccountService.class, AccountRequester.AUTHORITY);
        List<String> errors = new ArrayList<>();
        // There is no waiting between these calls and the size check, so both failure paths must
        // report before they return.
        AccountManager.getInstance().syncUserInfo(true, new AccountManager.SyncAccountInfoListener() {
            @Override
            public void onSyncComplete(SystemAccountInfo accountInfo, ZteAccountInfo zteAccountInfo) {
                errors.add("no error");
            }

            @Override
            public void onError(int code, String message) {
                errors.add(message);
            }
        });
        AccountClient.getInstance(RuntimeEnvironment.getApplication()).requestAccountInfo(new AccountInfoCallback() {
            @Override
            public void onAccountInfo(SyncAccountResult result) {
                errors.add("no error");
            }

            @Override
            public void onException(int code, String message) {
                errors.add(message);
            }
        });
        // Exactly two entries means each caller got one callback, and both carry the provider's
        // exception message.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).contains("account service stopped"));
        assertTrue(errors.get(1).contains("account service stopped"));
    }

    @Test
    public void routerWithoutSystemAccountOpensTheChoiceOfLoginOrRegister() {
        // No provider is registered here, so there is no system account to log in with.
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent choice = shadowOf(init).getNextStartedActivity();
        assertEquals(AccountInstructionActivity.class.getName(), choice.getComponent().getClassName());
        assertTrue(init.isFinishing());

        AccountInstructionActivity screen = Robolectric.buildActivity(AccountInstructionActivity.class, choice).setup().get();
        // click idles the looper, so each started activity can be read before the next button is
        // pressed.
        click(screen, R.id.account_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.account_regist);
        assertEquals(SmsRegistActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerScreenLeftBeforeTheCodeIsSentTakesTheAnswer() {
        ActivityController<SmsRegistActivity> register = Robolectric.buildActivity(SmsRegistActivity.class).setup();
        type(register.get(), R.id.phone_number, PHONE);
        // performClick without idling leaves the request in flight while the screen is destroyed.
        register.get().findViewById(R.id.get_code).performClick();
        register.pause().stop().destroy();
        // The success toast still appears after destroy, so the reply does not depend on the
        // screen being alive.
        until(() -> register.get().getString(R.string.get_code_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void findPasswordScreenLeftBeforeTheCodeIsSentTakesTheAnswer() {
        // The find-password code goes only to an existing account, so one is added first.
        server.addAccount(PHONE, "secret1");
        ActivityController<FindPwdBySmsActivity> find = Robolectric.buildActivity(FindPwdBySmsActivity.class).setup();
        type(find.get(), R.id.phone_number, PHONE);
        find.get().findViewById(R.id.get_code).performClick();
        find.pause().stop().destroy();
        until(() -> find.get().getString(R.string.get_code_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyPhoneOrWrongLengthCodeIsRefusedBeforeAnyRequest() {
        SmsRegistActivity register = Robolectric.buildActivity(SmsRegistActivity.class).setup().get();
        click(register, R.id.account_regist_policy_checkbox);
        // With no number the code request is refused on the device with the phone_empty toast.
        click(register, R.id.get_code);
        assertEquals(register.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone_number, PHONE);
        type(register, R.id.phone_password, "secret1");
        // A five-digit code is refused locally; the find screen below refuses seven digits with
        // the same message.
        type(register, R.id.sms_code, "12345");
        click(register, R.id.right_button);
        String codeError = register.getString(R.string.section_register_by_mobile_active_cod_confirm_error);
        assertEquals(codeError, ShadowToast.getTextOfLatestToast());

        FindPwdBySmsActivity find = Robolectric.buildActivity(FindPwdBySmsActivity.class).setup().get();
        // On the find screen an empty number is reported before the code is checked.
        click(find, R.id.right_button);
        assertEquals(find.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        type(find, R.id.phone_number, PHONE);
        type(find, R.id.sms_code, "1234567");
        click(find, R.id.right_button);
        assertEquals(codeError, ShadowToast.getTextOfLatestToast());

        // A valid request goes out after them; it is the only one the server sees.
        click(register, R.id.get_code);
        until(() -> !server.requests.isEmpty());
        // Only the last, valid request reached the server; none of the refused attempts sent
        // anything.
        assertEquals(Collections.singletonList("/sms/register"), server.requests);
    }

    @Test
    public void loginAndRegisterStayDisabledWhileTheAgreementIsUnchecked() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity register = Robolectric.buildActivity(SmsRegistActivity.class).setup().get();
        // Both screens tie right_button to the agreement box in the same way.
        for (Activity screen : new Activity[]{login, register}) {
            assertFalse(screen.findViewById(R.id.right_button).isEnabled());
            click(screen, R.id.account_regist_policy_checkbox);
            assertTrue(screen.findViewById(R.id.right_button).isEnabled());
            // A second click unchecks the box, which disables the button again.
            click(screen, R.id.account_regist_policy_checkbox);
            assertFalse(screen.findViewById(R.id.right_button).isEnabled());
        }
    }

    /** A system account service that has stopped answering. */
    public static class FailingAccountService extends SystemAccountProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // This message is what both callers in
            // aFailingSystemAccountServiceIsReportedToTheCaller must pass on.
            throw new IllegalStateException("account service stopped");
        }
    }

    /**
     * Sets the text without idling the looper; only click runs pending work.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs posted main-thread work so that toasts, enabled states and started activities are
        // visible to the next assertion.
        ShadowLooper.idleMainLooper();
    }
}
