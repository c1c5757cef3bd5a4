/*
 * Registers a new account by phone number, SMS code and password, then logs the new account in.
 * Clicks go through onClick, which validates the fields in a fixed order and calls requestSmsCode
 * or submitRegistration. Both methods pass the work to AccountModel and act in its response
 * callbacks. The resend countdown timer and the SMS broadcast receiver are created in onCreate and
 * torn down in onDestroy, and while the screen is open the receiver can fill in the code field.
 * The register button stays disabled until the user agreement box is checked.
 */
package cn.dradaria.neostore.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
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
import app.request.RequestCallback;
import app.config.LoginEvent;
import app.core.AccountHelper;
import core.Logger;
import app.core.NetUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Instrumented
public class SmsRegistActivity extends BaseAccountActivity {

    private static final String TAG = SmsRegistActivity.class.getSimpleName();

    private Button leftButton;
    private Button rightButton;

    protected EditText phoneNumberEdit;
    private EditText smsCodeEdit;
    protected EditText passwordEdit;

    protected Button switchEmailButton;
    private NagivationBarView navigationBar;
    private TextView showPasswordView;
    private Button getCodeButton;
    /**
     * Holds the last code seen, either filled in by SmsReceiver or read from the code field.
     * submitRegistration overwrites it with the field's text before sending, so the field's value
     * is what counts.
     */
    private String smsCode;

    /**
     * Created in onCreate and set to null in onDestroy, so a code response that arrives after the
     * screen is gone finds null and starts nothing.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * False means the password is masked. togglePasswordVisibility reads it to choose the new
     * state and then flips it.
     */
    private boolean passwordVisible = false;

    /**
     * Text colors for the email switch button when the agreement box is checked or unchecked. Both
     * are loaded in initViews.
     */
    private ColorStateList enabledColor;

    private ColorStateList disabledColor;

    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    private SmsReceiver smsReceiver;

    // strips a leading "+86" or "86" country code
    private String getPhoneNumber() {
        String phoneNumber = phoneNumberEdit.getText().toString().trim();

        // The field is read fresh on every call, so the checks in onClick and the later request
        // all see the current text. Example: " +8613812345678 " is trimmed and becomes
        // "13812345678", and "8613812345678" loses its first two characters the same way. Any
        // other text is returned trimmed and unchanged, and an empty field yields an empty string.
        int removeNumberIndex = 0;
        if (phoneNumber.startsWith("+86")) {
            removeNumberIndex = 3;
        } else if (phoneNumber.startsWith("86")) {
            removeNumberIndex = 2;
        } else {
            return phoneNumber;
        }

        phoneNumber = phoneNumber.substring(removeNumberIndex, phoneNumber.length());

        return phoneNumber;
    }

    /**
     * Looks up the views of activity_sms_regist and routes their clicks to this activity's
     * onClick. It needs setContentView to have run, and it must finish before the SMS receiver is
     * registered, because the receiver writes to smsCodeEdit.
     */
    private void initViews() {
        // initialize switch email regist button
        switchEmailButton = findViewById(R.id.switch_email_regist);
        switchEmailButton.setOnClickListener(this);

        // initialize account edit
        phoneNumberEdit = findViewById(R.id.phone_number);

        // initialize password edit
        passwordEdit = findViewById(R.id.phone_password);

        // initialize show password text view
        showPasswordView = findViewById(R.id.show_password);
        showPasswordView.setOnClickListener(this);

        // initialize left button
        leftButton = findViewById(R.id.left_button);
        leftButton.setText(R.string.phone_regist_cancel);
        leftButton.setOnClickListener(this);

        navigationBar = findViewById(R.id.nagivation_bar);
        navigationBar.setOnClickListener(this);

        // Attaches the length watcher with a limit of 11. The code field below gets 6, the same
        // count of digits that extractSmsCode looks for.
        phoneNumberEdit.addTextChangedListener(new MaxLengthTextWatcher(phoneNumberEdit, 11));

        smsCodeEdit = findViewById(R.id.sms_code);
        getCodeButton = findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);

        // initialize right button
        rightButton = findViewById(R.id.right_button);
        rightButton.setText(R.string.phone_regist);
        rightButton.setOnClickListener(this);
        enabledColor = getResources().getColorStateList(R.color.switch_email_font_color);
        disabledColor = getResources().getColorStateList(R.color.color_grey_back);
        // Register starts disabled and is enabled only by the agreement checkbox listener below.
        // The email switch starts in the enabled color.
        rightButton.setEnabled(false);
        switchEmailButton.setTextColor(enabledColor);

        UserAgreementView policyView = findViewById(R.id.user_agreement_view);
        // The listener reaches the inner checkbox, which UserAgreementView finds in
        // onFinishInflate during setContentView, so the checkbox already exists here. Unchecking
        // disables both the register button and the email switch and greys the switch's text.
        policyView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rightButton.setEnabled(isChecked);
                switchEmailButton.setEnabled(isChecked);
                switchEmailButton.setTextColor(isChecked ? enabledColor : disabledColor);
            }
        });
        smsCodeEdit.addTextChangedListener(new MaxLengthTextWatcher(smsCodeEdit, 6));
    }

    /**
     * Returns the first run of exactly six digits that has no digit on either side. It returns
     * null for null or empty text, or when nothing matches. Example: "code 123456, valid 5 min"
     * gives "123456", while "1234567" gives null because the lookarounds reject a six-digit slice
     * of a longer number.
     */
    private String extractSmsCode(String stringContainsSmsCode) {
        if (TextUtils.isEmpty(stringContainsSmsCode)) {
            return null;
        }
        String regex = "(?<!\\d)\\d{6}(?!\\d)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(stringContainsSmsCode);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Reports the finish to the instrumentation agent after the activity has been told to
        // finish.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Tracing start and end calls bracket the whole dispatch, so every branch falls through to
        // onClickEventEnd instead of returning early.
        MethodInfo.onClickEventEnter(v, this);
        if (v.equals(switchEmailButton)) {
            // The isFinishing check keeps a second tap during closing from calling finish again.
            if (!isFinishing()) {
                finish();
            }
        } else if (v.equals(showPasswordView)) {
            togglePasswordVisibility();
        } else if (v.equals(leftButton) || v.equals(navigationBar)) {
            if (!isFinishing()) {
                finish();
            }
        } else if (v.equals(getCodeButton)) {
            // get phone message code
            if (!TextUtils.isEmpty(this.getPhoneNumber())) {
                // The checks run in order: empty, format, network. A code is requested only when
                // all three pass, and each failure shows one message and stops.
                if (!InputValidator.isValidPhoneNumber(this.getPhoneNumber())) {
                    showMessage(getString(R.string.section_register_by_mobile_number_error));
                } else {
                    if (!NetUtils.isNetworkAvailable(this)) {
                        showMessage(getString(R.string.value_error_network));
                    } else {
                        requestSmsCode();
                    }
                }
            } else {
                showMessage(getString(R.string.phone_empty));
            }

        } else if (v.equals(rightButton)) {
            // regist phone
            if (!TextUtils.isEmpty(this.getPhoneNumber())) {
                // Register checks the phone, then that a password is present, then its format,
                // then that a code was typed, then the network. The code's format is checked
                // later, in submitRegistration.
                if (!InputValidator.isValidPhoneNumber(this.getPhoneNumber())) {
                    showMessage(getString(R.string.section_register_by_mobile_number_error));
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.password_empty));
                } else if (!InputValidator.isValidPassword(passwordEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.section_register_by_mobile_password_error));
                } else if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
                    showMessage(getString(R.string.code_empty));
                } else {
                    if (!NetUtils.isNetworkAvailable(this)) {
                        showMessage(getString(R.string.value_error_network));
                    } else {
                        submitRegistration();
                    }
                }
            } else {
                showMessage(getString(R.string.phone_empty));
            }

        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * The button is relabelled and disabled before the request, so repeat taps cannot send a
     * second one while it is pending. The callback either hands the button to the countdown or
     * restores it.
     */
    private void requestSmsCode() {
        getCodeButton.setText(R.string.getting_code);
        getCodeButton.setEnabled(false);
        String actNumber = getPhoneNumber();

        AccountModel.getInstance(this).requestRegisterSmsCode(actNumber,new NetResponseListener<CommonResponse>() {
            @Override
            public void onResult(CommonResponse commonResponse) {
                int errorCode = commonResponse.getErrorCode();

                Logger.info(TAG, "Account_server_errorCode_fetch_register_sms_code = " + errorCode);

                // On errorCode 0 the countdown takes over the button. Any other code restores the
                // button at once and shows the message AccountHelper maps for that code, with
                // send_ems_failed as the fallback.
                if (errorCode == 0) {
                    dismissProgressDialog();
                    // The timer is gone once the screen is destroyed.
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                    showMessage(getString(R.string.get_code_success));
                } else {
                    dismissProgressDialog();
                    getCodeButton.setText(R.string.get_code);
                    getCodeButton.setEnabled(true);
                    ToastUtils.showToastRes(AccountHelper.getErrorMessageRes(errorCode, R.string.send_ems_failed), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void submitRegistration() {
        // Reads the code field into smsCode, replacing any value the receiver stored, and checks
        // its format before any network call. A bad code shows an error and leaves the screen as
        // it is.
        boolean rightCodeInputed = InputValidator.isValidSmsCode(smsCode = smsCodeEdit.getText().toString().trim());
        if (rightCodeInputed) {
            showProgressDialog(getText(R.string.section_register_authenticating));
            String actNumber = getPhoneNumber();
            String passWord = passwordEdit.getText().toString().trim();

            AccountModel.getInstance(this).registerByPhone(actNumber, passWord, smsCode, new NetResponseListener<CommonResponse>() {
                @Override
                public void onResult(CommonResponse commonResponse) {
                    int errorCode = commonResponse.getErrorCode();
                    // Success needs both errorCode 0 and a unique_code in the response. That code
                    // is then used to log the new account in, so registration and login happen in
                    // one flow.
                    if (errorCode == 0 && commonResponse.get("unique_code") != null) {
                        String uniqueCode = commonResponse.get("unique_code").toString();
                        AccountManager.getInstance().requestLogin(uniqueCode, new RequestCallback() {
                            @Override
                            public void onError(AppException error, String pkgName) {
                                // A failed login shows its message and still closes the screen,
                                // after registration itself has succeeded.
                                dismissProgressDialog();
                                showMessage(error.getMessage());
                                finish();
                            }

                            @Override
                            public void onSuccess(Object data, String pkgName) {
                                dismissProgressDialog();
                                // Non-null data is cast to LoginEvent and passed on to
                                // AccountManager, while null data is only logged. The screen
                                // closes in both cases.
                                if (data != null) {
                                    LoginEvent loginEvent = (LoginEvent) data;
                                    AccountManager.getInstance().onLoginSuccess(loginEvent);
                                } else {
                                    Logger.warn(TAG, "doPhoneRegistTask,login,onSuccess,data in login resp is null");
                                }
                                finish();
                            }
                        });
                    } else {
                        // A registration failure leaves the screen open and shows the message
                        // mapped from errorCode, with regist_fail_title as the fallback.
                        dismissProgressDialog();
                        ToastUtils.showToastRes(AccountHelper.getErrorMessageRes(errorCode, R.string.regist_fail_title), Toast.LENGTH_LONG);
                    }

                }
            });
        } else {
            showMessage(getString(R.string.section_register_by_mobile_active_cod_confirm_error));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing start and end calls wrap the whole setup.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_regist);
        initViews();
        ActivityRegistry.getInstance().add(this);
        // Listens for the platform SMS broadcast so that codes can be filled in automatically. It
        // is registered after initViews because the receiver writes to smsCodeEdit, and onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsReceiver();
        registerReceiver(smsReceiver, filter);
        // 60000 ms in total with 1000 ms ticks gives a 60-second resend wait. The timer is only
        // created here; a successful code request is what starts it.
        countDownTimer = new CodeCountDownTimer(60000,1000);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. Cancelling the timer stops further
        // ticks against the destroyed views, and clearing it makes later callbacks skip starting
        // it.
        unregisterReceiver(smsReceiver);
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        navigationBar = null;
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Branches on the state before the flip. When the password is hidden, it shows the open-eye
     * icon and plain text; when it is shown, it shows the closed-eye icon and masking.
     */
    private void togglePasswordVisibility(){
        if(!passwordVisible){
            Drawable openEye = getResources().getDrawable(R.drawable.ns_account_show_pwd);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first or the icon would not appear.
            openEye.setBounds(0,0,openEye.getMinimumWidth(),openEye.getMinimumHeight());
            showPasswordView.setCompoundDrawables(null,null,openEye,null);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            Drawable closeEye = getResources().getDrawable(R.drawable.ns_account_hide_pwd);
            closeEye.setBounds(0,0,closeEye.getMinimumWidth(),closeEye.getMinimumHeight());
            showPasswordView.setCompoundDrawables(null, null,closeEye, null);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        // Moves the cursor to the end of the text after the transformation changes.
        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordEdit.postInvalidate();
    }

    /**
     * Drives the get-code button while a resend is blocked. As an inner class it writes straight
     * to the activity's button.
     */
    class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, the enabled state and the click listener that onTick removed,
            // which makes the button usable again.
            getCodeButton.setText(R.string.get_code);
            getCodeButton.setEnabled(true);
            getCodeButton.setOnClickListener(SmsRegistActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds shown are truncated; for example, 59400 ms left shows (59). Each tick
            // also disables the button and removes its click listener, so it cannot trigger a
            // request.
            getCodeButton.setText(getString(R.string.time_kicker) + "(" + millisUntilFinished / 1000 + ")");
            getCodeButton.setEnabled(false);
            getCodeButton.setOnClickListener(null);
        }
    }

    // fills in the verification code from an incoming SMS
    public class SmsReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each entry in the pdus extra is one raw PDU decoded with createFromPdu, so a
            // multi-part message is handled part by part.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            for (Object pdu : pdus) {
                byte[] pduBytes = (byte[]) pdu;
                SmsMessage sms = SmsMessage.createFromPdu(pduBytes);
                String message = sms.getMessageBody();

                // A code is taken only from a message that has a sender address, a six-digit code
                // and a fixed keyword in its body. It is then stored in smsCode and shown in the
                // code field; the user still has to press register.
                if (!TextUtils.isEmpty(sms.getOriginatingAddress())) {
                    String smsCodeString = extractSmsCode(message);
                    if (!TextUtils.isEmpty(smsCodeString) && message.contains("nubia")) {
                        smsCode = smsCodeString;
                        smsCodeEdit.setText(smsCode);
                    }
                }

            }
        }
    }
}
