/*
 * Reads app and device facts for the rest of the app through the shared application context. The
 * device checks compare values read from Build, directly or by reflection, with a fixed string or
 * with a list from ConfigManager. They fall back to false, or to the "unKnow" default, when a
 * value is missing.
 */
package cn.dradaria.neostore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.dradaria.neostore.AppContext;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppConfig;
import core.Logger;
import app.core.NetUtils;

import java.lang.reflect.Field;
import java.util.List;

import app.config.ConfigManager;

public class AppUtils {

    /**
     * Fallback value that getSocModel returns when Build.SOC_MODEL can't be read; it is public and
     * mutable, so assigning it changes that fallback.
     */
    public static String socName ="unKnow";
    public static int getVersionCode() {
        return AppContext.getInstance().getVersionCode();
    }

    public static String getVersionName() {
        return NetUtils.getVersionName(AppContext.getInstance());
    }

    public static PackageInfo getPackageInfo(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = AppContext.getInstance().getPackageManager();
        PackageInfo packageInfo;
        // The PackageInfoFlags overload exists from API 33, and older releases use the int-flag
        // form; both ask for metadata. A missing package throws NameNotFoundException to the
        // caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA));
        } else {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        }

        return packageInfo;
    }

    public static String getSocModel() {
        String soc = socName;
        try {
            // Build.SOC_MODEL exists only from API 31; on older releases getField throws
            // NoSuchFieldException, which is caught below, so socName is returned.
            Field field = Build.class.getField("SOC_MODEL");
            if (field != null) {
                soc = (String)field.get(Build.class);
            }
        } catch (IllegalAccessException e) {
            Logger.v("getSoc IllegalAccessException " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Logger.v("getSoc NoSuchFieldException " + e.getMessage());
        } catch (Exception e) {
            Logger.v("getSoc Exception " + e.getMessage());
        }
        Logger.v("getSoc:" + soc);
        return soc;
    }

    public static boolean isWeChatInstalled() {
        String appId = AppConfig.getWechatAppId();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getInstance(), appId);
        // isWXAppInstalled()方法判断微信是否安装
        return api.isWXAppInstalled();
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager
                .getRunningAppProcesses();
        // Only the entry whose process name equals this package decides: any importance other than
        // IMPORTANCE_FOREGROUND means background. If no entry matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo info : runningProcess) {
            Logger.d(" running process %s importance is %d ", info.processName, info.importance);
            if (TextUtils.equals(info.processName, context.getPackageName())) // 判断是否处于后台
            {
                if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.w(" app in background");
                    return true;
                } else {
                    Logger.w(" app not background");
                    break;
                }
            }
        }
        return false;
    }

    public static boolean isSpecificSocDevice(Context context) {
        if (context == null) {
            Logger.e("AppUtils", "isSpecificBiteType64Soc with null context,return false");
            return false;
        }

        boolean ret = false;
        String socModel = getSocModel();
        List<String> allowed = ConfigManager.getInstance().getSocList();
        // True only for a non-empty model found in the configured list by exact, case-sensitive
        // equality; the "unKnow" fallback matches only if the list contains it.
        if (!TextUtils.isEmpty(socModel) && allowed.contains(socModel)) {
            ret = true;
        }

        return ret;
    }

    public static boolean isAngelcareDevice() {
        // Exact, case-sensitive comparison with one fixed model string.
        return Build.MODEL.equals("angelcare K1");
    }
}
