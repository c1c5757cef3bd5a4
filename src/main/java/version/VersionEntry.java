/*
 * Holds the key and type parsed from one pair; only the key has a getter.
 */
package version;

/**
 * One "key:type" pair of a version map.
 */
public class VersionEntry {
    private final String key;
    private final String type;

    public VersionEntry(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }
}
