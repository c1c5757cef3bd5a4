/*
 * Handles WebChromeClient callbacks for a BaseBrowserFragment. It forwards window closing to the
 * fragment, logs page console errors, reports progress to WebViewInstrumentation, fills an empty
 * title view with the page title, and answers file input requests. For a file input it stores the
 * page's callback in the fragment's FileChooserHelper and picks a capture source from the capture
 * flag and the first accepted MIME type. It then shows either an ActionSheet offering that source
 * and the file browser, or the file browser alone. The helper and the listeners given to the sheet
 * carry the result back.
 */
package app.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.CamcorderOptionListener;
import app.browser.CameraOptionListener;
import app.browser.FileChooserCancelListener;
import app.browser.FileChooserHelper;
import app.browser.FileChooserSheetCallback;
import app.browser.MicrophoneOptionListener;
import sdkres.StringResources;
import app.widget.ActionSheet;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.ui.BaseBrowserFragment;

@Instrumented
public class BrowserChromeClient extends WebChromeClient {
    /**
     * Fragment whose title view, helper and window handling these callbacks use.
     */
    public final BaseBrowserFragment fragment;

    public BrowserChromeClient(BaseBrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }


    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        // Passes the closed web view on to the fragment.
        fragment.qm_a(webView);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR-level messages are logged, with their source and line number. Other levels
        // get only the default handling.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            QMLog.e("BaseBrowserFragment", "[minigame-webview] " + consoleMessage.message() + ", trace:" + consoleMessage.sourceId() + ", line:" + consoleMessage.lineNumber());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        WebViewInstrumentation.setProgressChanged(webView, newProgress);
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // A title already set on a visible title view is kept, and a hidden title view is never
        // filled.
        if (fragment.mTitleView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(fragment.mTitleView.getText())) {
            fragment.mTitleView.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // The helper is created on first use and kept on the fragment, so later file requests
        // reuse the same instance.
        if (BaseBrowserFragment.qm_a(fragment) == null) {
            BaseBrowserFragment.qm_a(fragment, new FileChooserHelper());
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            FileChooserHelper helper = BaseBrowserFragment.qm_a(fragment);
            boolean handled = true;
            if (valueCallback != null) {
                // Stored so the helper and its listeners can deliver the chosen files to the page
                // later.
                helper.filePathsCallback = valueCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = "";
                String firstAcceptType;
                if (acceptTypes != null && acceptTypes.length > 0) {
                    // Only the first accepted MIME type is used, e.g. ["image/png", "video/mp4"]
                    // gives "image/png"; none gives "".
                    firstAcceptType = acceptTypes[0];
                } else {
                    firstAcceptType = "";
                }
                // An enabled capture flag becomes "*", which matches none of the three source
                // names below, so the source is then taken from the MIME type. A disabled flag
                // gives "", which goes straight to the file browser.
                String capture = fileChooserParams.isCaptureEnabled() ? "*" : "";
                if (helper.filePathsCallback != null) {
                    // A pending callback from an earlier single-path request only produces a
                    // warning, and it is dropped a few steps below.
                    if (helper.filePathCallback != null) {
                        QMLog.w("FileChooserHelper",
                                "Caution: mFilePathCallback not null, Plz call doOnActivityResult in the onActivityResult method of caller");
                    }
                    // Resets the helper for the new multi-file request: it sets the request code
                    // and clears the single callback and any earlier camera output.
                    helper.requestCode = 10009;
                    helper.filePathCallback = null;
                    helper.cameraOutput = null;
                    if (firstAcceptType != null) {
                        // Lowercased so the contains checks below also match, for example,
                        // "IMAGE/PNG".
                        acceptType = firstAcceptType.toLowerCase();
                    }
                    String source = capture.toLowerCase();
                    if (!TextUtils.isEmpty(source)) {
                        int knownSource;
                        if (!"camera".equals(source) && !"camcorder".equals(source) && !"microphone".equals(source)) {
                            knownSource = 0;
                        } else {
                            knownSource = 1;
                        }
                        // When the capture value names no source, the source comes from the MIME
                        // type, e.g. "video/mp4" gives "camcorder". Any other type names no
                        // source, and the file browser below opens.
                        if (knownSource == 0) {
                            // No explicit capture source: derive it from the accepted MIME type
                            if (acceptType.contains("image/")) {
                                source = "camera";
                                knownSource = 1;
                            } else if (acceptType.contains("video/")) {
                                source = "camcorder";
                                knownSource = 1;
                            } else if (acceptType.contains("audio/")) {
                                source = "microphone";
                                knownSource = 1;
                            }
                        }
                        // Example: capture enabled with "video/mp4" gives the source "camcorder",
                        // so the sheet offers recording a video or browsing files.
                        if (knownSource != 0) {
                            ActionSheet sheet = ActionSheet.create(activity);
                            // Both the sheet callback and the cancel listener are given the
                            // helper, which holds the page's stored callback.
                            sheet.sheetCallback = new FileChooserSheetCallback(helper);
                            sheet.setOnCancelListener(new FileChooserCancelListener(helper));
                            ActionSheet.OnButtonClickListener buttonListener;
                            // Each source gets two buttons, its own capture action first and the
                            // file browser second. Its listener is built from the helper, the
                            // activity, the lowercased accept type and the sheet.
                            if (source.equals("camera")) {
                                sheet.addButton(activity.getString(StringResources.mini_sdk_take_a_picture), 0);
                                sheet.addButton(activity.getString(StringResources.mini_sdk_file_browser_title), 0);
                                buttonListener = new CameraOptionListener(helper, activity, acceptType, sheet);
                                sheet.onButtonClickListener = buttonListener;
                            } else if (source.equals("camcorder")) {
                                sheet.addButton(activity.getString(StringResources.mini_sdk_send_video_by_camera), 0);
                                sheet.addButton(activity.getString(StringResources.mini_sdk_file_browser_title), 0);
                                buttonListener = new CamcorderOptionListener(helper, activity, acceptType, sheet);
                                sheet.onButtonClickListener = buttonListener;
                            } else if (source.equals("microphone")) {
                                sheet.addButton(activity.getString(StringResources.mini_sdk_record_sound), 0);
                                sheet.addButton(activity.getString(StringResources.mini_sdk_file_browser_title), 0);
                                buttonListener = new MicrophoneOptionListener(helper, activity, acceptType, sheet);
                                sheet.onButtonClickListener = buttonListener;
                            }
                            sheet.show();
                            // Returning true tells the WebView that the stored callback will be
                            // answered later through the helper.
                            return handled;
                        }
                    }
                    // No capture source, so the file browser opens, filtered by acceptType.
                    helper.showFileBrowser(activity, acceptType);
                }
            } else {
                // A null callback cannot be answered, so false tells the WebView the request was
                // not taken.
                handled = false;
            }
            // Reached with true after the file browser opens, or with false for a null callback.
            return handled;
        }
        // Without an activity no sheet or browser can be opened, so the default WebChromeClient
        // handling is used.
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }
}
