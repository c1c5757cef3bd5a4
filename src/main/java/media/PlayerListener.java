/*
 * Callbacks for playback events; only onError carries a value, an integer code.
 */
package media;

public interface PlayerListener {
    void onError(int code);

    void onReady();

    void onBuffering();

    void onPrepared();

    void onStarted();

    void onPause();

    void onResumed();

    void onStop();

    void onProgress();

    void onCompleted();
}
