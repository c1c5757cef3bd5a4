/*
 * Answers the mini-game SDK's device queries: whether the runtime is 64-bit ARM, and whether the
 * QQ or WeChat app is installed. Each install check goes through its own open SDK helper.
 */
package app.device;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.qqmini.minigame.opensdk.qq.QQOpenSdkHelper;
import com.tencent.qqmini.minigame.opensdk.wx.WXOpenSDKHelper;
import com.tencent.qqmini.sdk.launcher.core.proxy.CustomizeDeviceInfoProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.utils.QUAUtil;
import com.tencent.tauth.Tencent;

public class DeviceInfoProxyImpl implements CustomizeDeviceInfoProxy {
    @Override
    public boolean isAbi64() {
        return QUAUtil.isArm64Runtime();
    }

    @Override
    public Boolean isInstallMobileQQ(@Nullable Context context) {
        // A null result means the answer is unknown. A null context gives FALSE, but a helper that
        // returns no API object, or a check that throws, leaves the result null.
        Boolean result =null;
        if (context == null) {
            result = Boolean.FALSE;
        } else {
            try {
                Tencent qqApi = QQOpenSdkHelper.getQQApi(context);
                if (qqApi != null) {
                    result = qqApi.isQQInstalled(context);
                }
            } catch (Throwable t) {
                QMLog.e("PackageUtils", "tencent.isQQInstalled throw t", t);
            }
        }
        return result;
    }

    @Override
    public Boolean isInstallWX(@Nullable Context context) {
        Boolean result =null;
        if (context == null) {
            result = Boolean.FALSE;
        } else {
            try {
                IWXAPI wxApi = WXOpenSDKHelper.getWXAPI(context);
                if (wxApi != null) {
                    result = Boolean.valueOf(wxApi.isWXAppInstalled());
                }
            } catch (Throwable t) {
                QMLog.e("PackageUtils", "iwxapi.isWXAppInstalled throw t", t);
            }
        }
        return result;
    }
}
