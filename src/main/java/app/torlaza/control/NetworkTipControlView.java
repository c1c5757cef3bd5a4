/*
 * Adds four network notices to a parent FrameLayout and switches them with main-looper messages.
 * The first is a mobile-data tip pinned top-left; the other three are centred banners for Wi-Fi
 * disconnect, slow mobile network and no Wi-Fi. Messages come in show/hide pairs. Each banner's
 * show schedules its own hide 3 seconds later, while the tip stays until its hide message arrives.
 * NetworkChangeReceiver reads the active network type on each connectivity broadcast and compares
 * it with the static networkType, which every instance shares, to decide what to send.
 */
package app.torlaza.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import network.NetworkUtil;

import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.utils.DisplayUtil;

import res.LayoutRes;
import res.ViewIds;

@Instrumented
public class NetworkTipControlView {
    /**
     * Last nonzero network type the receiver saw. It starts at 0, so the first switch to a type
     * other than Wi-Fi shows nothing, because the previous type was not 1.
     */
    public static int networkType;
    public final LinearLayout tipsLayout;
    public final TextView tipsText;

    public final LinearLayout wifiDisconnectLayout;
    public NetworkChangeReceiver receiver;
    public final LinearLayout mobileSlowLayout;
    public final LinearLayout noWifiLayout;
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 255:
                    NetworkTipControlView.this.noWifiLayout.setVisibility(View.VISIBLE);
                    // Removing queued duplicates of this show message and an earlier showing's
                    // hide gives each showing a single hide timer.
                    NetworkTipControlView.this.handler.removeMessages(255);
                    NetworkTipControlView.this.handler.removeMessages(256);
                    NetworkTipControlView.this.handler.sendEmptyMessageDelayed(256, 3000);
                    break;
                case 256:
                    NetworkTipControlView.this.noWifiLayout.setVisibility(View.GONE);
                    NetworkTipControlView.this.handler.removeMessages(256);
                    break;
                case 257:
                    // The Wi-Fi disconnect and slow-network banners follow the same pattern of
                    // showing, then hiding after 3 s. Their show case removes only its own queued
                    // show before scheduling the hide.
                    NetworkTipControlView.this.wifiDisconnectLayout.setVisibility(View.VISIBLE);
                    NetworkTipControlView.this.handler.removeMessages(257);
                    NetworkTipControlView.this.handler.sendEmptyMessageDelayed(258, 3000);
                    break;
                case 258:
                    NetworkTipControlView.this.wifiDisconnectLayout.setVisibility(View.GONE);
                    NetworkTipControlView.this.handler.removeMessages(258);
                    break;
                case 259:
                    NetworkTipControlView.this.mobileSlowLayout.setVisibility(View.VISIBLE);
                    NetworkTipControlView.this.handler.removeMessages(259);
                    NetworkTipControlView.this.handler.sendEmptyMessageDelayed(260, 3000);
                    break;
                case 260:
                    NetworkTipControlView.this.mobileSlowLayout.setVisibility(View.GONE);
                    NetworkTipControlView.this.handler.removeMessages(260);
                    break;
                case 261:
                    // The mobile-data tip has no timed hide. It stays until message 262, which the
                    // receiver sends when Wi-Fi becomes active.
                    NetworkTipControlView.this.tipsLayout.setVisibility(View.VISIBLE);
                    break;
                case 262:
                    NetworkTipControlView.this.tipsLayout.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    public NetworkTipControlView(FrameLayout parent) {
        // 移动网络提示
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent and added with explicit params, so its size comes from those
        // params: 98x24 dp, which is 196x48 px at density 2.
        this.tipsLayout = (LinearLayout) XMLParseInstrumentation.inflate(inflater, LayoutRes.mini_sdk_torlaza_mobile_network_tips_layout, null);
        float density = parent.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (98 * density), (int) (24 * density));
        // The tip sits at the navigation-bar height from the top and,
        // unlike the others, is not hidden here.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        Context context = parent.getContext();
        int navigationBarHeight = DisplayUtil.getNavigationBarHeight(context);
        params.topMargin = navigationBarHeight;
        parent.addView(this.tipsLayout, params);
        this.tipsText = tipsLayout.findViewById(ViewIds.mobile_textview);

        // wifi断开
        LayoutInflater wifiInflater = LayoutInflater.from(parent.getContext());
        this.wifiDisconnectLayout = (LinearLayout) XMLParseInstrumentation.inflate(wifiInflater,LayoutRes.mini_sdk_torlaza_wifi_disconnect_layout, null);
        // 330x32 dp at 56 dp from the top, centred; at density 2
        // that is 660x64 px at 112 px. The three notices use identical params, so they overlap if
        // shown together.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (330 * density), (int) (32 * density));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (int) (56 * density);
        parent.addView(this.wifiDisconnectLayout, layoutParams);
        TextView textView = this.wifiDisconnectLayout.findViewById(ViewIds.mobile_textview);
        wifiDisconnectLayout.setVisibility(View.GONE);

        // 网络较慢
        LayoutInflater mobileSlowInflater = LayoutInflater.from(parent.getContext());
        this.mobileSlowLayout = (LinearLayout) XMLParseInstrumentation.inflate(mobileSlowInflater, LayoutRes.mini_sdk_torlaza_mobile_slow_tips_layout, null);
        FrameLayout.LayoutParams slowParams = new FrameLayout.LayoutParams(
                (int) (330 * density), (int) (32 * density));
        slowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        slowParams.topMargin = (int) (56 * density);
        parent.addView(this.mobileSlowLayout, slowParams);
        mobileSlowLayout.setVisibility(View.GONE);

        // 无wifi提示
        LayoutInflater noWifiInflater = LayoutInflater.from(parent.getContext());
        this.noWifiLayout =(LinearLayout) XMLParseInstrumentation.inflate(noWifiInflater, LayoutRes.mini_sdk_torlaza_no_wifi_tips_layout, null);
        FrameLayout.LayoutParams noWifiParams = new FrameLayout.LayoutParams(
                (int) (330 * density), (int) (32 * density));
        noWifiParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        noWifiParams.topMargin = (int) (56 * density);
        parent.addView(this.noWifiLayout, noWifiParams);
        noWifiLayout.setVisibility(View.GONE);
    }

    @Instrumented
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            QMLog.d("TorlaZa_NetWorkTipControlView", "onReceive network change");
            // Only connectivity broadcasts are handled, and the type is read through the tip
            // view's context rather than the broadcast's.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                context = tipsLayout.getContext();
                int netType = NetworkUtil.getActiveNetworkType(context);
                QMLog.d("TorlaZa_NetWorkTipControlView", "onReceive getActiveNetworkType netType:" + netType);
                // Type 0 is skipped without updating networkType, so a brief drop still counts as
                // leaving Wi-Fi. For a sequence of 1, then 0, then another nonzero type, the saved
                // type is still 1 and the notices appear.
                if (netType != 0) {
                    if (netType == 1) {
                        // wifi
                        handler.removeMessages(261);
                        handler.removeMessages(262);
                        AsynchronousInstrumentation.sendEmptyMessage(handler, 262);
                    } else if (networkType == 1) {
                        // wifi切换至其他网络，显示提示
                        handler.removeMessages(255);
                        AsynchronousInstrumentation.sendEmptyMessage(handler, 255);
                        AsynchronousInstrumentation.sendEmptyMessage(handler, 261);
                    }
                    networkType = netType;
                }
            }
        }
    }
}
