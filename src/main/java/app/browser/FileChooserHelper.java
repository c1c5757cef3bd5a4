/*
 * Holds callback state set by the caller and starts picker or capture activities. Every failure
 * path ends in cancel.
 */
package app.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * Keeps a page's file-chooser request and starts the activity that answers it (request code
 * requestCode).
 */
public class FileChooserHelper {
    /**
     * Public fields are set by the caller before start. cancel only answers and clears
     * filePathsCallback.
     */
    public ValueCallback<Uri[]> filePathsCallback;
    public ValueCallback<Uri> filePathCallback;
    public int requestCode;
    public Uri cameraOutput;

    /** Opens the system file picker for the accepted MIME type (any type when empty). */
    public void showFileBrowser(Activity activity, String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        start(activity, intent);
    }

    public void start(Activity activity, Intent intent) {
        try {
            // The result comes back through the activity's onActivityResult with this request
            // code.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the page gets an empty answer instead of waiting.
            cancel();
        }
    }

    /** Gives the page an empty answer, so it can ask again. */
    public void cancel() {
        // The null check makes a second cancel do nothing.
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
            filePathsCallback = null;
        }
    }
}
