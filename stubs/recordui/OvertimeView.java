/* Stand-in for the QQ mini-game SDK's recording-overtime view (OvertimeView): the screenshot; a tap asks to hide it. */
package recordui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class OvertimeView extends RelativeLayout {
    private final ImageView snapshot;

    public interface ClickListener {
        void hideOvertimeView();
    }

    public OvertimeView(Context context) {
        super(context);
        snapshot = new ImageView(context);
        addView(snapshot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setClickListener(ClickListener listener) {
        setOnClickListener(v -> listener.hideOvertimeView());
    }

    public void setScreenSnapshot(Bitmap bitmap) {
        snapshot.setImageBitmap(bitmap);
    }
}
