/*
 * Lets a user reset a password by SMS: enter a phone number, request a code, type or auto-fill the
 * code, and verify it with the server. onCreate registers an SmsReceiver for incoming SMS
 * broadcasts and builds a 60-second SmsCountdownTimer. onClick validates input and calls
 * requestSmsCode or verifySmsCode, which talk to AccountModel behind the shared progress dialog. A
 * successful request starts the countdown, which keeps the get-code button disabled; a successful
 * verification opens SmsVerifyActivity with the phone number and code and closes this screen, and
 * onDestroy unregisters the receiver and cancels the timer.
 */
package cn.dradaria.neostore.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.model.AccountModel;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Instrumented
public class FindPwdBySmsActivity extends BaseAccountActivity {

    private static final String TAG = FindPwdBySmsActivity.class.getSimpleName();
    private EditText phoneNumberInput;
    private EditText smsCodeInput;
    private Button confirmButton;
    private Button backButton;
    private Button getCodeButton;
    private NagivationBarView navigationBar;
    private SmsReceiver smsReceiver;
    private SmsCountdownTimer countDownTimer;
    /**
     * Set from getIntent() in onCreate before initViews reads its phone_number extra.
     */
    private Intent launchIntent;
    /**
     * Latest code, taken from the input by verifySmsCode or filled in by SmsReceiver.
     */
    private String activeCode;

    private void initViews() {
        phoneNumberInput = findViewById(R.id.phone_number);
        // A phone_number extra pre-fills the field and locks it, so the code can only be requested
        // for that number.
        if (null != launchIntent && !TextUtils.isEmpty(launchIntent.getStringExtra("phone_number"))) {
            phoneNumberInput.setText(launchIntent.getStringExtra("phone_number"));
            phoneNumberInput.setEnabled(false);
        }

        phoneNumberInput.addTextChangedListener(new MaxLengthTextWatcher(phoneNumberInput, 11));

        confirmButton = findViewById(R.id.right_button);
        confirmButton.setText(R.string.button_ok);
        confirmButton.setOnClickListener(this);

        backButton = findViewById(R.id.left_button);
        backButton.setOnClickListener(this);

        navigationBar = findViewById(R.id.nagivation_bar);
        navigationBar.setText(R.string.change_password);
        // The navigation bar itself is clickable and is handled in onClick like the back button.
        navigationBar.setOnClickListener(this);

        smsCodeInput = findViewById(R.id.sms_code);

        getCodeButton = findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
    }

    /**
     * 从短信中提取验证码.
     */
    private String extractSmsCode(final String msg) {
        // Empty or null text yields null, which the receiver treats as no code.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        // Matches the first run of exactly six digits with no digit on either side: "code 123456,
        // valid 5 min" gives 123456, "1234567" gives nothing, and "ref 12345678 code 654321" gives
        // 654321.
        final String regex = "(?<!\\d)\\d{6}(?!\\d)";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(msg);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * 请求短信验证码.
     */
    private void requestSmsCode() {
        // The button is disabled before the request so repeated taps cannot send it twice; it
        // stays disabled until the countdown ends or the request fails.
        getCodeButton.setText(R.string.getting_code);
        getCodeButton.setEnabled(false);
        final String mobile = getPhoneNumber();
        showProgressDialog(getText(R.string.section_find_password));
        AccountModel.getInstance(this).sendFindPasswordSms(mobile,
            new NetResponseListener<CommonResponse>() {
                @Override
                public void onResult(final CommonResponse response) {
                    // Error code 0 takes the success branch; any other value is mapped by
                    // AccountHelper to a message, falling back to send_ems_failed.
                    final int err = response.getErrorCode();
                    Logger.debug(TAG, "FindPwdBySmsActivity fetch sms code error = " + err);
                    dismissProgressDialog();
                    if (err == 0) {
                        // Starts the 60 s countdown only after the server accepts the request. On
                        // failure the button is re-enabled right away. The timer is gone once
                        // the screen is destroyed.
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                        showMessage(getString(R.string.get_code_success));
                    } else {
                        getCodeButton.setText(R.string.get_code);
                        getCodeButton.setEnabled(true);
                        final int resId = AccountHelper.getErrorMessageRes(err,
                            R.string.send_ems_failed);
                        ToastUtils.showToastRes(resId, Toast.LENGTH_LONG);
                    }
                }
            });
    }

    /**
     * 短信验证码验证.
     */
    private void verifySmsCode() {
        // The SMS receiver may overwrite the field while the request runs, so the callback
        // forwards the code that was verified.
        activeCode = smsCodeInput.getText().toString().trim();
        final String verifiedCode = activeCode;
        // The format check runs on the trimmed text before any network call; an invalid code only
        // shows an error toast.
        if (InputValidator.isValidSmsCode(activeCode)) {
            showProgressDialog(getText(R.string.section_find_password));
            AccountModel.getInstance(this).verifySmsCode(getPhoneNumber(),
                activeCode, new NetResponseListener<CommonResponse>() {
                    @Override
                    public void onResult(final CommonResponse response) {
                        final int err = response.getErrorCode();
                        Logger.debug(TAG, "FindPwdBySmsActivity check sms code error = " + err);
                        dismissProgressDialog();
                        if (err == 0) {
                            final Intent it = new Intent(FindPwdBySmsActivity.this,
                                    SmsVerifyActivity.class);
                            it.putExtra("active_code", verifiedCode);
                            // The phone number is read from the field again when the response
                            // arrives, not captured with the code.
                            it.putExtra("phone_number", getPhoneNumber());
                            startActivity(it);
                            // Finishing here means Back from SmsVerifyActivity does not return to
                            // the code entry screen.
                            finish();
                        } else {
                            final int resId = AccountHelper.getErrorMessageRes(err,
                                R.string.check_sms_failed);
                            ToastUtils.showToastRes(resId, Toast.LENGTH_LONG);
                        }
                    }
                });
        } else {
            showMessage(getString(R.string.section_register_by_mobile_active_cod_confirm_error));
        }
    }

    private String getPhoneNumber() {
        String phoneNumber = phoneNumberInput.getText().toString().trim();
        // Strips a leading +86 or 86 prefix, so "+86" followed by 11 digits becomes those 11
        // digits; any other text is only trimmed.
        if (phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        } else if (phoneNumber.startsWith("86")) {
            phoneNumber = phoneNumber.substring(2, phoneNumber.length());
        }
        return phoneNumber;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onClick(final View view) {
        MethodInfo.onClickEventEnter(view, this);
        String message;
        // The back button and the navigation bar both close the screen; the isFinishing check
        // avoids finishing twice.
        if (view.equals(backButton) || view.equals(navigationBar)) {
            if (!isFinishing()) {
                finish();
            }

        } else if (view.equals(getCodeButton)) {
            // Requesting a code needs a non-empty, valid number; network availability is checked
            // only before verification, not here.
            if (!TextUtils.isEmpty(getPhoneNumber())) {
                if (!InputValidator.isValidPhoneNumber(getPhoneNumber())) {
                    message = getString(R.string.section_register_by_mobile_number_error);
                    showMessage(message);
                } else {
                    requestSmsCode();
                }
            } else {
                message = getString(R.string.phone_empty);
                showMessage(message);
            }
        } else if (view.equals(confirmButton)) {
            if (!TextUtils.isEmpty(getPhoneNumber())) {
                if (!InputValidator.isValidPhoneNumber(getPhoneNumber())) {
                    message = getString(R.string.section_register_by_mobile_number_error);
                    showMessage(message);
                } else {
                    // Checks run in order: phone present, phone valid, code present, network
                    // available; the first failing check shows its message and stops.
                    if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())) {
                        message = getString(R.string.code_empty);
                        showMessage(message);
                    } else if (NetUtils.isNetworkAvailable(this)) {
                        verifySmsCode();
                    } else {
                        message = getString(R.string.value_error_network);
                        showMessage(message);
                    }
                }
            } else {
                message = getString(R.string.phone_empty);
                showMessage(message);
            }
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_by_sms);
        if (getIntent() != null) {
            launchIntent = getIntent();
        }
        IntentFilter filter = new IntentFilter();
        // The receiver is registered for the whole life of the screen and unregistered in
        // onDestroy, so auto-fill works only while this activity exists.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsReceiver();
        registerReceiver(smsReceiver, filter);
        // 60 000 ms in total with a 1 000 ms tick, giving about one onTick per second.
        countDownTimer = new SmsCountdownTimer(60 * 1000, 1000);
        initViews();
        ActivityRegistry.getInstance().add(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(smsReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        navigationBar = null;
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

    /**
     * Drives the get-code button while the user waits before another code can be requested: onTick
     * shows the remaining seconds and blocks clicks, and onFinish restores the label, the enabled
     * state and the listener.
     */
    class SmsCountdownTimer extends CountDownTimer {

        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.get_code);
            getCodeButton.setEnabled(true);
            // The listener must be restored because onTick removes it on every tick.
            getCodeButton.setOnClickListener(FindPwdBySmsActivity.this);
            Logger.info(TAG, "FindPwdBySmsActivity, time counter finish");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(getString(R.string.time_kicker)
                + "(" + (millisUntilFinished / 1000) + ")");
            getCodeButton.setEnabled(false);
            getCodeButton.setOnClickListener(null);
        }
    }

    /**
     * Inner class, so it writes straight into this activity's activeCode and smsCodeInput fields.
     */
    public class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Bundle bundle = intent.getExtras();
            // Each PDU in the pdus extra is decoded on its own, so a message split into several
            // parts is checked part by part and a later match overwrites an earlier one.
            final Object[] pdus = (Object[]) bundle.get("pdus");
            for (final Object pduObject : pdus) {
                final byte[] pdu = (byte[]) pduObject;
                final SmsMessage message = SmsMessage.createFromPdu(pdu);
                final String msg = message.getMessageBody();
                final String number = message.getOriginatingAddress();
                Log.i(TAG, "FindPwdBySmsActivity receive message from : " + number);
                if (!TextUtils.isEmpty(number)) {
                    final String validCode = extractSmsCode(msg);
                    // A code is used only when the sender address is non-empty, a six-digit code
                    // is found and the body contains a fixed keyword; it then overwrites both
                    // activeCode and the visible field.
                    if (!TextUtils.isEmpty(validCode) && msg.contains("nubia")) {
                        activeCode = validCode;
                        smsCodeInput.setText(validCode);
                    }
                }
            }
        }
    }

}
