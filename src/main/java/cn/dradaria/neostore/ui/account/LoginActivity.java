/*
 * Signs a user in with an account name and password. A login click normalises the typed account,
 * validates both fields and checks the network, then calls AccountModel.loginOrCheckAccount. An
 * error code of 0 saves the credentials and yields a unique_code, which loginWithUniqueCode
 * exchanges through AccountManager.requestLogin for a LoginEvent. One progress dialog spans both
 * requests and is dismissed by whichever step ends the chain. The login button stays disabled
 * until the user agreement box is checked.
 */
package cn.dradaria.neostore.ui.account;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.model.AccountModel;
import cn.dradaria.neostore.utils.AppException;
import cn.dradaria.neostore.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

import cn.dradaria.neostore.ActivityRegistry;
import util.InputValidator;
import util.MaxLengthTextWatcher;

import app.core.AccountHelper;
import core.Logger;
import app.core.NetUtils;

import app.request.RequestCallback;

import app.config.LoginEvent;

import dialog.CommonDialog;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

/**
 * 通行证登录界面
 */
@Instrumented
public class LoginActivity extends BaseAccountActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set on each login click after trimming, lowercasing and stripCountryCode; saved to prefs
     * with password once the check returns 0.
     */
    private String account;
    private EditText userInput;// 用户名
    /**
     * Taken from the field as typed, with no trimming.
     */
    private String password;
    private EditText passwordInput;// 密码
    private TextView showPasswordView;// 显示或隐藏密码
    private boolean passwordVisible = false;// 密码是否显示，
    private Button emailLoginButton;// 登录
    private Button cancelButton;
    /**
     * Clicks on this bar report the bar itself as the view, so onClick can match it with equals.
     */
    private NagivationBarView navigationBar;
    private TextView forgetPasswordView;
    private ColorStateList switchFontColor;

    /**
     * Only strings that InputValidator accepts as mobile numbers change: a leading "+86" drops 3
     * characters and a leading "86" drops 2, so an accepted "+86" plus 11 digits leaves just the
     * 11 digits. All other strings come back as given.
     */
    private String stripCountryCode(String acc) {
        if (!InputValidator.isMobileNumber(acc)) {
            return acc;
        }
        int sub;
        if (acc.startsWith("+86")) {
            sub = 3;
        } else if (acc.startsWith("86")) {
            sub = 2;
        } else {
            return acc;
        }
        return acc.substring(sub);
    }

    /**
     * Returns "" when no name is stored, so the result is never null.
     */
    private String getSavedAccount() {
        String account = AccountManager.getInstance().getNamePref(getApplicationContext());
        return account != null ? account : "";
    }

    private void initViews() {
        userInput = findViewById(R.id.user);
        passwordInput = findViewById(R.id.password);
        showPasswordView = findViewById(R.id.show_password);
        showPasswordView.setOnClickListener(this);
        forgetPasswordView = findViewById(R.id.forget_password);
        emailLoginButton = findViewById(R.id.right_button);
        emailLoginButton.setText(R.string.section_login_by_email_button);
        cancelButton = findViewById(R.id.left_button);
        cancelButton.setText(R.string.phone_regist_cancel);
        navigationBar = findViewById(R.id.nagivation_bar);
        navigationBar.setText(R.string.account_signin);
        cancelButton.setOnClickListener(this);
        emailLoginButton.setOnClickListener(this);
        navigationBar.setOnClickListener(this);
        userInput.setText(getSavedAccount());
        String textString = userInput.getText().toString();
        // A prefilled account moves focus to the password field.
        if (!TextUtils.isEmpty(textString)) {
            passwordInput.requestFocus();
        }
        forgetPasswordView.setOnClickListener(this);
        switchFontColor = getResources().getColorStateList(R.color.switch_email_font_color);
        forgetPasswordView.setTextColor(switchFontColor);
        UserAgreementView userAgreementView = this.findViewById(R.id.user_agreement_view);
        // Login starts disabled and then follows the agreement checkbox both ways, so unchecking
        // disables it again.
        emailLoginButton.setEnabled(false);
        userAgreementView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                emailLoginButton.setEnabled(isChecked);
            }
        });
        // The account field gets a MaxLengthTextWatcher with a limit of 40.
        userInput.addTextChangedListener(new MaxLengthTextWatcher(userInput, 40));
    }

    /**
     * Second step of login; the progress dialog from onClick is still showing, and each callback
     * dismisses it. Success hands the event to onLoginSuccess and closes the screen. Failure shows
     * the invalid-login message and leaves the screen open; for 25501 a dialog with the
     * account_forzen_and_login_is_forbidden text appears too, and cancelling it closes the screen.
     */
    private void loginWithUniqueCode(String uniqueCode) {
        AccountManager.getInstance().requestLogin(uniqueCode, new RequestCallback() {

            @Override
            public void onSuccess(Object loginEvent, String from) {
                Logger.debug(TAG, loginEvent.toString() + "----" + from);
                dismissProgressDialog();
                LoginEvent event = (LoginEvent) loginEvent;
                AccountManager.getInstance().onLoginSuccess(event);
                finish();
            }

            @Override
            public void onError(AppException error, String from) {
                Logger.debug(TAG, error.toString() + "----" + from);
                dismissProgressDialog();
                showMessage(getString(R.string.now_system_account_login_invalid));
                if (25501 == error.getErrorCode()) {
                    NetUtils.showContentDialog(LoginActivity.this, LoginActivity.this.getString(R.string.account_forzen_and_login_is_forbidden), null, getString(R.string.button_ok), new DialogClickListener() {

                        @Override
                        public void onClick(CommonDialog commonDialog, View view) {
                            commonDialog.dismiss();
                        }
                    }, new DialogCancelListener() {

                        @Override
                        public void onCancel(CommonDialog dialog) {
                            finish();
                        }
                    }, null);
                }
            }
        });
    }

    private void togglePasswordVisibility() {
        // A false flag means the password is hidden now, so this branch shows it with the show
        // icon and plain text. Bounds must be set because setCompoundDrawables draws each drawable
        // at its own bounds, which are empty until set.
        if (!passwordVisible) {
            Drawable drawable = getResources().getDrawable(R.drawable.ns_account_show_pwd);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            showPasswordView.setCompoundDrawables(null, null, drawable, null);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ns_account_hide_pwd);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            showPasswordView.setCompoundDrawables(null, null, drawable, null);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        passwordInput.postInvalidate();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty account, an account
     * that is none of mobile number, email, user name or account id, empty password, then password
     * format.
     */
    private boolean validateInput() {
        int messageRes;
        if (TextUtils.isEmpty(account)) {
            messageRes = R.string.login_user_null_error;
        } else if (!InputValidator.isMobileNumber(account) && !InputValidator.isEmail(account) && !InputValidator.isUserName(account) && !InputValidator.isAccountId(account)) {
            messageRes = R.string.login_account_input_error;
        } else if (TextUtils.isEmpty(password)) {
            messageRes = R.string.login_password_null_error;
        } else if (!InputValidator.isValidPassword(password)) {
            messageRes = R.string.section_register_by_mobile_password_error;
        } else {
            return true;
        }
        showMessage(getString(messageRes));
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        if (view.equals(emailLoginButton)) {
            account = userInput.getText().toString().trim().toLowerCase();
            password = passwordInput.getText().toString();
            account = stripCountryCode(account);
            if (!validateInput()) {
                MethodInfo.onClickEventEnd();
                return;
            }
            // The network is checked only after the fields pass, so bad input is reported even
            // when offline.
            if (!NetUtils.isNetworkAvailable(this)) {
                showMessage(getString(R.string.value_error_network));
                MethodInfo.onClickEventEnd();
                return;
            }
            // The dialog stays up until a response ends the chain: a non-zero code, a missing
            // unique_code, or a loginWithUniqueCode callback.
            showProgressDialog(getString(R.string.section_login_connecting_server));
            AccountModel.getInstance(this).loginOrCheckAccount(account, password, new NetResponseListener<CommonResponse>() {

                @Override
                public void onResult(CommonResponse commonResponse) {
                    int errorCode = commonResponse.getErrorCode();
                    Logger.debug(TAG, "Account_Server_return_ErrorCode_login = " + errorCode);
                    if (errorCode == 0) {
                        // Credentials are saved as soon as the first request returns 0, before the
                        // unique code is checked or used.
                        AccountManager.getInstance().saveLoginInfoPref(LoginActivity.this, account, password);
                        Object uniqueCodeValue = commonResponse.get("unique_code");
                        // A missing or empty unique_code ends the attempt with the invalid-login
                        // message.
                        String uniqueCode = uniqueCodeValue == null ? "" : uniqueCodeValue.toString();
                        if (TextUtils.isEmpty(uniqueCode)) {
                            dismissProgressDialog();
                            showMessage(getString(R.string.now_system_account_login_invalid));
                        } else {
                            loginWithUniqueCode(uniqueCode);
                        }
                    } else {
                        dismissProgressDialog();
                        // AccountHelper maps a non-zero code to a message, with the invalid-login
                        // string as fallback.
                        int errorRes = AccountHelper.getErrorMessageRes(errorCode, R.string.now_system_account_login_invalid);
                        Logger.error(TAG, "loginOrCheckAccount," + AppContext.getContext().getString(errorRes));
                        ToastUtils.showToastRes(errorRes, Toast.LENGTH_LONG);
                    }
                }
            });
        } else if (view.equals(showPasswordView)) {
            togglePasswordVisibility();
        } else if (view.equals(cancelButton) || view.equals(navigationBar)) {
            // Cancel and the navigation bar both close the screen; the isFinishing check keeps a
            // second tap from calling finish again.
            if (!isFinishing()) {
                finish();
            }
        } else if (view.equals(forgetPasswordView)) {
            Intent intent = new Intent(this, FindPwdBySmsActivity.class);
            startActivity(intent);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        ActivityRegistry.getInstance().add(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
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

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }



}
