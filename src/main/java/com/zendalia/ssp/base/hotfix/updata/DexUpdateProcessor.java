/*
 * Asks the server whether hot-fix loading is switched on and stores the answer as a boolean in the
 * shared preferences returned by Utils.getSp(). createNetTask supplies a DexUpdateTask, a GET to
 * the hot-fix check URL, and process hands off to the base class, which delivers the reply to
 * onDataReceived, onErrorReceived or onNetworkError. Stored state changes only when the reply
 * parses and its error_code is "0"; other failures are logged and leave the previous switch value
 * in place.
 */
package com.zendalia.ssp.base.hotfix.updata;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.Utils;

import core.Logger;

import org.json.JSONObject;

/**
 * 热修复开关检查接口
 */
public class DexUpdateProcessor extends AbsNetProcessor{
    /** 加载dex文件最后加载的时间 */
    public static final String DEX_LOAD_TIME = "dex_load_time";

    /** 热修复版本号 */
    public static final String DEX_VER = "dex_vr";

    /** 加载dex的间隔 */
    private static final String DEX_LOAD_INTERVAL = "dex_load_interval";

    /** SDK版本号 */
    public static final String SDK_VER = "sdk_version";

    /** 兼容版本号 */
    public static final String CSDK_VER = "csdk";

    /** 是否需要更新 */
    public static final String DEX_NEED_UPDATE = "dex_need_update";

    /** 新版热修复 下载地址 */
    public static final String DEX_URL = "dex_url";

    /** 热修复新版本MD5 */
    public static final String DEX_MD5 = "dex_md5";

    /**
     * Fetched once in the constructor and used only by onDataReceived, which writes the literal
     * key "dex_update_switch" rather than any of the key constants above.
     */
    private SharedPreferences mPreferences;


    public DexUpdateProcessor() {
        super();
        mPreferences = Utils.getSp();
    }

    @Override
    protected AbsNetTask createNetTask() {
        return new DexUpdateTask();
    }

    @Override
    public void onAdStatusChange(int status) {

    }
    @Override
    public void onDataReceived(HttpResult result) throws Exception {
        String json = result.getString();
        Logger.i("res_json: " + json);
        if (TextUtils.isEmpty(json)) {
            Logger.w("json is null");
            return;
        }
        // Malformed JSON, or a missing error_code or status, throws JSONException; onDataReceived
        // declares throws Exception, so these reach the caller instead of being logged here.
        JSONObject response = new JSONObject(json);
        // Android's getString coerces non-string values, so a numeric 0 and the text "0" both pass
        // the check below.
        String errorCode = response.getString("error_code");
        if (!"0".equals(errorCode)) {
            Logger.w("返回数据出现错误");
            Logger.w("error_code : " + errorCode);
            return;
        }
        SharedPreferences.Editor edit = mPreferences.edit();

        // Only status 1 turns the switch on; any other value, such as 0 or 2, stores false.
        int status = response.getInt("status");
        Logger.i("check hotfix switch status :" + status);

        // 0：不更新1：更新
        if (status == 1) {
            edit.putBoolean("dex_update_switch", true);
        } else {
            edit.putBoolean("dex_update_switch", false);

        }
        // commit writes synchronously on the calling thread, so the value is persisted before this
        // method returns; its boolean result is not checked.
        edit.commit();
        Logger.i("qingqiu complete ");

    }
    @Override
    public void onErrorReceived(String errorMsg, int errorCode) {
        Logger.e("----- onErrorReceived -----");
        Logger.e("----- eroCode : " + errorCode);
        Logger.e("----- eroMsg : " + errorMsg);
    }

    @Override
    public void onNetworkError() {
        Logger.e("----- onNetworkError -----");
    }

    @Override
    public void process() {
        super.process();
    }

}
