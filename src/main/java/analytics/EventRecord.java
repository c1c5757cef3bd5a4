/*
 * Mutable record of one event: name, properties, timestamp and duration.
 */
package analytics;

import java.util.Map;

public class EventRecord {

    public String eventName;
    public Map<String, Object> properties;
    public long timestamp;
    public long duration;
}
