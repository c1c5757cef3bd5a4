/*
 * Stand-in for the QQ mini-game SDK's browser page (BaseBrowserFragment), with the obfuscated members
 * its web clients call: the title view, the file-chooser helper it keeps, page-finish and close.
 */
package com.tencent.qqmini.sdk.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.qqmini.sdk.launcher.ui.MiniBaseFragment;

public class BaseBrowserFragment extends MiniBaseFragment {
    public TextView mTitleView;
    private Object fileChooserHelper;

    @SuppressWarnings("unchecked")
    public static <T> T qm_a(BaseBrowserFragment fragment) {
        return (T) fragment.fileChooserHelper;
    }

    public static void qm_a(BaseBrowserFragment fragment, Object helper) {
        fragment.fileChooserHelper = helper;
    }

    // The page asked to close its window.
    public void qm_a(WebView webView) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // A page finished loading.
    public void qm_a(WebView webView, String url) {
    }
}
