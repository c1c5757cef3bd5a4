/*
 * Keeps the VersionMap used by the app in memory together with its copy in preferences.
 * loadVersionMapAsync reads the map string, version code and default type from a bundled XML
 * resource on a background task and stores them. It then calls applyVersionMap(null), which
 * reloads the in-memory map from preferences; a caller can also pass a filled VersionMap to
 * applyVersionMap directly. Both paths share the preference keys version_code, version_map and
 * default_type.
 */
package app.core;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;

import task.BackgroundTask;
import version.VersionEntry;
import version.VersionMap;

import java.util.Comparator;

public class VersionMapManager {
    private static VersionMapManager instance;

    private VersionMap versionMap;

    private VersionMapManager() {
        new Comparator<VersionEntry>() {
            @Override
            public int compare(VersionEntry o1, VersionEntry o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        };
        versionMap = new VersionMap();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static VersionMapManager getInstance() {
        synchronized (VersionMapManager.class) {
            if (instance == null) {
                instance = new VersionMapManager();
            }
        }
        return instance;
    }

    /**
     * Fills the current map from preferences, using empty strings when nothing has been stored
     * yet.
     */
    private void loadFromPrefs() {
        if (versionMap == null) {
            versionMap = new VersionMap();
        }
        String mapString = PrefsUtil.getString("version_map", "");
        String type = PrefsUtil.getString("default_type", "");
        versionMap.setMapString(mapString);
        versionMap.setDefaultType(type);
    }

    /**
     * Reads only the first attribute of each map, code and type start tag, whatever that attribute
     * is called, and the last occurrence of a tag wins. Nothing is stored unless a non-empty map
     * was found. A code that is not a number throws inside the loop, so no key is written.
     */
    public void loadVersionMapAsync() {
        BackgroundTask task = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                XmlResourceParser parser = null;
                try {
                    parser = AppContext.getContext().getResources().getXml(R.xml.init_permission);

                    int eventType = parser.getEventType();
                    String map = null;
                    String defaultType = null;
                    int versionCode = 0;

                    while (eventType != XmlResourceParser.END_DOCUMENT) {
                        if (eventType == XmlResourceParser.START_TAG) {
                            String name = parser.getName();
                            if (TextUtils.equals(name, "map")) {
                                map = parser.getAttributeValue(0);
                            } else if (TextUtils.equals(name, "code")) {
                                versionCode = Integer.parseInt(parser.getAttributeValue(0));
                            } else if (TextUtils.equals(name, "type")) {
                                defaultType = parser.getAttributeValue(0);
                            }
                        }
                        parser.next();
                        eventType = parser.getEventType();
                    }
                    if (!TextUtils.isEmpty(map)) {
                        PrefsUtil.putInt("version_code", versionCode);
                        PrefsUtil.putString("version_map", map);
                        PrefsUtil.putString("default_type", defaultType);
                        // Passing null sends applyVersionMap down its load-from-preferences
                        // branch, so the in-memory map picks up the values just stored.
                        applyVersionMap(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        });
        task.start();
    }

    /**
     * A null or empty map only reloads from preferences; otherwise it replaces the current map. If
     * its version code differs from the stored one (stored 5, incoming 6), its map string and
     * default type are persisted. If the codes match, the incoming map's string and type are
     * overwritten with the stored values instead. With nothing stored, an incoming code of 0
     * counts as unchanged, and its string and type become empty.
     */
    public void applyVersionMap(VersionMap versionMap) {
        if (versionMap == null || versionMap.getEntries() == null || versionMap.getEntries().size() == 0) {
            loadFromPrefs();
            return;
        }
        this.versionMap = versionMap;

        int prevVersionCode = PrefsUtil.getInt("version_code", 0);
        int currVersionCode = this.versionMap.getVersionCode();

        if (prevVersionCode != currVersionCode) {
            PrefsUtil.putInt("version_code", currVersionCode);
            PrefsUtil.putString("version_map", versionMap.getMapString());
            PrefsUtil.putString("default_type", versionMap.getDefaultType());
        } else {
            String mapString = PrefsUtil.getString("version_map", "");
            String type = PrefsUtil.getString("default_type", "");
            versionMap.setMapString(mapString);
            versionMap.setDefaultType(type);
        }
    }
}
