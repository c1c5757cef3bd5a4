/*
 * Passes the token from a successful, non-null result to the fragment's qm_b. optString gives an
 * empty string when the key is absent, and failed results are ignored.
 */
package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.ui.MainPageFragment;

import org.json.JSONObject;

public class MainPageTokenCallback implements AsyncResult {
    public final MainPageFragment fragment;

    public MainPageTokenCallback(MainPageFragment mainPageFragment) {
        this.fragment = mainPageFragment;
    }

    @Override
    public void onReceiveResult(boolean isSuccess, JSONObject result) {
        if (isSuccess && result != null) {
            this.fragment.qm_b(result.optString("token"));
        }
    }
}
