/*
 * Bundles row ids, a JSON array of events and event names so they move together.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EventPayload {
    public ArrayList<String> rowIds;
    public JSONArray events;
    public List<String> eventNames;

    /**
     * Stores the passed references as they are; nothing is copied.
     */
    public EventPayload(ArrayList<String> rowIds, JSONArray events, List<String> eventNames) {
        this.rowIds = rowIds;
        this.events = events;
        this.eventNames = eventNames;
    }
}
