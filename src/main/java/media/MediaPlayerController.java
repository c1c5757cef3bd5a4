/*
 * Declares the playback contract for a media player: state queries, lifecycle calls from prepare
 * through release, and setters for source, volume, speed, pitch, looping and autoplay. Events go
 * to a PlayerListener.
 */
package media;

public interface MediaPlayerController {
    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    boolean isPrepared();

    boolean isReleased();

    boolean isMuted();

    double getVolume();

    void prepare();

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    void setMuted(boolean muted);

    void setDataSource(String url);

    void setVolume(float volume);

    void setSpeed(float speed);

    void seekTo(int position);

    float getSpeed();

    void setLooping(boolean looping);

    void setPitch(float pitch);

    void setListener(PlayerListener listener);

    void setAutoPlay(boolean autoPlay);

    boolean isPaused();
}
