/* Stand-in for the QQ mini-game SDK's playback surface callback: once the surface exists, the view's player plays the file on it, looping. */
package recordui;

import android.view.SurfaceHolder;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

import java.io.IOException;

public class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    private final RecordView view;
    private final String path;

    public PlayerSurfaceCallback(RecordView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (view.mediaPlayer == null) {
            return;
        }
        try {
            view.mediaPlayer.setDataSource(path);
            view.mediaPlayer.setDisplay(holder);
            view.mediaPlayer.setLooping(true);
            view.mediaPlayer.prepare();
            view.mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            QMLog.e("RecordView", "cannot play " + path, e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
