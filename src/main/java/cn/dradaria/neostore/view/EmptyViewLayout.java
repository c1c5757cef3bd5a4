/*
 * Placeholder panel that switches between a loading indicator and a failure or empty message with
 * an optional action button. The constructor inflates empty_view into this layout and caches the
 * child views. Setters adjust drawables, the click listener and the loading animation, and
 * setState(int) applies states 0 to 7 by changing visibility, text, the top drawable and the
 * button's behavior. State builds up across calls: each case changes only what it touches, so
 * button width, listeners and tvFailed visibility carry over from earlier calls. Configure
 * drawables and the listener before calling setState, because each case reads them at that moment.
 */
package cn.dradaria.neostore.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

import app.core.AccountHelper;
import app.core.AppConfig;
import app.core.ThemeUtils;

import cn.dradaria.minigame.R;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

@Instrumented
public class EmptyViewLayout extends LinearLayout {

    /**
     * In the layout editor preview the constructor returns before inflating, so every view field
     * stays null there. Field initializers such as noNetRes and noDataRes have already run by this
     * point, right after super.
     */
    public EmptyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        initView(context);
    }

    private NestedScrollView scrollView;

    private GifView loadingGif;

    private ImageView loadingImage;

    /**
     * 0 means no frame animation, so the loading state shows the GIF view instead of loadingImage.
     */
    private int loadingAnimRes = 0;

    private TextView tvFailed;

    private Button btnRefresh;

    private View btnRefreshShadow;

    private OnClickListener clickListener;

    private View contentView;

    private LinearLayout layoutFail;

    private RelativeLayout emptyLayout;
    private String failedText;

    private String noDataText;

    /**
     * Default top drawables. Cases 1, 2 and 4 use noNetRes and case 3 uses noDataRes; the other
     * cases use fixed drawables, so the two setters do not affect them.
     */
    private int noNetRes = R.drawable.errp_no_net;
    private int noDataRes = R.drawable.errp_no_data;
    private Context context;

    /**
     * The layout is attached to this view, so inflate returns this view itself and every later
     * findViewById searches the inflated children. The refresh button and its shadow are themed
     * here once, not on each state change.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!(inflater instanceof LayoutInflater)) {
            contentView = inflater.inflate(R.layout.empty_view, this, true);
        } else {
            contentView = XMLParseInstrumentation.inflate(inflater, R.layout.empty_view, this, true);
        }
        loadingGif = contentView.findViewById(R.id.loading);
        loadingImage = contentView.findViewById(R.id.loading_img);
        tvFailed = contentView.findViewById(R.id.failed);
        btnRefresh = contentView.findViewById(R.id.refresh);
        btnRefreshShadow = contentView.findViewById(R.id.btn_refresh_shadow);
        ThemeUtils.applyTheme(btnRefresh, false);
        ThemeUtils.applyTheme(btnRefreshShadow, false);
        layoutFail = contentView.findViewById(R.id.layout_fail);
        emptyLayout = contentView.findViewById(R.id.empty_layout);
        scrollView = contentView.findViewById(R.id.scroll);
    }

    /**
     * The resource must be an animation-list drawable, because the cast to AnimationDrawable fails
     * otherwise. The animation restarts each time the loading state is entered.
     */
    private void startLoadingAnim(ImageView img, int resource) {
        img.setImageResource(resource);
        AnimationDrawable drawable = (AnimationDrawable) img.getDrawable();
        drawable.start();
    }

    /**
     * Only dev builds change the shadow; in other builds it keeps the visibility the layout gave
     * it. The null check covers a layout without btn_refresh_shadow.
     */
    private void setShadowVisible(boolean flag) {
        if (!AppConfig.isDevBuild()) {
            return;
        }
        if (btnRefreshShadow == null) {
            return;
        }
        btnRefreshShadow.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Both indicators are hidden first so that only one of them ends up visible, for example when
     * loadingAnimRes changed from 0 to a resource between calls. Leaving the loading state hides
     * the frame animation but does not stop it.
     */
    private void setLoadingStatus(boolean loading) {
        if (loading) {
            layoutFail.setVisibility(GONE);
            loadingGif.setVisibility(GONE);
            loadingImage.setVisibility(GONE);
            if (loadingAnimRes != 0) {
                loadingImage.setVisibility(VISIBLE);
                startLoadingAnim(loadingImage, loadingAnimRes);
            } else {
                loadingGif.setVisibility(VISIBLE);
            }
        } else {
            loadingGif.setVisibility(GONE);
            loadingImage.setVisibility(GONE);
            layoutFail.setVisibility(VISIBLE);
        }
    }

    /**
     * This is read only when state 1 is applied. Changing it later does not update a listener
     * already set on emptyLayout.
     */
    public EmptyViewLayout setClickListener(OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public Button getBtnRefresh() {
        return btnRefresh;
    }

    public TextView getTvFailed() {
        return tvFailed;
    }

    public void setDrawableResNoData(@DrawableRes int id) {
        this.noDataRes = id;
    }

    public void setDrawableResNoNet(@DrawableRes int id) {
        this.noNetRes = id;
    }

    public void setLoadingAnimationDrawable(@DrawableRes int id) {
        this.loadingAnimRes = id;
    }

    /**
     * This setter and the next two null-check because in edit mode initView never ran.
     */
    public void setLoadingAnimationPaused(boolean pause) {
        if (loadingGif != null) {
            loadingGif.setPaused(pause);
        }
    }

    public void setLoadingBackground(int color) {
        if (scrollView != null) {
            scrollView.setBackgroundColor(color);
        }
    }

    public void setLoadingGifImg(int rid) {
        if (loadingGif != null) {
            loadingGif.setMovieResource(rid);
        }
    }

    /**
     * Values outside 0 to 7 reach the default branch and change nothing. Case 0 returns and the
     * others break, which has the same effect.
     */
    public void setState(int state) {
        switch (state) {
            case 0: // loading
                setLoadingStatus(true);
                return;
            case 1: // load failed
                // A non-empty failedText replaces the default message; null or empty falls back to
                // the string resource.
                if (TextUtils.isEmpty(failedText)) {
                    tvFailed.setText(R.string.load_failed);
                } else {
                    tvFailed.setText(failedText);
                }
                tvFailed.setCompoundDrawablesWithIntrinsicBounds(0, noNetRes, 0, 0);
                setLoadingStatus(false);
                btnRefresh.setVisibility(GONE);
                setShadowVisible(false);
                // The refresh button is hidden in this state, so tapping emptyLayout is the only
                // action. No other case clears this listener, so it stays active after later
                // setState calls.
                emptyLayout.setOnClickListener(clickListener);
                break;
            case 2: // no network
                tvFailed.setText(R.string.load_no_net);
                tvFailed.setCompoundDrawablesWithIntrinsicBounds(0, noNetRes, 0, 0);
                setLoadingStatus(false);
                btnRefresh.setVisibility(VISIBLE);
                btnRefresh.setText(R.string.load_net_set);
                // In non-dev builds the button wraps its settings label here, while cases 4, 6 and
                // 7 fix it at ns_164_dp. Case 5 keeps whatever width the previous state left.
                if (!AppConfig.isDevBuild()) {
                    btnRefresh.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                setShadowVisible(true);
                btnRefresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, EmptyViewLayout.class);
                        // This is the generic system settings action. If no activity handles it,
                        // the exception is printed and the tap has no other effect.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                break;
            case 4: // load failed, offer login
                if (TextUtils.isEmpty(failedText)) {
                    tvFailed.setText(R.string.load_failed);
                } else {
                    tvFailed.setText(failedText);
                }
                tvFailed.setCompoundDrawablesWithIntrinsicBounds(0, noNetRes, 0, 0);
                setLoadingStatus(false);
                btnRefresh.setVisibility(VISIBLE);
                btnRefresh.setText(R.string.to_login);
                if (!AppConfig.isDevBuild()) {
                    btnRefresh.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.ns_164_dp);
                }
                setShadowVisible(true);
                btnRefresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, EmptyViewLayout.class);
                        // This uses the context captured in the constructor.
                        AccountHelper.startInitActivity(context);
                        MethodInfo.onClickEventEnd();
                    }
                });
                break;
            case 5: // no app found
                setLoadingStatus(false);
                // This is the only case that forces tvFailed visible.
                tvFailed.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(failedText)) {
                    tvFailed.setText(R.string.no_app_found);
                } else {
                    tvFailed.setText(failedText);
                }
                tvFailed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ns_error_fav, 0, 0);
                btnRefresh.setVisibility(VISIBLE);
                setShadowVisible(true);
                btnRefresh.setText(R.string.look_around);
                btnRefresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, EmptyViewLayout.class);
                        // The activity is finished only when the view was created with an Activity
                        // context; otherwise the tap does nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                break;
            case 7: // no coupon
                if (TextUtils.isEmpty(noDataText)) {
                    tvFailed.setText(R.string.no_data);
                } else {
                    tvFailed.setText(noDataText);
                }
                tvFailed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ns_no_coupon, 0, 0);
                setLoadingStatus(false);
                btnRefresh.setVisibility(VISIBLE);
                setShadowVisible(true);
                btnRefresh.setText(R.string.to_home);
                if (!AppConfig.isDevBuild()) {
                    btnRefresh.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.ns_164_dp);
                }
                btnRefresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, EmptyViewLayout.class);
                        MethodInfo.onClickEventEnd();
                    }
                });
                break;
            case 6: // no gift
                if (TextUtils.isEmpty(noDataText)) {
                    tvFailed.setText(R.string.no_data);
                } else {
                    tvFailed.setText(noDataText);
                }
                tvFailed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ns_no_gift, 0, 0);
                setLoadingStatus(false);
                btnRefresh.setVisibility(VISIBLE);
                setShadowVisible(true);
                btnRefresh.setText(R.string.to_appoint);
                if (!AppConfig.isDevBuild()) {
                    btnRefresh.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.ns_164_dp);
                }
                btnRefresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, EmptyViewLayout.class);
                        MethodInfo.onClickEventEnd();
                    }
                });
                break;
            case 3: // no data
                if (TextUtils.isEmpty(noDataText)) {
                    tvFailed.setText(R.string.no_data);
                } else {
                    tvFailed.setText(noDataText);
                }
                tvFailed.setCompoundDrawablesWithIntrinsicBounds(0, noDataRes, 0, 0);
                setLoadingStatus(false);
                // The button is hidden, but any listener attached by an earlier state stays on it.
                btnRefresh.setVisibility(GONE);
                setShadowVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * This is an overload taking int, separate from View.setTranslationY(float). An int argument
     * moves only emptyLayout, while a float argument still moves the whole view.
     */
    public void setTranslationY(int offset) {
        emptyLayout.setTranslationY(offset);
    }
}
