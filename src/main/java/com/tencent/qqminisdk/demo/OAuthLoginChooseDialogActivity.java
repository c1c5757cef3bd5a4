package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lets the user pick QQ or WeChat to sign in again when a mini game's token ran out; it closes
 * once the choice dialog is answered.
 */
public class OAuthLoginChooseDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginChoiceDialog.showLoginChoiceDialog(this, this::finish);
    }
}
