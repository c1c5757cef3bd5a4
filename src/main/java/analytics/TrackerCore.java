/*
 * Collects app analytics events, stamps them with device identifiers and a server-adjusted clock,
 * and hands them as JSON to an uploader built by TrackerFactory. One shared instance comes from
 * getInstance, and init must run on it before session, startup or profile calls do anything. init
 * stores the app keys, creates two single-thread executors and loads persisted policy in the
 * background. Session work runs on one executor, so start and end markers in SharedPreferences are
 * written in call order, while time and policy fetches go to the other. Policy and switch bit
 * flags are static and shared, and upload bodies are signed by ParamBuilder over sorted
 * parameters.
 */
package analytics;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResultCallback;
import deviceid.DeviceIdProvider;
import deviceid.IdStore;
import deviceinfo.DeviceInfo;
import statutil.DebugLog;
import statutil.LogTag;
import whitesheet.WhiteSheetChecker;

@Instrumented
public class TrackerCore {
    /**
     * Static, so setDeviceIdType on any instance changes what storePolicy persists as p_did_type;
     * id lookups read that stored value, not this field.
     */
    private static String deviceIdType = "imei";
    /**
     * Bit set shared through static access: loaded by loadPolicy, tested by hasPolicyFlag and
     * written back by storePolicy.
     */
    public static int policyFlags;
    /**
     * Poll limits loaded from p_count and p_time, defaulting to 10000 and 60*60*6, and stored back
     * by storePolicy.
     */
    private static int pollCount;
    private static int pollInterval;
    /**
     * Bit set tested by hasSwitchFlag and persisted under the "switch" key alongside policyFlags.
     */
    public static int switchFlags;
    /**
     * Chooses baseUrl in updateBaseUrl; stays Dev until setEnvironment changes it.
     */
    private static ReyunSdk.Environment environment = ReyunSdk.Environment.Dev;
    private static TrackerCore instance;
    /**
     * Static, so setDebugMode affects every flag check: it forces policy flag 2 and switch flag 1
     * on and makes isUploadBlocked return false.
     */
    private static boolean debugMode = false;
    /**
     * Null or "unknown" marks a visitor: the event "who" then falls back to the device id and
     * isvistor becomes "true".
     */
    private String accountId;
    private String appId;
    private String appKey;
    private String baseUrl;
    private Context context;
    private DeviceIds deviceIds;
    /**
     * isFirst routes the first trackSessionStart after init into initSession; isInit gates the
     * profile and session entry points.
     */
    private boolean enabled = false, isInit = false, isFirst = true;
    /**
     * executor runs network fetches and singleExecutor runs session and profile work; each has one
     * thread, so tasks within one run in submission order.
     */
    private ExecutorService executor, singleExecutor;
    String version = "";
    private boolean uploadEnabled = true, switchOn = true, experienceFlag = false;
    /**
     * Pair anchoring the server clock to SystemClock.elapsedRealtime; -1 means unset, and
     * calculateRealTime then falls back to the device clock.
     */
    private long elapsedRealtimeBase = -1, serverTimeBase = -1;
    private char[] forbiddenChars = {};
    private int retentionTime = 345600;
    private boolean policyWait = true, whiteSheetFlag = true, whiteSheetCallback = false;
    private List<String> whiteList;
    private String channelId;
    private boolean realtimeFlag = true;
    long sessionTime;
    
    /**
     * Set in init's background task from the white sheet result and read by isUploadBlocked.
     */
    private boolean allowUpload;

    /**
     * Both toggles are static and start On; init replaces them with the caller's values, and the
     * session, startup and daily refresh checks read them.
     */
    private static ReyunSdk.ToggleState startupSwitch;
    // 默认开关状态为打开状态
    private static ReyunSdk.ToggleState switchState = startupSwitch = ReyunSdk.ToggleState.On;
    /**
     * Created by TrackerFactory with this instance; every event leaves through its track or
     * trackOnce.
     */
    private Tracker uploader;


    private TrackerCore() {
    }

    /**
     * Requests the server time only when the network is up; with no network the request is
     * dropped, not retried here.
     */
    private void fetchTime() {
        if (!DebugLog.isNetworkAvailable(context)) {
            return;
        }
        uploader.trackOnce("fetchtime",null);
    }

    /**
     * Runs on singleExecutor from the first trackSessionStart. The time and policy fetches are
     * queued on the other executor, so the startup, session and device-info reports below go ahead
     * without waiting on the network.
     */
    private void initSession(final String activityName) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchTime();
                fetchPolicy();
            }
        });
        trackStartup(activityName);
        reportSession();
        reportDeviceInfo();
    }


    /**
     * Appends a fixed path to baseUrl by API name; any name other than the three control calls,
     * for example "startup" or "session", maps to the upload path.
     */
    String buildUrl(String callApi) {
        String url = baseUrl;
        if(callApi.equals("fetchtime")) {
            url += "/stat/fetch_sys_time.do";
        } else if(callApi.equals("fetchpolicy")) {
            url += "/stat/fetch_report_policy.do";
        } else if(callApi.equals("checkwhite")) {
            url += "/stat/check_white.do";
        } else {
            url += "/stat/upload_data.do";
        }

        return url;
    }

    /**
     * Builds the shared "context" object for every event. The imei, imeis, meids and udid keys
     * appear only when deviceIdType is "imei"; a missing udid, vaid or oaid is sent as "unknown",
     * and provider_authority is added only when the provider reports support.
     */
    private JSONObject buildBaseData(long timestamp, String deviceId, String deviceIdType) throws JSONException {
        JSONObject context = new JSONObject();

        context.put("deviceid",deviceId);
        context.put("deviceid_type",deviceIdType);
        context.put("timestamp", timestamp);

        // 根据用户注册账号是否为空, 判断用户身份
        boolean isvistor = accountId == null || accountId.equals("unknown");
        // Sent as the string "true" or "false", not as a JSON boolean.
        context.put("isvistor", String.valueOf(isvistor));
        DebugLog.d(LogTag.TAG, "getBaseContextData timestamp:"+timestamp);
        DebugLog.d(LogTag.TAG, "accountId:"+accountId);
        context.put("channelid", DebugLog.isEmpty(channelId) ? "unknown" : channelId);

        String ver = deviceIds.getVersion();
        context.put("version", ver);

        String sdkver = "";
        context.put("sdkversion", sdkver);

        if ("imei".equals(deviceIdType)) {
            String imeis;

            context.put("imei", deviceIds.getImei());
            imeis = deviceIds.getImeis();
            if (!TextUtils.isEmpty(imeis)) {
                context.put("imeis",imeis);
            }

            if (!TextUtils.isEmpty(deviceIds.getMeid())) {
                context.put("meids", deviceIds.getMeid());

            }

            String udid = deviceIds.getUdid();
            context.put("udid", TextUtils.isEmpty(udid) ? "unknown" : udid);
        }

        String androidId = deviceIds.getAndroidId();
        context.put("androidid", androidId);

        String vaid = deviceIds.getVaid();
        context.put("vaid",TextUtils.isEmpty(vaid) ? "unknown" : vaid);

        String oaid = deviceIds.getOaid();
        context.put("oaid", TextUtils.isEmpty(oaid) ? "unknown" : oaid);

        boolean provAvailable = deviceIds.isProviderAvailable();
        if (provAvailable) {
            String authority = deviceIds.getProviderAuthority();
            context.put("provider_authority", authority);
        }
        context.put("has_provider",provAvailable);

        return context;
    }

    /**
     * Builds the outer event record. For visitors "who" falls back to the device id, so anonymous
     * users are still keyed per device: accountId "unknown" with device id "D1" gives who "D1".
     */
    private JSONObject buildEventData(String accountId, String eventName, String deviceId) throws JSONException {
        JSONObject data = new JSONObject();

        data.put("appid",appId);
        data.put("appkey",appKey);
        data.put("who",(accountId == null || accountId.equals("unknown")) ? deviceId : accountId);
        data.put("what",eventName);

        // "when" 以服务器为当前参考时间
        long when = calculateRealTime();

        data.put("when",when);

        return data;

    }
    
    /**
     * Returns the current time on the server's clock once both bases are set. Example:
     * serverTimeBase 1,000,000, elapsedRealtimeBase 5,000 and elapsedRealtime now 8,000 give
     * 1,003,000.
     */
    long calculateRealTime() {
        long realTime = 0;
        // If either base is -1, both are cleared so a half-set pair is never used, and the device
        // clock is returned instead.
        if (elapsedRealtimeBase == -1 || serverTimeBase == -1) {
            elapsedRealtimeBase = -1;
            serverTimeBase = -1;
            realTime = System.currentTimeMillis();
        } else {
            // 计算公式：当前时间 = serverTimeBase + (elapsedRealtime() - elapsedRealtimeBase)
            DebugLog.d(LogTag.TAG , "calculateRealTime currentTimeMillis:" + System.currentTimeMillis());
            DebugLog.d(LogTag.TAG , "calculateRealTime mServerTime:" + serverTimeBase + ",mElapsedRealtime:" + elapsedRealtimeBase
                + ",SystemClock.elapsedRealtime():" + SystemClock.elapsedRealtime());
            realTime = serverTimeBase + SystemClock.elapsedRealtime() - elapsedRealtimeBase ;
        }
        return realTime;
    }
    
    /**
     * Same network guard as fetchTime; called from initSession, from trackSessionStart after a
     * long enough gap, and from the daily refresh.
     */
    private void fetchPolicy() {
        if (!DebugLog.isNetworkAvailable(context)) {
            return;
        }
        uploader.trackOnce("fetchpolicy",null);
    }

    /**
     * ORs bits in, so flags accumulate until clearPolicyFlags; flags 2 plus addPolicyFlag(64)
     * gives 66.
     */
    static void addPolicyFlag(int policyFlag) {
        policyFlags |= policyFlag;
    }

    /**
     * ORs bits into the static switch set; only clearSwitchFlags removes them.
     */
    static void addSwitchFlag(int switchFlag) {
        switchFlags |= switchFlag;
    }

    static void clearPolicyFlags() {
        policyFlags = 0;
    }

    static void clearSwitchFlags() {
        switchFlags = 0;
    }

    public int getPollCount() {
        return pollCount;
    }

    public int getPollInterval() {
        return pollInterval;
    }
    /**
     * Reads the persisted device id type, "imei" when none was stored; it reflects setDeviceIdType
     * only after storePolicy has committed it.
     */
    public static String getIdType(Context context) {
        String idType = "imei";

        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        idType = settings.getString("p_did_type", "imei");
        DebugLog.d("", "getIdType idType:" + idType);

        return idType;
    }

    /**
     * Stops at the first forbidden char found anywhere in the input.
     */
    private boolean containsForbiddenChar(String input) {
        for(char fc : forbiddenChars) {
            if (input.indexOf(fc) != -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lazily creates the one shared instance under the class lock, so concurrent first calls get
     * the same object; init must still be called on it.
     */
    public static TrackerCore getInstance() {
        synchronized (TrackerCore.class) {
            if (null==instance) {
                instance = new TrackerCore();
            }

            return instance;
        }
    }

    /**
     * Time of the last daily policy and time refresh; 0 when never saved or when there is no
     * context, which makes the refresh due at once.
     */
    private long getFetchTime(Context context) {
        if(context == null) {
            return 0;
        }

        SharedPreferences settings = XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        return settings.getLong("fetch_time", 0);
    }

    /**
     * Treated by reportSession and trackSessionStart as the end time of the previous session.
     */
    long getLastSessionTime() {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        return settings.getLong("", 0);
    }

    /**
     * True when eventName is in the list given to setWhiteList; a null list matches nothing, and
     * trackEvent drops matching names.
     */
    boolean inWhiteList(String eventName) {
        if (whiteList != null) {
            for (String name : whiteList) {
            }
            if (whiteList.contains(eventName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects a name that is null, contains a forbidden char, or equals the value of any public
     * field of ReservedKeys. Fields are read by reflection with a null receiver because interface
     * fields are static; an access error is printed and that field is skipped.
     */
    private boolean isReservedName(String eventName) {
        if (eventName == null) {
            return true;
        }
        if (containsForbiddenChar(eventName)) {
            return true;
        }

        Class<?> reservedKeys = ReservedKeys.class;
        Field[] fields = reservedKeys.getFields();

        for (Field field:fields) {

            try {
                if (eventName.equals(field.get(null))) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Loads flags and poll settings from prefs into the static fields, overwriting values set
     * earlier by addPolicyFlag or setPollCount. Missing entries give 0 flags, 10000 and 60*60*6.
     */
    public static void loadPolicy(Context context) {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        policyFlags = settings.getInt("", 0);
        switchFlags = settings.getInt("switch", 0);

        pollCount = settings.getInt("p_count", 10000);
        pollInterval = settings.getInt("p_time", 60 * 60 * 6);
    }

    /**
     * Shared path for custom events and profiles. For non-profile events the name is validated,
     * and type and value default to "count" and "0". They are written into the caller's map, which
     * is mutated. Each map entry is then checked and merged into the base context, so a caller key
     * can replace a base key such as "oaid"; imei, deviceid and sdkversion always keep the base
     * values.
     */
    private void trackCustomEvent(String eventName, String eventType, String eventValue, Map<String, Object> dic, boolean isProfile, String accountId, boolean isTrackOnce) {
        if (getContext() == null) {
            DebugLog.e(LogTag.TAG, "trackCustomEvent + [" + eventName + "] + Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (!isProfile && isReservedName(eventName)) {
            DebugLog.e(LogTag.TAG, "Illegal event name [" + eventName + "], please try another name!");
            return;
        }

        if(!isProfile) {
            eventType = DebugLog.isEmpty(eventType) ? "count":eventType;
            eventValue = DebugLog.isEmpty(eventValue) ? "0":eventValue;

            if(dic == null) {
                dic = new HashMap<String, Object>();
            }

            dic.put("type", eventType);
            dic.put("value", eventValue);
        }

        try {
            if (deviceIds == null) {
                deviceIds = new DeviceIds();
            }
            // The device id is resolved before its type, because getCurrentDeviceId rewrites the
            // type when it falls back to imei. "when" from buildEventData is reused as the context
            // timestamp, so both carry the same time.
            String deviceId = deviceIds.getCurrentDeviceId();
            String didType = deviceIds.getDeviceIdType();
            JSONObject data = buildEventData(accountId,eventName,deviceId);
            JSONObject context = buildBaseData(data.optLong("when"),deviceId,didType);

            if(dic != null) {
                for (String key : dic.keySet()) {
                    Object value = dic.get(key);
                    // Null keys or values, reserved keys and String values with forbidden chars
                    // are each logged and skipped; the other entries still go through.
                    if (key == null || value == null) {
                        DebugLog.e(LogTag.TAG, "trackCustomEvent + [" + eventName + "] with null parameter:" + key + " " + value);
                        continue;
                    }
                    if (isReservedName(key)) {
                        DebugLog.e(LogTag.TAG, "Illegal event map key [" + key + "], please try another key!");
                        continue;
                    }
                    if (value instanceof String && containsForbiddenChar(value.toString())) {
                        DebugLog.e(LogTag.TAG, "Illegal event map value [" + value + "], please try another value!");
                        continue;
                    }
                    if (!"imei".equals(key) && !"deviceid".equals(key) && !"sdkversion".equals(key)) {
                        context.put(key, value);
                    }
                }
            }

            data.put("context", context);

            uploader.track(eventName, data, isTrackOnce);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the current accountId and adds build brand, model and manufacturer to the map. It
     * then sends the map as a "profile" event, which skips the name check and the type and value
     * defaults. Does nothing while uploads are disabled.
     */
    private void trackDeviceProfile(Map<String, Object> dic) {
        if (isUploadEnabled()) {
            // 保存用户ID
            saveAccountId(context);

            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            
            if (dic == null) {
                dic = new HashMap<String, Object>();
            }
            
            dic.put("device_info_device_brand", brand);
            dic.put("device_info_model", model);
            dic.put("device_info_device_manufacturer", manufacturer);
            
            trackCustomEvent("profile", null, null, dic, true, accountId, false);
        }
    }

    /**
     * True when any bit of policyFlag is set; in debug mode flag 2 always reports set. Example:
     * with flags 2, hasPolicyFlag(62) gives 62 & 2 = 2, which is true, and hasPolicyFlag(64) gives
     * 0, which is false.
     */
    public static boolean hasPolicyFlag(int policyFlag) {
        boolean result = false;
        if (debugMode && 2 == policyFlag) {

            result = true;
        } else {

            result = ((policyFlag & TrackerCore.policyFlags) != 0);
        }
        return result;
    }

    /**
     * Same bit test over switchFlags; debug mode forces only flag 1 to report set.
     */
    static boolean hasSwitchFlag(int switchFlag) {
        boolean result = false;
        if (debugMode && 1 == switchFlag) {

            result = true;
        } else {

            result = ((switchFlag & TrackerCore.switchFlags) != 0);
        }
        
        return result;
    }

    /**
     * Sends the device profile at most once per DAY_IN_MILLIS by the device clock. The time is
     * saved before collection, so a failed collection waits another day. Example: profile sent 23
     * hours ago gives a gap under a day, so nothing is sent; a stored 0 is always due.
     */
    private void reportDeviceInfo() {
        long currentTime = System.currentTimeMillis();
        long profTime = getProfileTime(context);
        if (currentTime - profTime >= DateUtils.DAY_IN_MILLIS) {
            saveProfileTime(context, currentTime);
            // 封装设备信息附带上传
            Map<String, Object> dic = new HashMap<String, Object>();
            // All puts share one try, so an exception from DeviceInfo keeps the keys added so far
            // and the partial map is still sent.
            try {
                dic.put("device_info_mac_address", DeviceInfo.getMacAddress(context));
                dic.put("device_info_device_manutime", DeviceInfo.getManufactureTime());
                dic.put("device_info_os", DeviceInfo.getOs());
                dic.put("device_info_os_version", DeviceInfo.getOsVersion());

                dic.put("zone_info_country", DeviceInfo.getCountry(context));
                dic.put("zone_info_time_zone", DeviceInfo.getTimeZone());
                dic.put("zone_info_language", DeviceInfo.getLanguage());

                dic.put("net_info_access_type", DeviceInfo.getAccessType(context));
                dic.put("net_info_access_subtype", DeviceInfo.getAccessSubtype(context));

                dic.put("device_info_cpu", DeviceInfo.getCpu());
                dic.put("device_info_device_board", DeviceInfo.getBoard());

                // Indexed as a two-element array of width then height.
                int[] size = DeviceInfo.getScreenSize(context);
                dic.put("device_info_screenwidth", size[0]);
                dic.put("device_info_screenheight", size[1]);

                dic.put("device_info_ui_version", DeviceInfo.getUiVersion());
                dic.put("device_info_rom_version", DeviceInfo.getRomVersion());

                dic.put("device_info_device_internal", DeviceInfo.getInternalDevice());
            } catch (Exception e) {
            }

            trackDeviceProfile(dic);
        }
    }

    /**
     * With a stored start, the previous session is reported from that start to the last recorded
     * end, and both markers then move to now. With start 0 (never saved) only the markers are
     * written, so the very first run reports nothing. Skipped when uploads are disabled or the
     * session toggle is Off.
     */
    void reportSession() {
        if (!isUploadEnabled()) {
            return;
        }
        
        // session 开始前判断开关
        if (switchState == ReyunSdk.ToggleState.Off) {
            return;
        }

        long currentTime = calculateRealTime();
        long lastSessionTime = getLastSessionTime();

        long startTime = getSessionStart();

        if (startTime != 0) {
            trackSession(accountId, startTime, lastSessionTime);
            saveSessionEnd(currentTime);
            saveSessionStart(currentTime);
        } else {
            // 第一次冷启动时
            saveSessionStart(currentTime);
            saveSessionEnd(currentTime);
        }

    }

    /**
     * Acts only when both toggles are Off, fetching policy and server time at most once per
     * DAY_IN_MILLIS by the adjusted clock. The fetch time is saved first, so a failed fetch is not
     * retried until the next day; a stored 0 always fetches.
     */
    private void refreshPolicyIfDue() {
        if (TrackerCore.switchState == ReyunSdk.ToggleState.Off && TrackerCore.startupSwitch == ReyunSdk.ToggleState.Off) {
            long currentTime = calculateRealTime();
            if (currentTime - getFetchTime(context) >= DateUtils.DAY_IN_MILLIS) {
                saveFetchTime(context, currentTime);
                // fetch policy
                fetchPolicy();

                // 更新SDK服务器时间和本地时间的关系
                fetchTime();
            }
        }
    }

    /**
     * Releases the uploader only when one exists.
     */
    void release() {
        if (uploader != null) {
            uploader.release();
        }
    }

    /**
     * Recreates a missing singleExecutor, uploader or device-id helper before session or profile
     * work is queued; executor is instead created lazily by getExecutor.
     */
    private void ensureInitialized() {
        if(singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        if(uploader == null) {
            uploader = TrackerFactory.create(this);
        }
        if (deviceIds == null) {
            deviceIds = new DeviceIds();
        }
    }

    /**
     * Identity for uploads: the account id, or the current device id for visitors, so this call
     * can trigger a device-id lookup.
     */
    String getAccountId() {
        if (deviceIds == null) {
            deviceIds = new DeviceIds();
        }

        return (accountId == null || accountId.equals("unknown")) ? deviceIds.getCurrentDeviceId() : accountId;
    }


    String getAppKey() {
        return appKey;
    }

    int getRetentionTime() {
        return retentionTime;
    }

    public Context getContext() {
        return context;
    }

    /**
     * init already creates this executor; the lazy path covers calls made before init.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public ExecutorService getSingleExecutor() {
        return singleExecutor;
    }

    int getPlatformType() {
        return 2;
    }

    /**
     * 0 when never saved, which makes reportDeviceInfo due at once.
     */
    long getProfileTime(Context context) {
        
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        return settings.getLong("profile_time", 0);
    }

    /**
     * 0 means no session has been saved yet; reportSession then only writes the markers.
     */
    long getSessionStart() {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        return settings.getLong("", 0);
        
    }

    int getStoredInt() {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);

        int version = settings.getInt("", 0);

        return version;
        
    }

    boolean isFirstLaunch() {
        return policyWait;
    }

    boolean isRealtimeEnabled() {
        return realtimeFlag;
    }

    /**
     * Sends one startup event tagged with the activity name. Returns early when uploads are off,
     * the startup toggle is Off or init has not set a context. Any failure, not only a JSON error,
     * is printed and the event is dropped.
     */
    public void trackStartup(String activityName) {
        DebugLog.e(LogTag.TAG, "trackStartup isUpload:" + isUploadEnabled() + ",mStartUpSwitch:" + startupSwitch);
        if (!isUploadEnabled()) {
            return;
        }
        // 启动开关关闭时, 就直接返回
        if (startupSwitch == ReyunSdk.ToggleState.Off) {
            return;
        }
        if (getContext() == null) {
            DebugLog.e(LogTag.TAG, "trackStartup Error: Null context! Did you call the method 'init'?");
            return;
        }

        try {
            // Local copy defaulted to "unknown" for this event only; the field keeps its value.
            String accountId = DebugLog.defaultIfEmpty(this.accountId, "unknown", "method trackStartup:param [accountId] is Null or empty!");

            if(deviceIds == null) {
                deviceIds = new DeviceIds();
            }
            String deviceId = deviceIds.getCurrentDeviceId();
            String didType = deviceIds.getDeviceIdType();

            JSONObject data = buildEventData(accountId,"startup",deviceId);
            JSONObject context = buildBaseData(data.optLong("when"),deviceId,didType);
            context.put("activityname", activityName);

            data.put("context", context);
            
            uploader.trackOnce("startup", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the session, profile and startup calls, which check isInit or the context.
     * It overwrites the static toggles and replaces both executors and the uploader. Tasks queued
     * later on singleExecutor run after the background setup below, so they see the loaded policy
     * and white sheet result.
     */
    void init(Context context, String appKey, String appId,
              String channelId,
              final ReyunSdk.ToggleState switchState,
              final ReyunSdk.ToggleState startupSwitch,
              String accountId) {
        if (null == context) {
            throw new RuntimeException("context cannot be null");
        }

        TrackerCore.switchState = switchState;
        TrackerCore.startupSwitch = startupSwitch;
        this.isFirst = true;
        singleExecutor = Executors.newSingleThreadExecutor();
        executor = Executors.newSingleThreadExecutor();
        this.context = context;
        this.appKey = appKey;
        this.appId = appId;
        this.channelId = DebugLog.defaultIfEmpty(channelId, "unknown", "method init:param [channelId] is Null or empty!");
        this.accountId = DebugLog.defaultIfEmpty(accountId, "unknown", "Set accountId is null!");

        // calculateRealTime uses this only once setElapsedRealtimeBase also supplies the paired
        // value; until then it clears this value and uses the device clock.
        serverTimeBase = System.currentTimeMillis();
        uploader = TrackerFactory.create(this);
        
        deviceIds = new DeviceIds();

        // Set before the background task finishes, so isInit is already true while policy may
        // still be loading.
        isInit = true;
        
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackerCore.loadPolicy(TrackerCore.this.context);
                    // 没有策略标识时, 使用默认策略
                    if (!TrackerCore.hasPolicyFlag(62)) {
                        TrackerCore.clearPolicyFlags();
                        TrackerCore.addPolicyFlag(2);
                        storePolicy(TrackerCore.this.context);
                    }
                    
                    if (TrackerCore.this.experienceFlag) {
                        TrackerCore.addSwitchFlag(1);
                    }

                    int result = DeviceInfo.getWhiteSheetResult(TrackerCore.this.context);
                    DebugLog.i(LogTag.TAG, "WhiteSheetCallback.onResult = "+ result);
                    // A result of 0 leaves allowUpload false; any other value sets it.
                    TrackerCore.this.allowUpload = (result != 0);
                    
                    // 两个开关都关闭时, 按天刷新策略和服务器时间
                    TrackerCore.this.refreshPolicyIfDue();
                    
                    // 检查白名单
                    WhiteSheetChecker.checkWhiteSheet(TrackerCore.this.context, TrackerCore.this.appKey, "appKey", TrackerCore.this.channelId, new ResultCallback() {
                        @Override
                        public void onResult(boolean result, String errMsg) {
                            DebugLog.i(LogTag.TAG, "WhiteSheetCallback.onResult = "+ result);
                        }
                    },TrackerCore.this.whiteSheetCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
    }

    /**
     * Named wrappers for the single switch bits 1, 2 and 4.
     */
    public boolean isSwitchFlag1() {
        return hasSwitchFlag(1);
    }

    boolean isSwitchFlag2() {
        return hasSwitchFlag(2);
    }

    boolean isSwitchFlag4() {
        return hasSwitchFlag(4);
    }

    /**
     * Debug mode always gives false; otherwise true only when allowUpload is set and switch flag 1
     * is clear. Example: allowUpload true with switchFlags 0 gives true, and with switchFlags 1
     * gives false.
     */
    boolean isUploadBlocked() {

        // 调试模式下直接返回 false
        if (debugMode) {

            return false;
        } else {

            return allowUpload && !hasSwitchFlag(1);
        }
    }

    public boolean isDebugEnabled() {
        return enabled;
    }

    /**
     * Both switchOn and uploadEnabled must be true, so either setter can turn off all tracking.
     */
    boolean isUploadEnabled() {
        return switchOn && uploadEnabled;
    }

    /**
     * Reads the user_experience_plan system setting by reflection on Settings.System.getInt, and
     * only a stored 0 returns false. A missing setting throws inside the invoked method and
     * arrives as InvocationTargetException, so the result stays true on that and every other
     * failure.
     */
    boolean isUserExperienceEnabled() {
        boolean isEnabled = true;
        try {
            Class settingsReflect = Class.forName("android.provider.Settings$System");
            Method getInt = settingsReflect.getDeclaredMethod("getInt", ContentResolver.class,
                    String.class);
            int value = (Integer) getInt.invoke(settingsReflect, context.getContentResolver(),
                    "user_experience_plan");
            if (value == 0) {
                isEnabled = false;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    boolean isWhiteSheetEnabled() {
        return whiteSheetFlag;
    }

    /**
     * Static; only an instance that already exists has its baseUrl recomputed here.
     */
    static void setEnvironment(ReyunSdk.Environment environment) {
        TrackerCore.environment = environment;
        if (instance != null) {
            instance.updateBaseUrl();
        }
    }

    public void setDebugEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Writes the static debugMode, so the change affects hasPolicyFlag, hasSwitchFlag and
     * isUploadBlocked everywhere.
     */
    void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Must be paired with setServerTimeBase from the same moment; calculateRealTime uses the pair
     * only when both are set.
     */
    void setElapsedRealtimeBase(long theTime) {
        elapsedRealtimeBase = theTime;
    }

    /**
     * Assigns the static field; id lookups read the stored p_did_type, so the new type applies
     * only after storePolicy commits it.
     */
    public void setDeviceIdType(String idType) {
        this.deviceIdType = idType;
    }

    /**
     * Public path for custom events: dropped while uploads are disabled or when the name is in the
     * white list, otherwise validated in trackCustomEvent.
     */
    void trackEvent(String eventName, String eventType, String value, Map<String, Object> dic, String accountId) {
        if (!isUploadEnabled()) {
            return;
        }
        if (inWhiteList(eventName)) {
            return;
        }
        trackCustomEvent(eventName, eventType, value, dic, false, accountId, false);
    }

    /**
     * Stores the account id before any check, so even a call rejected for missing init changes
     * "who" on later events. An empty id is stored as "unknown" and sends nothing. A valid call
     * queues the profile upload on singleExecutor behind any session tasks already queued.
     */
    void trackProfile(String accountId, final Map<String, Object> dic) {
        this.accountId = DebugLog.defaultIfEmpty(accountId, "unknown", "Set accountId is null!");
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        if (!isInit) {
            DebugLog.e(LogTag.TAG, "trackProfile Error: mIsInit false! Did you call the method 'init'?");
            return;
        }
        if (getContext() == null) {
            DebugLog.e(LogTag.TAG, "trackProfile Error: Null context! Did you call the method 'init'?");
            return;
        }
        ensureInitialized();
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    trackDeviceProfile(dic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports one session from logonTime to logoutTime and makes accountId the current account,
     * even when null, which later counts as a visitor. Both "when" and the context timestamp are
     * the logon time, not the current time.
     */
    public void trackSession(String accountId ,long logonTime,long logoutTime) {
        if(!isUploadEnabled()) {
            return;
        }
        this.accountId = accountId;
        try {
            this.sessionTime = logonTime;

            if(deviceIds == null) {
                deviceIds = new DeviceIds();
            }
            String deviceId = deviceIds.getCurrentDeviceId();
            String didType = deviceIds.getDeviceIdType();

            JSONObject data = buildEventData(accountId,"session",deviceId);
            JSONObject context = buildBaseData(logonTime,deviceId,didType);
            data.put("when",logonTime);

            context.put("devicebrand",deviceIds.getDeviceBrand());

            context.put("deviceversion",deviceIds.getDeviceModel());
            context.put("start_time", logonTime);
            context.put("end_time",logoutTime);
            context.put("duration",DebugLog.getDuration(logonTime,logoutTime));

            data.put("context",context);
            uploader.trackOnce("session", data);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the end marker on singleExecutor, so it lands after any start task already queued. It
     * records the adjusted current time unless uploads are off or the session toggle is Off.
     */
    void trackSessionEnd(String sessionName) {
        if (!isInit) {
            DebugLog.e(LogTag.TAG, "trackSessionEnd Error: mIsInit false! Did you call the method 'init'?");
            return;
        }
        if (getContext() == null) {
            DebugLog.e(LogTag.TAG, "trackSessionEnd Error: Null context! Did you call the method 'init'?");
            return;
        }
        ensureInitialized();
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isUploadEnabled()) {
                        return;
                    }
                    if (TrackerCore.switchState == ReyunSdk.ToggleState.Off) {
                        return;
                    }
                    saveSessionEnd(calculateRealTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first call after init runs initSession. Later calls compare now with the stored session
     * end: with end 100,000 and now 125,000 the gap is 25,000 and nothing is sent. At 140,000 the
     * gap of 40,000 sends a startup event, reports the previous session from the stored start to
     * that end, and resets both markers to now.
     */
    void trackSessionStart(final String sessionName) {
        DebugLog.e(LogTag.TAG, "trackSessionStart sessionName:" + sessionName + "" + isInit + ",getContext():" + getContext());
        if (!isInit) {
            DebugLog.e(LogTag.TAG, "trackSessionStart Error: mIsInit false! Did you call the method 'init'?");
            return;
        }
        if (getContext() == null) {
            DebugLog.e(LogTag.TAG, "trackSessionStart Error: Null context! Did you call the method 'init'?");
            return;
        }
        ensureInitialized();
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.e(LogTag.TAG, "trackSessionStart isUpload:" + isUploadEnabled() + ",mIsfirst:" + isFirst);
                    if (!isUploadEnabled()) {
                        DebugLog.e(LogTag.TAG, "trackSessionStart Error: isUpload false! Did you open switch?");
                        return;
                    }
                    // Read and cleared on singleExecutor's one thread, so two queued calls run
                    // initSession only once.
                    if (isFirst) {
                        isFirst = false;
                        initSession(sessionName);
                        return;
                    }
                    if (TrackerCore.switchState == ReyunSdk.ToggleState.Off) {
                        return;
                    }
                    long currentTime = calculateRealTime();
                    long lastSessionTime = getLastSessionTime();
                    // 距上次 session 结束超过 30 秒时, 上报上一个 session 并开始新的 session
                    if (currentTime - lastSessionTime >= 30000) {
                        getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                fetchPolicy();
                            }
                        });
                        trackStartup(sessionName);
                        // Reads the stored start before saveSessionStart overwrites it; swapping
                        // these lines would report a session starting now.
                        trackSession(accountId, getSessionStart(), lastSessionTime);
                        saveSessionStart(currentTime);
                        saveSessionEnd(currentTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void setRetentionTime(int retentionTime) {
        this.retentionTime = retentionTime;
    }

    void setServerTimeBase(long serverTime) {
        serverTimeBase = serverTime;
    }

    void setPollCount(int count) {
        pollCount = count;
    }

    void setPollInterval(int time) {
        pollInterval = time;
    }

    void setSwitchOn(boolean on) {
        switchOn = on;
    }

    /**
     * Persists the in-memory accountId, which may be "unknown"; commit writes synchronously.
     */
    void saveAccountId(Context context) {
        SharedPreferences settings = (!(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE) : XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE));
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("accountId", accountId);
        editor.commit();
    }

    void saveSessionStart(long time) {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("", time);
        editor.commit();
        
    }

    /**
     * trackSessionEnd updates this marker on each end, so the gap in trackSessionStart is measured
     * from the latest end.
     */
    void saveSessionEnd(long time) {

        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("", time);
        editor.commit();
    }

    /**
     * Does nothing without a context; pairs with getFetchTime under "fetch_time".
     */
    private void saveFetchTime(Context context, long time) {
        if(context != null) {
            SharedPreferences settings = XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("fetch_time", time);
            editor.commit();
        }
    }

    void saveInt(int num) {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("", num);
        editor.commit();
    }

    void saveProfileTime(Context context, long time) {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("profile_time", time);
        editor.commit();
    }

    /**
     * Writes all static policy state, including the device id type, in one commit, so a later
     * getIdType or loadPolicy sees a consistent set.
     */
    static void storePolicy(Context context) {
        SharedPreferences settings = !(context instanceof Context) ? context.getSharedPreferences("", Context.MODE_PRIVATE):XMLParseInstrumentation.getSharedPreferences(context, "", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("", policyFlags);
        editor.putInt("switch", switchFlags);

        editor.putInt("p_count", pollCount);
        editor.putInt("p_time", pollInterval);
        editor.putString("p_did_type", deviceIdType);

        DebugLog.d(LogTag.TAG, "storePolicy mDeviceIdType:" + deviceIdType);
        editor.commit();
    }

    /**
     * Keeps the caller's list object, so later changes to that list affect inWhiteList.
     */
    void setWhiteList(List<String> ids) {
        whiteList = ids;
    }

    void setUploadEnabled(boolean isEnabled) {
        uploadEnabled = isEnabled;
    }

    /**
     * Builds the form body for an upload. Caller params go in first, then fixed fields that
     * overwrite any caller entry with the same name, then a checksum over everything present. The
     * checksum must be the last put: sign covers only keys present when it runs, and the checksum
     * itself is not part of the signed string.
     */
    String buildSignedBody(HashMap<String, String> params, String data) {
        ParamBuilder builder = new ParamBuilder();
        boolean isZip = false;
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                builder.put(key, params.get(key));
            }
        }

        // Compression is decided on the original data, and is_gzip below reports that choice.
        isZip = DebugLog.shouldCompress(data);
        builder.put("app_id", appKey);

        if(data != null) {
            try {

                if (isZip) {
                    DebugLog.i(LogTag.TAG, "Data before zip: \n" + data);
                    data = DebugLog.gzip(data);
                }
                builder.put("data", data);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        
        builder.put("device_id", deviceIds.getDeviceIdValue());
        // Debug mode does not force this, since hasPolicyFlag overrides only flag 2.
        if (hasPolicyFlag(64)) {
            builder.put("is_debug", "1");
        }
        builder.put("is_gzip", isZip ? "1" : "0");
        builder.put("", DebugLog.getNonce());
        builder.put("up_time", String.valueOf(System.currentTimeMillis()));
        builder.put("version", "");

        builder.put("checksum", builder.sign());
        
        return builder.toString();
    }

    /**
     * Release selects the production server; Dev, Debug and any other value select the test
     * server. A system property can then override either choice.
     */
    void updateBaseUrl() {
        if (environment == ReyunSdk.Environment.Dev || environment == ReyunSdk.Environment.Debug) {
            baseUrl = "http://api-data-test.example";
        } else if (environment == ReyunSdk.Environment.Release) {
            baseUrl = "https://api-data.example";
        } else {
            baseUrl = "http://api-data-test.example";
        }
        // a test points this at the stat server stand-in on this machine
        baseUrl = System.getProperty("analytics.base.url", baseUrl);
    }

    /**
     * Inner helper caching device identifiers; it reads the outer context, so it must be created
     * after init sets it. requestCount and lastRequestTime are shared by getMeid, getImei,
     * getImeis and getCurrentDeviceId, so attempts through any of them count toward the same retry
     * limit. Each full refresh updates imei, imeis and meid together.
     */
    private class DeviceIds {
        private String version;

        private String deviceId, didType;
        private String imei, imeis;
        private String meid;
        private int requestCount = 0;
        private long lastRequestTime = 0;

        private String vaid = "";

        private IdStore identifier;

        DeviceIds() {
            identifier = DeviceIdProvider.getInstance(context);
        }

        public String getAndroidId() {
            return "";
        }

        /**
         * Cached after the first non-empty result. This value, not getCurrentDeviceId, goes into
         * the signed upload body as device_id.
         */
        public String getDeviceIdValue() {
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            } else {
                deviceId = DebugLog.getDeviceId(context,"");
                return deviceId;
            }
        }

        public String getDeviceBrand() {
            return Build.BRAND;
        }

        /**
         * 获取 did 的类型
         */
        public String getDeviceIdType() {
            // Loads the stored type only while empty; after getCurrentDeviceId it returns the type
            // that call actually used.
            if (TextUtils.isEmpty(didType)) didType = getIdType(context);
            return didType;
        }

        public String getDeviceModel() {
            return Build.MODEL;
        }

        public boolean isProviderAvailable() {
            return identifier.isSupported(context);
        }

        /**
         * 获取 meid
         */
        public String getMeid() {

            long currentTime = System.currentTimeMillis();
            // meid 没有获取到过, 尝试获取 2 次
            // 上次尝试和当前尝试之间 10 分钟以后, 尝试获取 1 次
            if ((TextUtils.isEmpty(meid) && requestCount <= 1) || (currentTime - lastRequestTime > 1000 * 60 * 10)) {
                requestCount++;
                lastRequestTime = currentTime;
                identifier.refresh(context, true, true);
                imeis = identifier.getImeis();
                imei = identifier.getImei(false);
                meid = identifier.getMeid();
            }
            return meid;
        }

        /**
         * 按 did 类型获取设备 ID
         */
        public String getCurrentDeviceId() {

            // 首先获取 did 类型
            didType = TrackerCore.getIdType(context);
            DebugLog.d(LogTag.TAG, "getNewDid mDidType:" + didType);

            if ("vaid".equals(didType)) {

                identifier.refresh(context, true, false);

                String vaid = identifier.getVaid();
                DebugLog.d(LogTag.TAG, "getNewDid vaid:" + vaid);
                if (!TextUtils.isEmpty(vaid)) {
                    return vaid;
                } else {

                    String localVaid = identifier.getLocalVaid();
                    DebugLog.d(LogTag.TAG, "getNewDid getLocalRNDID vaid:" + localVaid);
                    if (!TextUtils.isEmpty(localVaid)) {
                        return localVaid;
                    }
                }
            }

            long currentTime = System.currentTimeMillis();
            // imei 没有获取到过, 尝试获取 2 次
            // 上次尝试和当前尝试之间 10 分钟以后, 尝试获取 1 次
            if ((TextUtils.isEmpty(imeis) && requestCount <= 1) || (currentTime - lastRequestTime > 1000 * 60 * 10)) {
                requestCount++;
                lastRequestTime = currentTime;
                identifier.refresh(context, true, true);
                imeis = identifier.getImeis();
                imei = identifier.getImei(false);
                meid = identifier.getMeid();
            } else {
                identifier.refresh(context, true, false);
            }

            if ("udid".equals(didType)) {

                String udid = identifier.getUdid();
                DebugLog.d(LogTag.TAG, "getNewDid udid:" + udid);
                if (!TextUtils.isEmpty(udid)) {
                    return udid;
                }
            }

            // 默认使用 imei 类型
            didType = "imei";
            return identifier.getDefaultDeviceId();
        }

        public String getImei() {
            long currentTime = System.currentTimeMillis();
            // imei 没有获取到过, 尝试获取 2 次
            // 上次尝试和当前尝试之间 10 分钟以后, 尝试获取 1 次
            if ((TextUtils.isEmpty(imei) && requestCount <= 1) || (currentTime - lastRequestTime > 1000 * 60 * 10)) {

                requestCount++;
                lastRequestTime = currentTime;
                identifier.refresh(context, true, true);
                imeis = identifier.getImeis();
                imei = identifier.getImei(false);
                meid = identifier.getMeid();
            }

            return imei;
        }

        public String getOaid() {
            identifier.refresh(context, true, false);
            return identifier.getOaid();
        }

        public String getProviderAuthority() {
            return identifier.getProviderAuthority(context);
        }

        public String getImeis() {
            long currentTime = System.currentTimeMillis();
            // imei 没有获取到过, 尝试获取 2 次
            // 上次尝试和当前尝试之间 10 分钟以后, 尝试获取 1 次
            if ((TextUtils.isEmpty(imeis) && requestCount <= 1) || (currentTime - lastRequestTime > 1000 * 60 * 10)) {
                requestCount++;
                lastRequestTime = currentTime;
                identifier.refresh(context, true, true);
                imeis = identifier.getImeis();
                imei = identifier.getImei(false);
                meid = identifier.getMeid();
            }
            return imeis;
        }

        public String getUdid() {
            identifier.refresh(context, true, false);
            return identifier.getUdid();
        }

        /**
         * Returns the field when non-empty; otherwise it refreshes and returns the lookup result
         * without storing it in the field.
         */
        public String getVaid() {
            DebugLog.d(LogTag.TAG, "getVaid mVaid:" + vaid);
            if (!TextUtils.isEmpty(vaid)) {
                return vaid;
            }

            identifier.refresh(context, true, false);
            String vaid = identifier.getVaid();
            DebugLog.d(LogTag.TAG, "getVaid vaid:" + vaid);
            return vaid;
        }

        /**
         * Looked up once; later calls reuse the result even when it was "unknown".
         */
        public String getVersion() {
            if(version == null) {
                version = DebugLog.getVersionName(context,"unknown");
            }
            return version;
        }

    }

    /**
     * Collects upload parameters in a HashMap: sign hashes them in sorted key order, and toString
     * emits them URL-encoded in map order. A repeated key keeps only its last value.
     */
    public static class ParamBuilder {
        HashMap<String, String> params;

        public ParamBuilder() {
            new ArrayList<String>();
            new ArrayList<String>();
            params = new HashMap<String, String>();
        }

        /**
         * Concatenates key=value pairs sorted by key with no separators and hashes the result with
         * DebugLog.md5. Example: entries b=2 and a=1 hash the string "a=1b=2".
         */
        public String sign() {
            Set<String> keys = params.keySet();
            String[] temp = keys.toArray(new String[keys.size()]);
            Arrays.sort(temp);

            String buff = "";
            StringBuilder builder = new StringBuilder();
            for (String key : temp) {
                builder.append(key + "=" + params.get(key));
            }

            buff = builder.toString();
            buff = DebugLog.md5(buff);
            return buff;
        }

        public void put(String key, String value) {
            params.put(key, value);
        }

        /**
         * Joins URL-encoded key=value pairs with & in HashMap iteration order and drops the
         * trailing &. An entry whose encoding throws is logged and omitted, while the rest still
         * go out.
         */
        @Override
        public String toString() {
            Set<String> keys = params.keySet();
            StringBuilder builder = new StringBuilder();

            for (String key : keys) {
                try {
                    builder.append(URLEncoder.encode(key, "UTF-8")
                            + "="
                            + URLEncoder.encode(params.get(key),"UTF-8")
                            + "&"
                    );
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
    }

    /**
     * isReservedName rejects any event name or map key equal to a constant declared here, found
     * through getFields.
     */
    protected interface ReservedKeys {
    }

}
