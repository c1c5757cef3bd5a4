/*
 * Static helpers shared across the app. They cover network state and redirect resolution over
 * HttpURLConnection, request signing, app version and locale lookups, status-bar styling, and
 * centred CommonDialog prompts for content and login. Signing sorts parameters into a key=value
 * string with buildSortedQuery or buildSortedQueryFromMap; signWithSecret then hashes a string
 * with MD5 after appending a fixed secret. The methods keep no shared state and read resources or
 * services through the given Context or through AppContext. Connections and layout inflation go
 * through instrumentation wrappers rather than the plain platform calls.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.utils.AppUtils;
import cn.dradaria.neostore.utils.NetworkType;
import core.Logger;
import app.request.ApiParams;
import dialog.CommonDialog;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;
import dialog.DialogShowListener;
import dialog.DialogView;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

@Instrumented
public class NetUtils {

    /**
     * Produces lower-case hex for each byte, zero-padded to two digits: the byte 0x0A gives "0a",
     * not "a". A 16-byte MD5 digest therefore always becomes 32 characters.
     */
    private static String toHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" instead of "ffffffff".
            int b = bytes[i] & 0xFF;
            String hex = Integer.toHexString(b);
            if (hex.length() == 1) {
                result = result + "0";
            }
            result = result + hex;
        }
        return result;
    }

    /**
     * Follows the redirects of a url
     *
     * @param url   The url to resolve
     * @param count the number of redirects followed so far
     * @return the final url, or an empty string on failure
     */
    public static String resolveRedirects(String url, int count) {
        // count is the number of requests made, including this one, and recursion continues only
        // while it is below 20. Starting from 0, at most 19 redirects are followed, and a longer
        // chain returns an empty string.
        count += 1;

        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) HttpInstrumentation.openConnection(u.openConnection());
            // Redirects are handled by hand so that each hop can be counted and a relative
            // Location can be resolved.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000);
            // Only 301 and 302 are followed, and 200 returns the current url. Any other status,
            // such as 303, 307 or 404, or an IOException, falls through to the empty result.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newUrl = connection.getHeaderField("Location");
                if (newUrl == null) {
                    return "";
                }
                // A Location that does not start with "http" is resolved against the current URL,
                // keeping its protocol, host and port.
                if (!newUrl.startsWith("http")) {
                    newUrl = new URL(u, newUrl).toString();
                }
                return (count < 20) ? resolveRedirects(newUrl, count) : "";
            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return url;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs only after any recursive call has returned, so every
            // connection in the chain stays open until the last hop finishes.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * 退出应用
     */
    public static void exitApp(Context context) {
        // Finishes and removes every task of the app before killing the process. With a null
        // context the tasks are skipped, but the process is still killed.
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTaskList) {
                appTask.finishAndRemoveTask();
            }
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * @return 获取当前应用的版本号
     */
    public static int getVersionCode() {
        // Falls back to 0 when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            versionCode = AppUtils.getPackageInfo(AppContext.getContext().getPackageName()).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" when the package lookup fails. The context only supplies the package name.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = AppUtils.getPackageInfo(context.getPackageName()).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @return 获取当前时间戳，单位为秒
     */
    public static String getTimestampSeconds() {
        // Integer division truncates, so 12345678 ms gives "12345".
        long currentTime = System.currentTimeMillis();
        return String.valueOf(currentTime / 1000);
    }

    /**
     * MD5 加密
     */

    public static String signWithSecret(String data) {
        // Appends the fixed signing secret to data and returns the MD5 hex of the result, or null
        // if hashing fails.
        return md5(data, "YOUR_SIGN_SECRET");
    }

    /**
     * Hashes content followed directly by secret, with no separator, as UTF-8. A null secret is
     * appended as the text "null". Null content throws UnsupportedOperationException, while any
     * failure inside the digest returns null.
     */
    public static String md5(String content, String secret) {
        if (content == null) {
            throw new UnsupportedOperationException();
        }
        String result = null;
        try {
            String clearText = content + secret;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(clearText.getBytes("utf-8"));
            byte[] bytes = messageDigest.digest();
            result = toHex(bytes);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }


    /**
     * API 24 and later read the first entry of the locale list, and older versions read the single
     * locale field. Language and country are joined with an underscore, so English with country US
     * gives "en_US" and a locale with no country gives "en_".
     */
    public static String getLocaleName() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AppContext.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppContext.getContext().getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Starts the redirect chain with a count of 0.
     */
    public static String resolveRedirect(String url) {
        return resolveRedirects(url, 0);
    }

    public static String toRealUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("middle"))
            return url;
        return url.replace("middle", "real");
    }

    /**
     * 判断当前网络是否可用
     */

    public static boolean isNetworkAvailable(Context context) {
        // Uses the application context from AppContext, and returns true only when an active
        // network exists and reports isAvailable.
        Context appContext = AppContext.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String smallCaseUrl = url.toLowerCase();
        if (!smallCaseUrl.startsWith("http://") && !smallCaseUrl.startsWith("https://")) {
            return false;
        }
        if (smallCaseUrl.endsWith(".jpg") || smallCaseUrl.endsWith(".jpeg") ||
                smallCaseUrl.endsWith(".png")) {
            return true;
        }
        return false;
    }


    /**
     * No connectivity manager or no active network gives TYPE_NONE. A type that NetworkTypeUtils
     * classes as neither Wi-Fi nor mobile is also reported as TYPE_WIFI.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            Logger.warn("couldn't get connectivity manager");
            return NetworkType.TYPE_NONE;
        }
        NetworkInfo net = conn.getActiveNetworkInfo();
        if (net == null) {
            return NetworkType.TYPE_NONE;
        } else {
            int curNetType = net.getType();
            Logger.d("current net is %s", curNetType);
            if (NetworkTypeUtils.isWifi(curNetType)) {
                return NetworkType.TYPE_WIFI;
            } else if (NetworkTypeUtils.isMobile(curNetType)) {
                return NetworkType.TYPE_MOBILE;
            } else {
                return NetworkType.TYPE_WIFI;
            }
        }
    }

    /**
     * Builds a centred, cancelable dialog from content_dialog and passes clicks, cancel and show
     * events to the given listeners. An empty footer hides the close button and its divider,
     * leaving only the confirm button.
     */
    public static void showContentDialog(Context context, String content, String footer, String footerConfirm, DialogClickListener dialogClickListener, DialogCancelListener dialogCancelListener, DialogShowListener dialogShowListener) {
        int dialogMargin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        int dialogHeightMargin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        View centerDialogView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.content_dialog, null);
        View divider = centerDialogView.findViewById(R.id.divider);
        TextView footerCloseButton = centerDialogView.findViewById(R.id.footer_close_button);
        // Landscape uses a larger top and bottom margin and smaller text. The visibility set here
        // is applied again below in every orientation, so only the text sizes and the margin end
        // up differing from portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogHeightMargin = context.getResources().getDimensionPixelSize(R.dimen.ns_200_dp);
            ((TextView) centerDialogView.findViewById(R.id.content)).setTextSize(14);
            if (TextUtils.isEmpty(footer)) {
                divider.setVisibility(View.GONE);
                footerCloseButton.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                footerCloseButton.setVisibility(View.VISIBLE);
                footerCloseButton.setTextSize(15);
            }
            ((TextView) centerDialogView.findViewById(R.id.footer_confirm_button)).setTextSize(15);
        }
        ((TextView) centerDialogView.findViewById(R.id.content)).setText(content);
        if (TextUtils.isEmpty(footer)) {
            divider.setVisibility(View.GONE);
            footerCloseButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            footerCloseButton.setVisibility(View.VISIBLE);
            footerCloseButton.setText(footer);
        }
        ((TextView) centerDialogView.findViewById(R.id.footer_confirm_button)).setText(footerConfirm);

        // The landscape-dependent margin goes in the first and third positions and the default
        // margin in the second and fourth.
        new CommonDialog.Builder(context)
                .setContentHolder(new DialogView(centerDialogView))
                .setPosition(CommonDialog.Position.CENTER)
                .setMargin(dialogHeightMargin, dialogMargin, dialogHeightMargin, dialogMargin)
                .setCancelable(true)
                .setBackgroundColorResId(android.R.color.transparent)
                .setOnClickListener(dialogClickListener)
                .setOnCancelListener(dialogCancelListener)
                .setOnShowListener(dialogShowListener)
                .create()
                .show();
    }

    /**
     * Shows login_dialog with fixed button handling: confirm dismisses and opens InitActivity
     * through AccountHelper, close only dismisses, and other view ids are ignored.
     */
    public static void showLoginDialog(Context context, String content) {
        int dialogMargin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        View centerDialogView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.login_dialog, null);
        ((TextView) centerDialogView.findViewById(R.id.content)).setText(content);
        new CommonDialog.Builder(context)
                .setContentHolder(new DialogView(centerDialogView))
                .setPosition(CommonDialog.Position.CENTER)
                .setMargin(dialogMargin, dialogMargin, dialogMargin, dialogMargin)
                .setCancelable(true)
                .setBackgroundColorResId(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                dialog.dismiss();
                                AccountHelper.startInitActivity(context);
                                break;
                            case R.id.footer_close_button:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Uses the same layout as showLoginDialog, but the caller supplies the click handling and
     * receives the cancel event.
     */
    public static void showLoginDialogWithCallback(Context context, String content, DialogClickListener clickListener, DialogCancelListener dialogCancelListener) {
        int dialogMargin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        View centerDialogView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.login_dialog, null);
        ((TextView) centerDialogView.findViewById(R.id.content)).setText(content);
        new CommonDialog.Builder(context)
                .setContentHolder(new DialogView(centerDialogView))
                .setPosition(CommonDialog.Position.CENTER)
                .setMargin(dialogMargin, dialogMargin, dialogMargin, dialogMargin)
                .setCancelable(true)
                .setBackgroundColorResId(android.R.color.transparent)
                .setOnClickListener(clickListener)
                .setOnCancelListener(dialogCancelListener)
                .create()
                .show();
    }

    /**
     * HashMap 按key排序生成 key1=value1key2=value2 形式字符串
     *
     * @param paramsMap map
     * @return key1=value1key2=value2
     */
    public static String buildSortedQuery(HashMap<String, String> paramsMap) {
        // The TreeMap orders keys by String natural order, so {b=2, a=1} gives "a=1b=2". Pairs are
        // joined with no separator between them.
        TreeMap<String, Object> map = new TreeMap<>();
        map.putAll(paramsMap);
        Set<String> keySet = map.keySet();
        StringBuffer temp = new StringBuffer();

        for (final String s : keySet) {
            Object param = map.get(s);
            // A List value is sorted in place, which reorders the caller's list, and each element
            // is written as its own key=element pair: tags=[y, x] gives "tags=xtags=y". The
            // elements must be mutually comparable, or the sort throws ClassCastException.
            if (param instanceof List) {
                List list = (List) param;
                Collections.sort(list);
                for (Object element : list) {
                    temp.append(s);
                    temp.append("=");
                    temp.append(String.valueOf(element));
                }
            } else {
                temp.append(s);
                temp.append("=");
                // A null value is appended as the text "null".
                temp.append(map.get(s));
            }
        }
        return temp.toString();
    }

    /**
     * 参数按key排序生成 key1=value1key2=value2 形式字符串
     *
     * @param params params
     * @return key1=value1key2=value2
     */
    public static String buildSortedQueryFromMap(ApiParams params) {
        // Uses the same algorithm as buildSortedQuery, applied to ApiParams, and List values are
        // again sorted in place.
        TreeMap<String, Object> map = new TreeMap<>();
        map.putAll(params);
        Set<String> keySet = map.keySet();
        StringBuffer temp = new StringBuffer();

        for (final String s : keySet) {
            Object param = map.get(s);
            if (param instanceof List) {
                List list = (List) param;
                Collections.sort(list);
                for (Object element : list) {
                    temp.append(s);
                    temp.append("=");
                    temp.append(String.valueOf(element));
                }
            } else {
                temp.append(s);
                temp.append("=");
                temp.append(map.get(s));
            }
        }
        return temp.toString();
    }

    /**
     * Resolves the intent first, so a missing target is logged instead of raising
     * ActivityNotFoundException. Any other exception is printed and swallowed, and a null context
     * or intent does nothing.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent != null && context != null) {
            try {
                ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // The flag is added to the caller's own intent object.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (componentName != null) {
                    context.startActivity(intent);
                } else {
                    Logger.error("Can not find activity for " + intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 21 and later, content is laid out under a transparent status bar. On 19 and 20 the
     * translucent-status flag is used instead, and earlier versions are left unchanged.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public static void setStatusBarColor(Activity activity, int color) {

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setStatusBarColor takes effect only with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence these two flag changes before the
            // colour is applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 修改状态栏字体颜色为黑色
            View decorView = window.getDecorView();
            int ui = decorView.getSystemUiVisibility();
            // The light-status-bar flag is added only for the white and mosha colours when dark
            // mode is off. In every other case the current flags are written back unchanged.
            if (color == AppContext.getAppResources().getColor(R.color.color_white_100) || color == AppContext.getAppResources().getColor(R.color.color_mosha)) {
                if (ThemeUtils.isDarkMode(AppContext.getContext())) { // 深色模式下状态栏颜色定死
                    ui |= 0;
                } else {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                ui |= 0;
            }
            decorView.setSystemUiVisibility(ui);
        }

    }
}
