/*
 * Parses comma-separated key:type text into VersionEntry objects and keeps the raw text, a default
 * type and a version code.
 */
package version;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A version map: its text "key:type,key:type", the entries read from it, the type used for keys
 * it lacks and the code of the map's version.
 */
public class VersionMap {
    private String mapString = "";
    private final List<VersionEntry> entries = new ArrayList<>();
    private String defaultType = "";
    private int versionCode;

    public void setMapString(String mapString) {
        this.mapString = mapString == null ? "" : mapString;
        entries.clear();
        // Each parse starts from an empty list. For "a:1, b : 2,c,:x" the entries are a/1 and b/2;
        // "c" has no colon and ":x" has an empty key, so both are skipped. Null or empty text
        // yields no entries.
        for (String pair : this.mapString.split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                entries.add(new VersionEntry(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim()));
            }
        }
    }

    public String getMapString() {
        return mapString;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = TextUtils.isEmpty(defaultType) ? "" : defaultType;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public Collection<VersionEntry> getEntries() {
        return entries;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
