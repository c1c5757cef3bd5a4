/*
 * Holds the code and data of the last body parsed into it.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The store API's answer {"code": int, "data": ...}; code 1 is success. A request parses its body
 * into the instance it was given, which its listener then reads.
 */
public class ApiResponse {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * A missing code becomes 0 and missing data becomes null, while an explicit null data stays
     * JSONObject.NULL; only a body that is not a JSON object throws. Parsing again overwrites both
     * fields.
     */
    public void parse(byte[] body) throws JSONException {
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        code = json.optInt("code");
        data = json.opt("data");
    }
}
