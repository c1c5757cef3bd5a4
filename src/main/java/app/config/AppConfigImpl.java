/*
 * Holds the app's tunable settings: page sizes, timeouts, gray-page flags, the 64-bit SoC lists,
 * the install package name and the mini-game tab flag. It reads them from the private "preference"
 * file when it is built. fetchRemoteConfigs asks the config center for several named configs, and
 * each callback writes its result both to a field and back to that file, so the next load sees the
 * same value. Getters mostly return fields, but a few read the file directly on every call.
 * getDownloadThreadNumber also reads the sticky battery broadcast.
 */
package app.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.text.TextUtils;

import app.core.DeviceUtils;
import core.Logger;
import app.request.ConfigCenter;
import app.request.RequestCallback;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.utils.AppException;
import cn.dradaria.neostore.utils.AppUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用配置的实现：从本地偏好读取配置，并通过配置中心拉取远程配置后写回本地。
 */
@Instrumented
public class AppConfigImpl implements AppConfig {

  /** 超时时间（秒），默认值: 30 */
  private int timeoutSeconds = 30;
  /** 闪屏时间，默认值：2 */
  private int flashScreenTime = 2;
  /** 专题软件个数，默认值: -1 */
  private int topicSoftNumber = -1;
  /** 广告条目分页大小，默认值: 10 */
  private int adItemPageSize = 10;
  /** 专题软件列表分页大小，默认值: 20 */
  private int topicSoftPageSize = 20;
  /** 软件评论列表分页大小（列表显示每页评论数） */
  private int softEvaluatingPageSize = 20;
  /** 下载线程数 */
  private int downloadThreadNumber = 1;
  /** 要显示更新数字的最小值，默认值: 80 */
  private int minUpdateNumber = 80;
  /** 轮询搜索提示 */
  private int searchHintTime = 4000;
  /** 搜索最大页数，默认值: 6 */
  private int maxSearchPage = 6;
  /**
   * Default 50, replaced in loadPreferences by the stored "FixTopicSoftFetch" value when that key
   * exists.
   */
  private int fixTopicSoftFetch = 50;
  /** 定时刷新默认值: 360 */
  private int timedRefreshInterval = 360;
  /** 广告闪屏时间，默认值: 3 */
  private int adFlashScreenTime = 3;
  private int reportCacheSize = 5;
  /**
   * True only when the stored "GameAdPositionSdkAccess" int equals 1; any other stored number
   * gives false.
   */
  private boolean gameAdPositionSdkAccess = false;
  /**
   * Assigned in loadPreferences, which the constructor runs first, so every setter and file-backed
   * getter can use it; a reload replaces it with a fresh handle to the same file.
   */
  private SharedPreferences preferences;
  private boolean allPageGray = false; //是否全部页面灰调
  private String allowInstallPkgName = "cn.dradaria.gamelauncher"; // 允许其他apk安装的包名
  private int appMode = 0;// appMode 默认0
  /**
   * Comma-separated SoC names from the "SOC_LIST" config; an empty string makes getSocList fall
   * back to the bundled resource array.
   */
  private String socList64bit = "";
  private String noSupport32bitSocList = "";
  private boolean showMiniGameTab = false;
  /**
   * Returned by getCachedList when set; a null value is reported as an empty list.
   */
  private List<String> cachedList;

  /**
   * 分割成List类型
   */
  private List<String> splitToList(String string) {
    // A fresh list is returned even for null or empty input, so callers can test isEmpty instead
    // of checking for null.
    List<String> result = new ArrayList<>();
    if (string == null || string.isEmpty()) {
      return result;
    }
    String[] split = string.split(",");
    for (String str : split) {
      // Empty pieces are dropped, so "a,,b" yields [a, b] and a lone "," yields an empty list.
      if (!TextUtils.isEmpty(str)) {
        result.add(str);
      }
    }
    return result;
  }

  public static int initFlag;

  static {
    Runtime.getRuntime().availableProcessors(); //Returns the number of processors available to the Java
    initFlag = 0;
  }

  /**
   * Loading in the constructor needs AppContext.getInstance() to return the running application,
   * since loadPreferences opens the file through it.
   */
  protected AppConfigImpl() {
    loadPreferences();
  }

  public boolean isGameAdPositionSdkAccess() {
    return gameAdPositionSdkAccess;
  }

  public void setAllPageGray(boolean allPageGray) {
    this.allPageGray = allPageGray;
    // The field changes at once, and apply() queues the disk write, so a later loadPreferences
    // reads back the same value.
    preferences.edit().putBoolean("allPageGray", allPageGray).apply();
  }

  public void setFirstPageGray(boolean firstPageGray) {
    // Only the file holds this flag; no field caches it.
    preferences.edit().putBoolean("firstPageGray", firstPageGray).apply();
  }

  private int getFixTopicSoftSize() {
    // Tablets get 10 and other devices 8; the result serves only as the default for the
    // "FixTopicSoftSize" key.
    if (DeviceUtils.isTablet()) {
      return 10;
    } else {
      return 8;
    }
  }

  /**
   * 默认64位的soc
   */
  private List<String> getDefaultSocList() {
    return Arrays.asList(
        AppContext.getInstance().getResources().getStringArray(R.array.bit_type_64_specific_soc));
  }

  @Override
  public List<String> getSocList() {
    // For example, a stored "x,y" returns [x, y]; an empty or all-comma value returns the resource
    // list instead.
    List<String> socList = splitToList(socList64bit);
    if (socList.isEmpty()) {
      return getDefaultSocList();
    }
    return socList;
  }

  private void loadPreferences() {
    Application application = AppContext.getInstance();
    if (application instanceof Context) {
      // The file is opened through the instrumentation wrapper under the name "preference" in
      // private mode; the remote-config callbacks below open the same name, so they all write to
      // one file.
      preferences =
          XMLParseInstrumentation.getSharedPreferences(
              application, "preference", Context.MODE_PRIVATE);
    } else {
      preferences = application.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }
    // Each read passes the field's current value as the default, so a missing key keeps the
    // earlier value: the initializer on first load, or the last loaded value on a reload. TimeOut
    // is held in seconds.
    timeoutSeconds = preferences.getInt("TimeOut", timeoutSeconds);
    flashScreenTime = preferences.getInt("FlashScreenTime", flashScreenTime);
    topicSoftNumber = preferences.getInt("TopicSoftNumber", topicSoftNumber);
    adItemPageSize = preferences.getInt("AdItemPageSize", adItemPageSize);
    topicSoftPageSize = preferences.getInt("TopicSoftPageSize", topicSoftPageSize);
    softEvaluatingPageSize =
        preferences.getInt("SoftEvaluatingPageSize", softEvaluatingPageSize);
    downloadThreadNumber =
        preferences.getInt("DownloadThreadNumber", downloadThreadNumber);
    minUpdateNumber = preferences.getInt("MinUpdateNumber", minUpdateNumber);
    searchHintTime = preferences.getInt("search_hint_time", searchHintTime);
    maxSearchPage = preferences.getInt("MaxSearchPageNew", maxSearchPage);
    preferences.getInt("FixTopicSoftSize", getFixTopicSoftSize());
    fixTopicSoftFetch =
        preferences.getInt("FixTopicSoftFetch", fixTopicSoftFetch);
    String cdnList = preferences.getString("CdnList", "");
    if (!TextUtils.isEmpty(cdnList)) {
      Arrays.asList(cdnList.split(","));
    }
    timedRefreshInterval =
        preferences.getInt("TimedRefresh", timedRefreshInterval);
    adFlashScreenTime = preferences.getInt("AdFlashScreenTime", adFlashScreenTime);
    reportCacheSize = preferences.getInt("ReportCacheSize", reportCacheSize);
    // 是否静默安装
    int isGameSilentDistribute =
        preferences.getInt("GameSilentDistribute", 0);
    // 是否是AB测试
    int isGameAbTest = preferences.getInt("GameAbTest", 0);
    // A missing key defaults to 1, so ad position access is on until the file says otherwise.
    gameAdPositionSdkAccess =
        preferences.getInt("GameAdPositionSdkAccess", 1)
            == 1;
    int isScoreAccess = preferences.getInt("ScoreAccess", 1);
    int isMiArrive = preferences.getInt("MiArrive", 1);
    int identityType = preferences.getInt("IdentityType", 1);
    int project = preferences.getInt("Project", 1);
    int acl = preferences.getInt("Acl", 1);
    int networkType = preferences.getInt("NetworkType", 1);
    preferences.getBoolean("showDownloadNumber", true);

    //首页灰调
    preferences.getBoolean("firstPageGray", false);
    // The all-page gray flag defaults to off when the key has never been written.
    allPageGray = preferences.getBoolean("allPageGray", false);
    appMode = preferences.getInt("appMode", 0); //默认0
    // The stored key names differ from the remote config field names; the SOC_LIST callback writes
    // these exact keys.
    socList64bit = preferences.getString("notify_64bit_soc_list", "");
    noSupport32bitSocList =
        preferences.getString("no_support_32bit_soc_list", "");
    allowInstallPkgName =
        preferences.getString("ALLOW_INSTALL_APP_PKG_NAME", "cn.dradaria.gamelauncher");
    // Read here under IS_SHOW_MINI_GAME, the key the showMiniGameInBottomTab callback writes.
    showMiniGameTab = preferences.getBoolean("IS_SHOW_MINI_GAME", false);
  }


  /**
   * Sends five separate requests; each has its own callback, and none depends on another's result.
   */
  @Override
  public void fetchRemoteConfigs() {
    ConfigCenter.getInstance().init(new RequestCallback() {

      @Override
      public void onSuccess(Object data, String from) {
        // Re-reads every key so the fields match the file once the config center reports success;
        // values set earlier by the setters survive because they were persisted too.
        loadPreferences();
        try {
          Logger.d("getPreference, ad position access: " + isGameAdPositionSdkAccess());
        } catch (Exception e) {
          Logger.d("init ad manager error: " + e.toString());
          // Storing 2 makes the next load compute false as well, because the stored value must
          // equal 1 for access to be on.
          gameAdPositionSdkAccess = false;
          preferences.edit().putInt("GameAdPositionSdkAccess", 2).apply();
        }
      }

      @Override
      public void onError(AppException error, String from) {
      }
    });

    // 获取页面灰调显示配置
    ConfigCenter.getInstance()
        .getConfig("APP_DISPLAY_VISUAL_CONFIG", null, new RequestCallback() {

          @Override
          public void onSuccess(Object data, String from) {
            Logger.i("ConfigMgrImp", "getCommonConfigAsJsonObj onSuccess  " + data);
            try {
              if (data != null) {
                JSONObject config = (JSONObject) data;
                String visualConfig = config.optString("VisualConfig");
                Logger.i("ConfigMgrImp", "getCommonConfigAsJsonObj onSuccess  visualConfig" + visualConfig);
                // "first_page_gray" sets the first-page flag and clears the all-page flag.
                if (TextUtils.equals("first_page_gray", visualConfig)) {
                  setFirstPageGray(true);
                  setAllPageGray(false);
                } else if (TextUtils.equals("all_page_gray", visualConfig)) {
                  // "all_page_gray" turns the all-page flag on and leaves the stored first-page
                  // flag as it was.
                  setAllPageGray(true);
                } else {
                  // Any other value, including an empty string from a missing key, clears both
                  // flags.
                  setFirstPageGray(false);
                  setAllPageGray(false);
                }
              } else {
                setFirstPageGray(false);
                setAllPageGray(false);
              }
            } catch (Exception e) {
              Logger.e("ConfigMgrImp", "getCommonConfigAsJsonObj error " + e.getMessage());
              setFirstPageGray(false);
              setAllPageGray(false);
            } finally {
              // The finally block dismisses the loading indicator whatever path onSuccess takes;
              // onError dismisses it separately.
              AppContext.getInstance().dismissLoading();
            }
          }

          @Override
          public void onError(AppException error, String from) {
            Logger.e("ConfigMgrImp", "getCommonConfigAsJsonObj onError " + error.getMessage());
            setFirstPageGray(false);
            setAllPageGray(false);
            AppContext.getInstance().dismissLoading();
          }
        });

    //添加允许安装的apk包名
    ConfigCenter.getInstance()
        .getConfig("APK_INSTALL_PKG_WHITE", null, new RequestCallback() {

          @Override
          public void onSuccess(Object data, String from) {
            try {
              // Null data makes optString throw, and the catch below logs it. The field and
              // stored value then keep their previous contents.
              JSONObject config = (JSONObject) data;
              // A response without the key stores the built-in launcher package name, the same
              // default loadPreferences uses.
              allowInstallPkgName = config.optString("WhiteConfigForNeoGame", "cn.dradaria.gamelauncher");
              Application application = AppContext.getInstance();
              SharedPreferences sharedPreferences =
                  application instanceof Context
                      ? XMLParseInstrumentation.getSharedPreferences(
                          application, "preference", Context.MODE_PRIVATE)
                      : application.getSharedPreferences("preference", Context.MODE_PRIVATE);
              sharedPreferences.edit()
                  .putString(
                      "ALLOW_INSTALL_APP_PKG_NAME", allowInstallPkgName)
                  .apply();
            } catch (Exception e) {
              Logger.e("ConfigMrgImp", "load config failed.[APK_INSTALL_PKG_WHITE]" + e.getMessage());
            }
          }

          @Override
          public void onError(AppException error, String from) {
            Logger.e("ConfigMgrImp", from + "," + error.getMessage());
          }
        });

    //64位的soc列表
    ConfigCenter.getInstance()
        .getConfig("SOC_LIST", null, new RequestCallback() {

          @Override
          public void onSuccess(Object data, String from) {
            try {
              JSONObject config = (JSONObject) data;
              // A missing key stores an empty string, which later sends getSocList to the resource
              // defaults.
              socList64bit = config.optString("64bitSocList", "");
              Application application = AppContext.getInstance();
              SharedPreferences sharedPreferences =
                  application instanceof Context
                      ? XMLParseInstrumentation.getSharedPreferences(
                          application, "preference", Context.MODE_PRIVATE)
                      : application.getSharedPreferences("preference", Context.MODE_PRIVATE);
              sharedPreferences.edit()
                  .putString(
                      "notify_64bit_soc_list", socList64bit).apply();
              // The two lists are handled one after the other; if a later step throws, the earlier
              // field and stored value are already updated.
              noSupport32bitSocList = config.optString("noSupport32bitSocList", "");
              Application secondApplication = AppContext.getInstance();
              SharedPreferences secondPreferences =
                  secondApplication instanceof Context
                      ? XMLParseInstrumentation.getSharedPreferences(
                          secondApplication, "preference", Context.MODE_PRIVATE)
                      : secondApplication.getSharedPreferences("preference", Context.MODE_PRIVATE);
              secondPreferences.edit()
                  .putString(
                      "no_support_32bit_soc_list", noSupport32bitSocList)
                  .apply();
              // Runs only after both lists are stored, and its result is handed to AppContext.
              AppContext.getInstance()
                  .setSpecificSocDevice(AppUtils.isSpecificSocDevice(AppContext.getInstance()));
            } catch (Exception e) {
              Logger.e("ConfigMgrImp", "SOC_LIST,load config failed.[SOC_LIST]" + e.getMessage());
            }
          }

          @Override
          public void onError(AppException error, String from) {
            Logger.e("ConfigMgrImp", "SOC_LIST," + from + "," + error.getMessage());
          }
        });

    //是否显示小游戏bottom item
    ConfigCenter.getInstance()
        .getConfig("showMiniGameInBottomTab", null, new RequestCallback() {

          @Override
          public void onSuccess(Object data, String from) {
            try {
              JSONObject config = (JSONObject) data;
              // A missing key gives false, which hides the tab.
              showMiniGameTab = config.optBoolean("showQqMiniGameInBottomTab", false);
              Application application = AppContext.getInstance();
              SharedPreferences sharedPreferences =
                  application instanceof Context
                      ? XMLParseInstrumentation.getSharedPreferences(
                          application, "preference", Context.MODE_PRIVATE)
                      : application.getSharedPreferences("preference", Context.MODE_PRIVATE);
              sharedPreferences.edit()
                  .putBoolean(
                      "IS_SHOW_MINI_GAME", showMiniGameTab)
                  .apply();
            } catch (Exception e) {
              Logger.e("ConfigMgrImp", "showMiniGameInBottomTab,load config failed." + e.getMessage());
            }
          }

          @Override
          public void onError(AppException error, String from) {
            Logger.e("ConfigMgrImp", "showMiniGameInBottomTab," + from + "," + error.getMessage());
          }
        });
  }

  /**
   * 是否全部页面灰调
   */
  @Override
  public boolean isAllPageGray() {
    return allPageGray;
  }

  @Override
  public int getTimeoutMillis() {
    // Stored seconds become milliseconds; the default 30 gives 30000.
    return timeoutSeconds * 1000;
  }

  @Override
  public void setNoRemindCreateShortcut(boolean hasTip) {
    preferences
        .edit()
        .putBoolean("NO_REMIND_CREATE_SHORTCUT", hasTip)
        .apply();
  }

  @Override
  public boolean isNoRemindCreateShortcut() {
    // Reads the file on each call, so the value reflects the latest setNoRemindCreateShortcut
    // call.
    return preferences.getBoolean("NO_REMIND_CREATE_SHORTCUT", false);
  }

  @Override
  public boolean isStandaloneMode() {
    // Only mode 1 counts as standalone; the default 0 and any other value do not.
    return appMode == 1;
  }

  @Override
  public void setAppMode(int appMode) {
    this.appMode = appMode;
    preferences.edit().putInt("appMode", appMode).apply();
  }

  /**
   * 返回下载线程数：存储的模式为0时根据电池温度自动决定，否则直接返回存储的值。
   */
  @Override
  public int getDownloadThreadNumber() {
    // A stored mode of 0 chooses the count from battery temperature; any other mode is returned as
    // the count itself.
    if (getDownloadThreadMode() == 0) {
      IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      // Passing a null receiver returns the current sticky battery intent without registering
      // anything.
      Intent batteryStatus = AppContext.getInstance().registerReceiver(null, iFilter);
      int temperature =
          batteryStatus != null
              ? batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
              : -1;
      Logger.i("ConfigMgrImp", "getDownloadThreadNumber, temperature:" + temperature);
      // The extra is in tenths of a degree Celsius, so 350 means 35.0 °C. For example, 340 gives 3
      // threads, 365 gives 2, 390 gives 1, and a missing intent (-1) gives 3.
      if (temperature < 350) {
        return 3;
      } else if (temperature > 380) {
        return 1;
      } else {
        return 2;
      }
    }
    return getDownloadThreadMode();
  }

  @Override
  public List<String> getCachedList() {
    if (cachedList == null) {
      // The new empty list is not stored, so each call while the field is null returns a different
      // instance.
      return new ArrayList<>();
    }
    return cachedList;
  }

  public int getDownloadThreadMode() {
    // A missing key gives mode 1, so by default getDownloadThreadNumber returns 1 without checking
    // the battery.
    return preferences.getInt("download_thread_mode", 1);
  }
}
