/* Stand-in for the Bonree APM agent's JSONObject hook: returns the object's own text. */
package com.bonree.sdk.agent.engine.external;

import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
