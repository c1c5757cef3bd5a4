/*
 * Builds and drives a full-screen loading overlay for the game runtime. The constructor inflates
 * the layout into the given parent, looks up its child views, loads a cover image and sets the
 * tip's margin, visibility and text. The cover comes from options.coverConfig as one of three
 * sources: a blank white fill, a remote drawable from MiniAppProxy, or a local bitmap found
 * through FileManager. A main-looper handler grows the plain progress bar in 2-point steps while
 * that bar is shown. Clicks on the jump button open coverConfig.jumpGuildUrl in the in-app
 * browser. Only updateTipMargin writes density, so it must run before anything that sizes views in
 * dp.
 */
package app.torlaza.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import network.NetworkUtil;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.tencent.qqmini.minigame.yungame.ui.MarqueeProgressView;
import com.tencent.qqmini.minigame.yungame.ui.RoundRectRelativeLayout;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.core.utils.ImageUtil;
import com.tencent.qqmini.sdk.core.utils.StringUtil;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentLauncher;
import com.tencent.qqmini.sdk.utils.ViewUtils;

import game.torlaza.CoverConfig;
import game.torlaza.TorlaZaOptions;
import res.LayoutRes;
import res.ViewIds;
import app.browser.BrowserHelper;
import storage.FileManager;

@Instrumented
public class LoadingControlView implements View.OnClickListener {
    private static final boolean assertionsOff = true;

    public final BaseRuntime runtime;
    public final RelativeLayout rootView;
    public final ImageView coverImage;
    public final LinearLayout guildLayout;
    public final TextView jumpButton;
    public final RoundRectRelativeLayout tipLayout;
    public final TextView tipText;
    public final MarqueeProgressView progressBar;
    public final LinearLayout normalProgressLayout;
    public final FrameLayout normalProgress;
    public MobileNetworkDialogListener listener;
    /**
     * Percent of the plain progress bar that is filled. The handler clamps it to maxProgress,
     * which starts at 0, so while maxProgress stays 0 the bar stays empty.
     */
    public int progress;
    public int maxProgress;
    public final TorlaZaOptions options;
    /**
     * Screen density in px per dp; it stays 0 until updateTipMargin stores it.
     */
    public float density;
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 255:
                    // Each message 255 adds 2 percent and queues itself again 10 ms later while
                    // the container is visible on screen. A fill from 0 to 100 therefore takes 50
                    // ticks, about half a second.
                    LoadingControlView.this.progress += 2;
                    if (LoadingControlView.this.progress > LoadingControlView.this.maxProgress) {
                        LoadingControlView.this.progress = LoadingControlView.this.maxProgress;
                    }

                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) LoadingControlView.this.normalProgress.getLayoutParams();
                    // The width follows the container: a 600 px container at progress 30 gives 600
                    // * 30 / 100 = 180 px. The multiply comes before the divide, so integer
                    // division does not throw away the fraction early.
                    layoutParams.width =
                            LoadingControlView.this.normalProgressLayout.getWidth() * LoadingControlView.this.progress / 100;
                    LoadingControlView.this.normalProgress.setLayoutParams(layoutParams);
                    // Dropping pending copies before rescheduling keeps one tick in flight even if
                    // 255 was sent several times. Once the container is hidden or detached, the
                    // loop stops until 255 is sent again.
                    LoadingControlView.this.handler.removeMessages(255);
                    if (LoadingControlView.this.normalProgressLayout.isShown()) {
                        LoadingControlView.this.handler.sendEmptyMessageDelayed(
                                255, 10);
                    }
                    break;
            }
            return false;
        }
    });
    public boolean isLandscape;

    public LoadingControlView(BaseRuntime runtime, FrameLayout parent, TorlaZaOptions options, Boolean isLandscape) {
        this.options = options;
        this.runtime = runtime;
        // isLandscape is unboxed here, so a null Boolean throws.
        this.isLandscape = isLandscape;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The layout is inflated without a parent and attached below with MATCH_PARENT params, so
        // it always fills the parent FrameLayout.
        this.rootView = (RelativeLayout) XMLParseInstrumentation.inflate(inflater, LayoutRes.mini_sdk_torlaza_loading_layout, null);

        this.coverImage = this.rootView.findViewById(ViewIds.cover_back);
        this.guildLayout = this.rootView.findViewById(ViewIds.loading_guild_layout);
        this.guildLayout.setVisibility(View.GONE);
        this.jumpButton = this.rootView.findViewById(ViewIds.jump_guild_button);
        this.jumpButton.setOnClickListener(this);
        this.tipLayout = this.rootView.findViewById(ViewIds.loading_tip_layout);
        this.tipText = this.rootView.findViewById(ViewIds.loading_tip_textview);

        this.progressBar = this.rootView.findViewById(ViewIds.marquee_loading_progress);
        this.normalProgressLayout = this.rootView.findViewById(ViewIds.normal_loading_progress_layout);
        this.normalProgress = this.rootView.findViewById(ViewIds.normal_loading_progress);

        parent.addView(this.rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        loadCover(); // cover
        // This must run before updateTipText because it stores density, which updateTipText uses
        // for the tip height. In the reverse order the tip would get a height of 0.
        updateTipMargin(isLandscape);
        // Hiding the overlay also hides both progress views, so the marquee bar is turned back on
        // afterwards. It then appears as soon as the root is shown, while the plain bar stays
        // hidden.
        setLoadingShown(false);
        this.progressBar.setVisibility(View.VISIBLE);
        this.normalProgressLayout.setVisibility(View.GONE);
        updateTipText();
    }

    /**
     * With no config the cover is left untouched. An empty URL gives a screen-sized white fill. An
     * http(s) URL loads through the proxy with that fill as placeholder.
     * Anything else is treated as a file path resolved by FileManager.
     */
    public final void loadCover() {
        CoverConfig coverConfig = options.coverConfig;

        if (coverConfig == null) {
            return;
        }

        String url = coverConfig.coverUrl;
        if (TextUtils.isEmpty(url)) {
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setColor(Color.WHITE);
            colorDrawable.setBounds(0, 0, ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight());
            coverImage.setImageDrawable(colorDrawable);
        } else {
            // If the proxy returns a null drawable, the previous image stays. Because
            // assertionsOff disables the check, a missing proxy shows up as an exception, which
            // the catch below logs.
            if (url.startsWith("http") || url.startsWith("https")) {
                try
                {
                    MiniAppProxy miniAppProxy = ProxyManager.get(MiniAppProxy.class);
                    if (!assertionsOff && miniAppProxy == null) throw new AssertionError();
                    Context context = coverImage.getContext();
                    ColorDrawable colorDrawable = new ColorDrawable();
                    colorDrawable.setColor(Color.WHITE);
                    colorDrawable.setBounds(0, 0, ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight());
                    Drawable drawable = miniAppProxy.getDrawable(context, url, 0, 0, colorDrawable);
                    if (drawable != null) {
                        coverImage.setImageDrawable(drawable);
                    }
                }
                catch (Throwable throwable)
                {
                    QMLog.e("TorlaZa_LoadingControlView", "URLDrawable error.", throwable
                    );
                }
            } else {
                // Other values go to FileManager for an absolute path. An empty path skips
                // loading, and a decode that returns null or throws keeps the current image.
                FileManager fileManager = runtime.getManager(FileManager.class);
                String path = fileManager.getAbsolutePath(url);
                if (!StringUtil.isEmpty(path)) {
                    try
                    {
                        Bitmap bitmap = ImageUtil.getLocalBitmap(path);
                        if (bitmap != null) {
                            coverImage.setImageBitmap(bitmap);
                        }
                    }
                    catch (Throwable throwable)
                    {
                        QMLog.e("TorlaZa_LoadingControlView", "getLocalBitmap error.", throwable
                        );
                    }
                }
            }
        }
    }

    /**
     * Takes pixels; updateTipText passes 80 dp converted with density.
     */
    public final void setTipHeight(int heightPx) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tipLayout.getLayoutParams();
        layoutParams.height = heightPx;
        this.tipLayout.setLayoutParams(layoutParams);
    }


    public final void updateTipMargin(boolean isLandscape) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tipLayout.getLayoutParams();
        // This also caches the screen density for later callers. The margin is 50 dp in
        // landscape and 179 dp otherwise: at density 3 that is 150 px or 537 px, and the 16 dp
        // radius is 48 px.
        int marginPx = (int) ((isLandscape ? 50 : 179) * (density = runtime.getContext().getResources().getDisplayMetrics().density));
        layoutParams.bottomMargin = marginPx;
        this.tipLayout.setLayoutParams(layoutParams);
        this.tipLayout.setAllRadius((int) (16 * density));
    }

    /**
     * Cover and root visibility are set separately, so the cover can be hidden while the overlay
     * stays up. A hide sets both progress views to GONE, and showing again does not restore them.
     */
    public void setLoadingVisible(boolean visible, boolean visibleCover) {
        int coverVisibility = visibleCover ? View.VISIBLE : View.GONE;
        coverImage.setVisibility(coverVisibility);
        int visibility = visible ? View.VISIBLE : View.GONE;
        rootView.setVisibility(visibility);

        if (!visible) {
            progressBar.setVisibility(View.GONE);
            normalProgressLayout.setVisibility(View.GONE);
        }
    }

    public void updateTipText() {
        int netType = NetworkUtil.getActiveNetworkType(runtime.getContext());

        // Type 0 selects the network-check message; any other type selects the waiting message.
        if (netType == 0) {
            this.tipText.setText("正在检测网络环境");
        } else {
            this.tipText.setText("正在为你开启游戏，请耐心等待");
        }

        // Clears any click listener on the tip and resets its height to 80 dp, which is 240 px at
        // density 3.
        tipText.setOnClickListener(null);
        setTipHeight((int) (80 * density));
    }

    /**
     * Keeps the cover visible and toggles only the overlay as a whole.
     */
    public void setLoadingShown(boolean shown) {
        setLoadingVisible(shown, true);
    }

    @Override
    public void onClick(View view) {
        // The MethodInfo enter and end calls bracket the whole handler, so both must stay on every
        // path.
        MethodInfo.onClickEventEnter(view, LoadingControlView.class);
        if (view == jumpButton) {
            CoverConfig coverConfig = options.coverConfig;
            // Nothing happens without a config or with an empty jumpGuildUrl. The browser receives
            // the URL as the "url" extra, with hide_more_button set to true.
            if (coverConfig != null && !TextUtils.isEmpty(coverConfig.jumpGuildUrl)) {
                Intent intent = new Intent();
                intent.putExtra("url", options.coverConfig.jumpGuildUrl);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hide_more_button", true);
                intent.putExtras(bundle);
                BrowserHelper.openInBrowser(view.getContext(), intent, MiniFragmentLauncher.FragmentType.FRAGMENT_BROWSER);
            }
        }
        MethodInfo.onClickEventEnd();
    }
}
