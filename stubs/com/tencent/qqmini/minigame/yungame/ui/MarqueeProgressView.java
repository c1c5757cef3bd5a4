/* Stand-in for the QQ mini-game SDK's cloud-game marquee progress (MarqueeProgressView): an indeterminate progress bar. */
package com.tencent.qqmini.minigame.yungame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MarqueeProgressView extends ProgressBar {
    public MarqueeProgressView(Context context) {
        this(context, null);
    }

    public MarqueeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
