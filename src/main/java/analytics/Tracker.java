package analytics;

import org.json.JSONObject;

/**
 * Implementations come from TrackerFactory, which wraps a TrackerCore in a TrackerImpl.
 */
public interface Tracker {
    void track(String eventName, JSONObject properties, boolean isTrackOnce);

    void trackOnce(String eventName, JSONObject properties);

    void release();
}
