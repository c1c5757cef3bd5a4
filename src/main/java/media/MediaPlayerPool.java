/*
 * Holds one lazily created instance with an empty LinkedList of MediaPlayer objects. getInstance
 * uses a second null check under the class lock, so it creates the instance at most once.
 */
package media;

import android.media.MediaPlayer;

import java.util.LinkedList;

public class MediaPlayerPool {
    public static MediaPlayerPool instance;
    public final LinkedList<MediaPlayer> mediaPlayers = new LinkedList<>();

    public static MediaPlayerPool getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerPool.class) {
                if (instance == null) {
                    instance = new MediaPlayerPool();
                }
            }
        }
        return instance;
    }
}
