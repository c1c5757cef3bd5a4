/*
 * Shows the account entry screen with a login button and a register button. initViews inflates the
 * layout and routes both buttons to onClick, which starts the matching account screen and finishes
 * this one. Each lifecycle override brackets the superclass call with ActivityInfo begin and end
 * trace calls, and onCreate also adds the activity to ActivityRegistry.
 */
package cn.dradaria.neostore.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

import cn.dradaria.neostore.ActivityRegistry;

import app.core.NetUtils;

@Instrumented
public class AccountInstructionActivity extends BaseAccountActivity {

    private Button loginButton;
    private Button registButton;

    /**
     * 初始化UI.
     */
    private void initViews() {
        // The layout must be set before findViewById, or both lookups return null.
        setContentView(R.layout.activity_account_instruction);

        loginButton = findViewById(R.id.account_login);
        registButton = findViewById(R.id.account_regist);

        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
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
        Intent intent;
        // Buttons are matched by identity-based equals; a click from any other view starts nothing
        // but still closes the click trace.
        if (view.equals(loginButton)) {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Finishing after startActivity drops this screen from the back stack, so Back from
            // login or registration does not return here.
            finish();
        } else if (view.equals(registButton)) {
            intent = new Intent(this, SmsRegistActivity.class);
            startActivity(intent);
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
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
        // Runs after super.onResume(), so this white colour is applied after the base class sets
        // the account background colour.
        NetUtils.setStatusBarColor(this, AppContext.getAppResources().getColor(R.color.color_white_100));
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
