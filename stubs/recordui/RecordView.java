/* Stand-in for the QQ mini-game SDK's recording playback view (RecordView): a surface for the player. */
package recordui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class RecordView extends FrameLayout {
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;

    public RecordView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
