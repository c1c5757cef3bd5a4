package analytics;

import android.content.Context;

import java.util.Map;

import statutil.DebugLog;
import statutil.LogTag;

public class ReyunSdk {

    private static ReyunSdk instance;

    /**
     * Runs once, on the first getInstance call, to set the tracker's base URL.
     */
    private ReyunSdk(){
        Tracker2.getInstance().updateBaseUrl();
    }

    /**
     * Locks on every call, not only the first.
     */
    public static ReyunSdk getInstance(){
        synchronized (ReyunSdk.class){
            if(instance == null) {
                instance = new ReyunSdk();
            }
        }
        return instance;
    }


    /**
     * Static, so the environment can be set before the singleton exists.
     */
    public static void setListener(Environment2 environment){
        Tracker2.setEnvironment(environment);
    }

    public void init(Context context, String appId, String channel, String version, String extra) {
        Tracker2 tracker2 = Tracker2.getInstance();
        // Both toggles are always passed as On; callers of this method cannot change them.
        // appId is also the key the server knows the app by (the form's app_id); extra is the
        // account id, null for a visitor.
        tracker2.version = version;
        tracker2.init(context, appId, appId, channel, ToggleState.On, ToggleState.On, extra);
    }

    public void setDebugMode(boolean enabled) {
        Tracker2.getInstance().setDebugMode(enabled);
    }

    public void setReportEnabled(boolean enabled) {
        Tracker2.getInstance().setSwitchOn(enabled);
    }

    public void setAutoTrack(boolean enabled) {
        Tracker2.getInstance().setDebugEnabled(enabled);
    }

    public void trackEvent(String eventName, Map<String, Object> properties) {
        Tracker2 tracker2 = Tracker2.getInstance();
        tracker2.trackEvent(eventName, null, null, properties, tracker2.getAccountId());
    }

    public void setUserId(String userId) {
        Tracker2.getInstance().trackProfile(userId, null);
    }

    public void startSession(String sessionName) {
        DebugLog.info(LogTag.TAG, "trackSessionStart sessionName:"+sessionName);
        Tracker2.getInstance().trackSessionStart(sessionName);
    }

    public enum ToggleState {
        Off,
        On
    }
    public enum Environment2 {
        Release, Dev, Test, Debug
    }
}
