/*
 * Holds one shared handler bound to the main looper, created when the class is loaded.
 */
package f5;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class UiHandlerHolder {
    private UiHandlerHolder() {
    }

    public static final Handler handler = new Handler(Looper.getMainLooper());
}
