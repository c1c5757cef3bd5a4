package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.os.Bundle;

import login.LoginManager;

/**
 * Signs the user in again through WeChat when a mini game's token ran out. WeChat answers at
 * WXEntryActivity, which hands the code to LoginManager.
 */
public class GetWXOAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().loginWithWeixin();
        finish();
    }
}
