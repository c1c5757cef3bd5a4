/*
 * Sets a new password for a phone account whose number and verification code arrive as intent
 * extras. onCreate reads the extras and closes the screen when the number is missing. onClick
 * checks the two password fields and calls resetPassword, which sends the number, new password and
 * code through AccountModel. A successful reset opens LoginActivity and finishes, while a failure
 * keeps the screen open with a toast.
 */
package cn.dradaria.neostore.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import app.core.AccountHelper;
import core.Logger;

@Instrumented
public class SmsVerifyActivity extends BaseAccountActivity {

    private static final String TAG = SmsVerifyActivity.class.getSimpleName();

    private Button leftButton;
    private Button rightButton;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private NagivationBarView navigationBar;

    /**
     * Both values come from the intent in onCreate and are sent unchanged by resetPassword.
     * activeCode is not checked on this screen.
     */
    private String phoneNumber;
    private String activeCode;

    /**
     * Shows a progress dialog for the request and dismisses it first thing in the callback,
     * whatever the result. The new password is read from the field again here, trimmed as in
     * onClick's checks.
     */
    private void resetPassword() {
        showProgressDialog(getText(R.string.section_modify_password));

        AccountModel.getInstance(this).resetPasswordByPhone(phoneNumber,
                newPasswordEdit.getText().toString().trim(), activeCode, new NetResponseListener<CommonResponse>() {
                    @Override
                    public void onResult(CommonResponse commonResponse) {
                        dismissProgressDialog();
                        int errorCode = commonResponse.getErrorCode();

                        Logger.info(TAG, "SmsVerifyActivity reset password error = " + errorCode);

                        // errorCode 0 shows a success message, opens the login screen and closes
                        // this one. Any other code shows the message AccountHelper maps for it,
                        // with reset_pwd_failed as the fallback.
                        if (errorCode == 0) {
                            showMessage(getString(R.string.reset_passwd_success));
                            Intent intent = new Intent(SmsVerifyActivity.this, LoginActivity.class);
                            SmsVerifyActivity.this.startActivity(intent);
                            if(!isFinishing()){
                                finish();
                            }
                        } else {
                            ToastUtils.showToastRes(AccountHelper.getErrorMessageRes(
                                    errorCode, R.string.reset_pwd_failed), Toast.LENGTH_LONG);
                        }

                    }

                });

    }

    /**
     * Needs setContentView to have run. It relabels the shared navigation bar and right button for
     * this screen and routes all three clickable views to onClick.
     */
    private void initViews() {
        newPasswordEdit = findViewById(R.id.phone_new_password);
        confirmPasswordEdit = findViewById(R.id.phone_confirm_password);
        navigationBar = findViewById(R.id.nagivation_bar);
        navigationBar.setText(R.string.change_password);
        navigationBar.setOnClickListener(this);
        rightButton = findViewById(R.id.right_button);
        rightButton.setText(R.string.button_ok);
        rightButton.setOnClickListener(this);
        leftButton = findViewById(R.id.left_button);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        // The navigation bar and the left button both just close the screen, guarded against
        // calling finish twice.
        if (v.equals(navigationBar)) {
            if(!isFinishing()){
                finish();
            }
        }else if(v.equals(leftButton)){
            if(!isFinishing()){
                finish();
            }
        } else if (v.equals(rightButton)) {
            // The checks run in order: new password present, format valid, confirmation equal
            // after trimming. The first failure shows its message and nothing is sent. Example:
            // "abc123 " and "abc123" count as equal because both are trimmed.
            if (TextUtils.isEmpty(newPasswordEdit.getText().toString().trim())) {
                showMessage(getString(R.string.new_password_empty));
            } else if (!InputValidator.isValidPassword(newPasswordEdit.getText().toString().trim())) {
                showMessage(getString(R.string.section_register_by_mobile_password_error));
            } else if (!newPasswordEdit.getText().toString().trim()
                    .equals(confirmPasswordEdit.getText().toString().trim())) {
                showMessage(getString(R.string.section_register_by_mobile_password_not_same));
            } else {
                resetPassword();
            }
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        phoneNumber = (getIntent() == null) ? "" : getIntent().getStringExtra(
                "phone_number");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phone_number");
            activeCode = getIntent().getStringExtra("active_code");
            // finish only schedules closing, so the rest of onCreate still runs: the views are
            // still set up and the activity is still registered.
            if (TextUtils.isEmpty(phoneNumber)) {
                Logger.warn(TAG, "SmsVerifyActivity is creating with mPhoneNum == NULL, finish...");
                finish();
            }
        } else {
            Logger.warn(TAG, "SmsVerifyActivity is creating with getIntent() == NULL, finish...");
            finish();
        }
        initViews();
        ActivityRegistry.getInstance().add(this);
        ActivityInfo.endTraceActivity(this.getClass().getName());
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
}
