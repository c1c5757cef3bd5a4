/* Stand-in for Glide's MemorySizeCalculator: default sizes from the screen's pixel count. */
package com.bumptech.glide.load.engine.cache;

import android.content.Context;
import android.util.DisplayMetrics;

public class MemorySizeCalculator {
    private final int screenBytes;

    MemorySizeCalculator(int screenBytes) {
        this.screenBytes = screenBytes;
    }

    /** Four screens of ARGB_8888 bitmaps. */
    public int getBitmapPoolSize() {
        return screenBytes * 4;
    }

    /** Two screens of ARGB_8888 bitmaps. */
    public int getMemoryCacheSize() {
        return screenBytes * 2;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MemorySizeCalculator build() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // No upper bound here, while Glide shrinks both sizes to fit a share of the app's
            // memory class.
            return new MemorySizeCalculator(metrics.widthPixels * metrics.heightPixels * 4);
        }
    }
}
