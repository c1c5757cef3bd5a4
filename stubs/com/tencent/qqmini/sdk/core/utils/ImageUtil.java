/* Stand-in for the QQ mini-game SDK's image helper (ImageUtil), on BitmapFactory. */
package com.tencent.qqmini.sdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
    public static Bitmap getLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
