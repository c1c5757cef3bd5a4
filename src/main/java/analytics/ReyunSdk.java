/*
 * Public facade that forwards each call to the shared TrackerCore and keeps one lazily created
 * instance, whose construction refreshes TrackerCore's base URL. setEnvironment is static, so
 * calling it neither creates the facade nor touches the base URL.
 */
package analytics;

import android.content.Context;

import java.util.Map;

import statutil.DebugLog;
import statutil.LogTag;

public class ReyunSdk {

    private static ReyunSdk instance;

    private ReyunSdk(){
        TrackerCore.getInstance().updateBaseUrl();
    }

    public static ReyunSdk getInstance(){
        // Locking on the class stops two threads from each building an instance and calling
        // updateBaseUrl twice.
        synchronized (ReyunSdk.class){
            if(instance == null) {
                instance = new ReyunSdk();
            }
        }
        return instance;
    }


    public static void setEnvironment(Environment environment){
        TrackerCore.setEnvironment(environment);
    }

    public void init(Context context, String appId, String channel, String version, String accountId) {
        TrackerCore tracker = TrackerCore.getInstance();
        // Both toggles are always passed as On; callers of this method cannot change them.
        // appId is also the key the server knows the app by (the form's app_id); accountId is
        // null for a visitor.
        tracker.version = version;
        tracker.init(context, appId, appId, channel, ToggleState.On, ToggleState.On, accountId);
    }

    public void setDebugMode(boolean enabled) {
        TrackerCore.getInstance().setDebugMode(enabled);
    }

    public void setReportEnabled(boolean enabled) {
        TrackerCore.getInstance().setSwitchOn(enabled);
    }

    public void setAutoTrack(boolean enabled) {
        TrackerCore.getInstance().setDebugEnabled(enabled);
    }

    public void trackEvent(String eventName, Map<String, Object> properties) {
        TrackerCore tracker = TrackerCore.getInstance();
        // The event is attributed to whatever account the core holds at call time; the two nulls
        // leave those arguments unset.
        tracker.trackEvent(eventName, null, null, properties, tracker.getAccountId());
    }

    public void setUserId(String userId) {
        // Sends the id to trackProfile with null as the second argument.
        TrackerCore.getInstance().trackProfile(userId, null);
    }

    public void startSession(String sessionName) {
        DebugLog.info(LogTag.TAG, "trackSessionStart sessionName:"+sessionName);
        TrackerCore.getInstance().trackSessionStart(sessionName);
    }

    public enum ToggleState {
        Off,
        On
    }
    public enum Environment {
        Release, Dev, Test, Debug
    }
}
