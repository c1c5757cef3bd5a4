/*
 * Applies a like query result to a MainPageFragment. The like count and liked state are set on the
 * calling thread, and an attached MiniAppInfo is handed over on the UI thread. A failed result
 * changes nothing.
 */
package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.utils.AppBrandTask;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MainPageFragment;

import org.json.JSONObject;

public class MainPageLikeCallback implements AsyncResult {
    public final MainPageFragment fragment;

    public MainPageLikeCallback(MainPageFragment mainPageFragment) {
        this.fragment = mainPageFragment;
    }

    @Override
    public void onReceiveResult(boolean isSuccess, JSONObject result) {
        if (isSuccess) {
            final int likeNum = result.optInt("likeNum");
            // optInt gives 0 for a missing key, so a missing doLike counts as not liked, and only
            // 1 means liked.
            final int doLike = result.optInt("doLike");
            final Object appInfoData = result.opt("mini_app_info_data");
            MainPageFragment.qm_a(this.fragment, likeNum);
            MainPageFragment.qm_a(this.fragment, doLike == 1);
            AppBrandTask.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any value that is not a MiniAppInfo, including a missing one, is ignored.
                    if (appInfoData instanceof MiniAppInfo) {
                        MainPageFragment.qm_a(MainPageLikeCallback.this.fragment, (MiniAppInfo) appInfoData);
                    }
                }
            });
        }
    }
}
