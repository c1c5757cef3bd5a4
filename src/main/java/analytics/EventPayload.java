package analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EventPayload {
    public ArrayList<String> keys;
    public JSONArray payload;
    public List<String> values;

    /**
     * Stores the given references as they are; the lists and array are not copied.
     */
    public EventPayload(ArrayList<String> keys, JSONArray payload, List<String> values) {
        this.keys = keys;
        this.payload = payload;
        this.values = values;
    }
}
