/*
 * ImageCacheHelper posts each call to the UI handler, so implementations may touch views directly.
 */
package app.drawable;

import android.graphics.Bitmap;

/**
 * The result of an ImageLoadTask, delivered on the main thread.
 */
public interface LoadCallback {
    void onSuccess(Bitmap bitmap);

    void onError(LoadError error);
}
