package cn.dradaria.neostore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The store's WebView; pages reach it as the JS object "neoStoreJSBridge".
 */
public class BridgeWebView extends WebView {
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Results of activities the page started. The hosting fragment's chrome client starts none
     * (no file chooser), so there is nothing to hand back yet.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
