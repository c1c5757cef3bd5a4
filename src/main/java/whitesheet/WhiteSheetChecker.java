/*
 * Reports a checkwhite event with the app key and channel through a one-off tracker, then, if
 * asked, answers the caller from the stored result.
 */
package whitesheet;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.TrackerCore;
import analytics.TrackerFactory;
import callback.ResultCallback;
import deviceinfo.DeviceInfo;
import statutil.DebugLog;

/**
 * Asks the stat server whether this device is on the white sheet.
 */
public class WhiteSheetChecker {

    /**
     * Sends the "checkwhite" call (appKey under keyName, and the channel) and waits for it, so
     * call it off the main thread. The answer is stored for DeviceInfo.getWhiteSheetResult;
     * with needCallback the callback gets it too.
     */
    public static void checkWhiteSheet(Context context, String appKey, String keyName, String channelId,
                                       ResultCallback callback, boolean needCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put(keyName, appKey);
            params.put("channelid", channelId);
        } catch (JSONException e) {
            // A JSON error is only logged; the event is still sent with whatever fields were
            // already set.
            DebugLog.logException(e);
        }
        TrackerFactory.create(TrackerCore.getInstance()).trackOnce("checkwhite", params);
        if (needCallback && callback != null) {
            // Any non-zero stored result counts as being on the sheet; the second argument is
            // always null.
            callback.onResult(DeviceInfo.getWhiteSheetResult(context) != 0, null);
        }
    }
}
