/* Stand-in for the QQ mini-game SDK's guide bubble (GuideBubbleView): a text bubble; the arrow (b) is not drawn. */
package com.tencent.qqmini.minigame.ui;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GuideBubbleView extends RelativeLayout {
    private final TextView contentView;

    public GuideBubbleView(Context context) {
        super(context);
        contentView = new TextView(context);
        addView(contentView);
    }

    // Arrow position and offset.
    public void b(int arrowPosition, int offset) {
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
