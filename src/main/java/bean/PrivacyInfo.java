/*
 * Reads version and content from the server JSON, with missing fields becoming 0 and an empty
 * string. The policy counts as new only when its version is above the agreed one.
 */
package bean;

import org.json.JSONObject;

/**
 * The latest privacy policy as the server gives it, measured against the version the user last
 * agreed to.
 */
public class PrivacyInfo {
    private final int version;
    private final String content;
    private final boolean isNew;

    public PrivacyInfo(JSONObject data, int agreedVersion) {
        version = data.optInt("version");
        content = data.optString("content");
        // Strictly greater: version 5 against agreed 5 is not new, while 6 against 5 is.
        isNew = version > agreedVersion;
    }

    /** The policy text when it is newer than the agreed one, null when nothing new is to be shown. */
    public Object getPrivacy() {
        return isNew ? content : null;
    }
}
