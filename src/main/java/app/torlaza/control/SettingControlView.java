/*
 * A FrameLayout overlay with a draggable floating settings button and a centered panel for
 * choosing among up to four stream quality configs or exiting. initSettingView must run before
 * anything else: it inflates the panel, creates the button and sets initialized, and onTouchEvent
 * ignores its own logic until then. The button moves between states 0, 1 and 2 through
 * setSettingMenuState, which resizes and re-images it; state 3 marks the open panel. A main-thread
 * handler collapses state 0 to state 1 after five seconds. Taps on resolution items pass the
 * config stored in that item's tag to floatControlListener.
 */
package app.torlaza.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.utils.DisplayUtil;

import game.torlaza.GameStreamQualityCfg;

import res.DrawableIds;
import res.LayoutRes;
import res.ViewIds;

import java.util.List;

public class SettingControlView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "torlaza_SettingControlView";

    static {
        Color.parseColor("#15D173");
        Color.parseColor("#FFC300");
        Color.parseColor("#F74C30");
    }

    public MiniAppInfo miniAppInfo;
    public boolean initialized;

    /**
     * Set once a move passes the touch slop. It stops the up event from counting as a tap, and is
     * cleared on any action other than down or move.
     */
    public boolean hasMoved;
    /**
     * Position of the last down event in this view's coordinates; it is the baseline for the slop
     * test.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Last move position. State 2 places the button here, and animateSettingMenuToMin uses the X
     * value as its slide distance.
     */
    public float settingMenuTouchMoveX;
    public float settingMenuTouchMoveY;

    public LinearLayout settingMenuLayout;

    public TextView autoResolutionTextView;
    public TextView normalResolutionTextView;
    public TextView highResolutionTextView;
    public TextView superResolutionTextView;
    public ImageView autoCheck;
    public ImageView normalCheck;
    public ImageView highCheck;
    public ImageView superCheck;
    public TextView networkTextView;
    public TextView networkTipTextView;
    public TextView broadbandTextView;
    public TextView broadbandTipTextView;
    public TextView broadbandTitle;

    public ImageView settingMenuButton;

    public ImageView closeButton;
    /**
     * Must be set before the exit button is tapped, because that branch calls onExit without a
     * null check; resolution taps do check for null.
     */
    public MobileNetworkDialogListener floatControlListener;

    public View exitGameButton;
    public TextView fpsTextView;
    public LinearLayout fpsLayout;

    public List<GameStreamQualityCfg> resolutionList;

    /**
     * Compared by pId in bindResolutions. While this is null, the items keep whatever highlight
     * they had before.
     */
    public GameStreamQualityCfg currentResolution;

    /**
     * Time of the last accepted click. Dropped clicks do not update it.
     */
    public long lastClickTime;

    /**
     * State 3 means the panel is open. Only the end of showSettingMenu's fade-in sets it, writing
     * the field directly.
     */
    public int settingMenuState = 0; // 0：悬浮按钮+设置页面隐藏 1：悬浮按钮-设置页面隐藏 2：悬浮按钮-设置页面隐藏
    /**
     * Message 0xff is the delayed collapse from state 0 to state 1. Only state 0 schedules it, and
     * every state change and the opening of the panel cancel any pending one first.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 0xff) {
                updateMenuState(SettingControlView.this, 1);
                handler.removeMessages(0xff);
            }
            return false;
        }
    });
    /**
     * Top margin of the button at init, and the clamp margin at both the top and bottom while
     * dragging. It falls back to 50dp when the reported height is 0.
     */
    public int navBarHeight;

    public SettingControlView(@NonNull Context context, MiniAppInfo miniAppInfo) {
        super(context);
        this.miniAppInfo = miniAppInfo;
    }

    /**
     * Divides by 1024 or 1024*1024 and rounds to two decimals through Math.round of the value
     * times 100. For example, 1536 gives 1.5 and prints "1.5M/s", 2048 prints "2.0M/s", and 500
     * prints "500kb/s".
     */
    public static String formatSpeed(long speedKbs) {
        long M = 1024;
        long G = 1024 * 1024;
        if (speedKbs >= G) {
            float res = (Math.round(((float) speedKbs / (float) G) * 100) / 100f);
            return res + "G/s";
        }
        if (speedKbs >= M) {
            float res = (Math.round(((float) speedKbs / (float) M) * 100) / 100f);
            return res + "M/s";
        }
        return speedKbs + "kb/s";
    }

    /**
     * Static entry that the handler callback and the animation listeners use to reach the private
     * state setter.
     */
    public static void updateMenuState(SettingControlView view, int state) {
        view.setSettingMenuState(state);
    }

    /**
     * A null currentConfig leaves the item's color and check icon as they were. Items match on
     * pId, not on object identity.
     */
    public final void updateResolutionItem(TextView resolutionTextView, ImageView checkIcon,
            GameStreamQualityCfg currentConfig, GameStreamQualityCfg gameStreamQualityCfg) {
        if (currentConfig != null) {
            if (currentConfig.getPId() == gameStreamQualityCfg.getPId()) {
                resolutionTextView.setTextColor(Color.parseColor("#0099FF"));
                checkIcon.setVisibility(VISIBLE);
            } else {
                resolutionTextView.setTextColor(Color.WHITE);
                checkIcon.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Fills the auto, normal, high and super slots from list entries 0 to 3 in order, and ignores
     * any entries after the fourth. With a list of two, auto and normal are shown, while high and
     * super have both text and check set to GONE. Requires initSettingView first, since the views
     * are null before it runs, and a non-null list.
     */
    public void bindResolutions(List<GameStreamQualityCfg> gameStreamQualityCfgs) {
        resolutionList = gameStreamQualityCfgs;
        if (gameStreamQualityCfgs.size() > 0) {
            GameStreamQualityCfg config = gameStreamQualityCfgs.get(0);
            autoResolutionTextView.setText(config.getPName());
            autoResolutionTextView.setVisibility(VISIBLE);
            // The tag is what onClick reads back to find which config was picked.
            autoResolutionTextView.setTag(config);
            updateResolutionItem(autoResolutionTextView, autoCheck, currentResolution, config);
        } else {
            autoResolutionTextView.setVisibility(GONE);
            autoCheck.setVisibility(GONE);
        }
        if (gameStreamQualityCfgs.size() > 1) {
            GameStreamQualityCfg config = gameStreamQualityCfgs.get(1);
            normalResolutionTextView.setText(config.getPName());
            normalResolutionTextView.setVisibility(VISIBLE);
            normalResolutionTextView.setTag(config);
            updateResolutionItem(normalResolutionTextView, normalCheck, currentResolution, config);
        } else {
            normalResolutionTextView.setVisibility(GONE);
            normalCheck.setVisibility(GONE);
        }
        if (gameStreamQualityCfgs.size() > 2) {
            GameStreamQualityCfg config = gameStreamQualityCfgs.get(2);
            highResolutionTextView.setText(config.getPName());
            highResolutionTextView.setVisibility(VISIBLE);
            highResolutionTextView.setTag(config);
            updateResolutionItem(highResolutionTextView, highCheck, currentResolution, config);
        } else {
            highResolutionTextView.setVisibility(GONE);
            highCheck.setVisibility(GONE);
        }
        if (gameStreamQualityCfgs.size() > 3) {
            GameStreamQualityCfg config = gameStreamQualityCfgs.get(3);
            superResolutionTextView.setText(config.getPName());
            superResolutionTextView.setVisibility(VISIBLE);
            superResolutionTextView.setTag(config);
            updateResolutionItem(superResolutionTextView, superCheck, currentResolution, config);
        } else {
            superResolutionTextView.setVisibility(GONE);
            superCheck.setVisibility(GONE);
        }
    }

    public void hideSettingControl(boolean showAnim) {
        // Any state other than 0 goes on, so calling this in state 1 or 2 also resets the button
        // to state 0, which restarts the five-second collapse timer.
        if (settingMenuState == 0) {
            return;
        }
        if (showAnim) {
            settingMenuLayout.setVisibility(VISIBLE);
            // Clears any fade still running on the panel so the new fade-out starts from full
            // opacity.
            settingMenuLayout.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    settingMenuLayout.setVisibility(GONE);
                    updateMenuState(SettingControlView.this, 0);
                }
            });
            settingMenuLayout.startAnimation(alphaAnimation);
        } else {
            settingMenuLayout.clearAnimation();
            settingMenuLayout.setVisibility(GONE);
            setSettingMenuState(0);
        }
    }

    /**
     * State 3 stops a second fade-in while the panel is already shown. The floating button is
     * hidden only after the fade completes, and a pending collapse is cancelled first.
     */
    public final void showSettingMenu() {
        if (settingMenuState == 3) {
            return;
        }
        handler.removeMessages(0xff);
        settingMenuLayout.setVisibility(VISIBLE);
        settingMenuLayout.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                settingMenuButton.setVisibility(GONE);
                // Written directly instead of through setSettingMenuState, so nothing is logged,
                // the button layout is not touched and no collapse is scheduled.
                settingMenuState = 3;
            }
        });
        settingMenuLayout.startAnimation(alphaAnimation);
    }

    /**
     * Cancels any pending collapse first, so each state change restarts the timing. Sizes are in
     * dp times density; at density 2, state 0 is 110 by 80 pixels. States 0 and 1 leave topMargin
     * alone, so the button stays at the height where the last drag left it. Values other than 0, 1
     * and 2 only store the state.
     */
    private void setSettingMenuState(int settingMenuState) {
        QMLog.d(TAG, "setSettingMenuState state:" + settingMenuState);
        handler.removeMessages(0xff);
        this.settingMenuState = settingMenuState;
        if (settingMenuState == 0) { // 悬浮按钮+设置页面隐藏
            FrameLayout.LayoutParams layoutParams = (LayoutParams) settingMenuButton.getLayoutParams();
            layoutParams.width = (int) (55 * getResources().getDisplayMetrics().density);
            layoutParams.height = (int) (40 * getResources().getDisplayMetrics().density);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = (0);
            settingMenuButton.setImageResource(DrawableIds.mini_sdk_torlaza_setting_menu_half);
            settingMenuButton.setLayoutParams(layoutParams);
            settingMenuButton.setVisibility(VISIBLE);
            // Only state 0 schedules the collapse. If no other state change comes within 5000 ms,
            // the handler moves the button to state 1.
            handler.sendEmptyMessageDelayed(0xff, 5000);
        } else if (settingMenuState == 1) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) settingMenuButton.getLayoutParams();
            layoutParams.width = (int) (20 * getResources().getDisplayMetrics().density);
            layoutParams.height = (int) (40 * getResources().getDisplayMetrics().density);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = (0);
            settingMenuButton.setImageResource(DrawableIds.mini_sdk_torlaza_setting_menu_min);
            settingMenuButton.setLayoutParams(layoutParams);
            settingMenuButton.setVisibility(VISIBLE);
        } else if (settingMenuState == 2) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) settingMenuButton.getLayoutParams();
            layoutParams.width = (int) (60 * getResources().getDisplayMetrics().density);
            layoutParams.height = (int) (40 * getResources().getDisplayMetrics().density);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Keeps the top between navBarHeight and height minus navBarHeight. With a height of
            // 2000 and navBarHeight 100, a finger at Y 50 gives 100 and Y 1950 gives 1900.
            int top = Math.min(getHeight() - navBarHeight, Math.max((int) settingMenuTouchMoveY, navBarHeight));
            layoutParams.topMargin = (top);
            // Centers the button on the finger horizontally. At density 2 the width is 120, so X
            // 200 gives a margin of 140; near the left edge the margin can go negative.
            layoutParams.leftMargin = ((int) settingMenuTouchMoveX - layoutParams.width / 2);
            settingMenuButton.setImageResource(DrawableIds.mini_sdk_torlaza_setting_menu_normal);
            settingMenuButton.setLayoutParams(layoutParams);
            settingMenuButton.setVisibility(VISIBLE);
        }
    }

    /**
     * When the button has been dragged more than 20 pixels from the left, it slides left by that
     * distance. X / 500 * 500 is X in float, so X 300 takes 300 ms and X 800 is capped at 500 ms.
     * The slide ends in state 0, which puts leftMargin back to 0. A shorter drag skips the
     * animation and goes straight to state 1.
     */
    public final void animateSettingMenuToMin() {
        if (settingMenuTouchMoveX > 20) {
            QMLog.d(TAG, "animateSettingMenuToMin start, settingMenuTouchMoveX:" + settingMenuTouchMoveX);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, -settingMenuTouchMoveX, 0, 0);
            translateAnimation.setDuration((long) Math.min(500, settingMenuTouchMoveX / 500 * 500));
            translateAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    QMLog.d(TAG, "animateSettingMenuToMin end");
                    updateMenuState(SettingControlView.this, 0);
                }
            });
            settingMenuButton.clearAnimation();
            settingMenuButton.startAnimation(translateAnimation);
        } else {
            setSettingMenuState(1);
        }
    }

    /**
     * A second call logs an error and returns. The panel is added before the button, so the button
     * draws above it.
     */
    public void initSettingView() {
        if (initialized) {
            QMLog.e(TAG, "initSettingView repeat!");
            return;
        }
        settingMenuLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(LayoutRes.mini_sdk_torlaza_settting_control_expand_view, null);
        settingMenuLayout.setOnClickListener(this);

        autoResolutionTextView = settingMenuLayout.findViewById(ViewIds.setting_resolution_auto_textview);
        autoResolutionTextView.setOnClickListener(this);

        normalResolutionTextView = settingMenuLayout.findViewById(ViewIds.setting_resolution_normal_textview);
        normalResolutionTextView.setOnClickListener(this);

        highResolutionTextView = settingMenuLayout.findViewById(ViewIds.setting_resolution_high_textview);
        highResolutionTextView.setOnClickListener(this);

        superResolutionTextView = settingMenuLayout.findViewById(ViewIds.setting_resolution_super_textview);
        superResolutionTextView.setOnClickListener(this);

        autoCheck = settingMenuLayout.findViewById(ViewIds.setting_resolution_auto_check);
        normalCheck = settingMenuLayout.findViewById(ViewIds.setting_resolution_normal_check);
        highCheck = settingMenuLayout.findViewById(ViewIds.setting_resolution_high_check);
        superCheck = settingMenuLayout.findViewById(ViewIds.setting_resolution_super_check);

        networkTextView = settingMenuLayout.findViewById(ViewIds.setting_network_textview);
        networkTipTextView = settingMenuLayout.findViewById(ViewIds.setting_network_tip_textview);
        broadbandTextView = settingMenuLayout.findViewById(ViewIds.setting_broadband_textview);
        broadbandTipTextView = settingMenuLayout.findViewById(ViewIds.setting_broadband_tip_textview);
        broadbandTitle = settingMenuLayout.findViewById(ViewIds.broadband_title);
        closeButton = settingMenuLayout.findViewById(ViewIds.setting_control_close);
        closeButton.setOnClickListener(this);

        FrameLayout.LayoutParams layoutParams = new LayoutParams((int) (280 * getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT);

        // The two flags have no bits in common, so adding them equals OR-ing them, the same as
        // Gravity.CENTER.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL;
        settingMenuLayout.setVisibility(GONE);
        addView(settingMenuLayout, layoutParams);

        settingMenuButton = new ImageView(getContext());
        navBarHeight = DisplayUtil.getNavigationBarHeight(getContext());
        if (navBarHeight == 0) {
            navBarHeight = ((int) (50 * getResources().getDisplayMetrics().density));
        }
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.topMargin = (navBarHeight);
        settingMenuButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        settingMenuButton.setImageResource(DrawableIds.mini_sdk_torlaza_setting_menu_half);
        addView(settingMenuButton, layoutParams);
        settingMenuState = 0;
        // State 0 also schedules the first five-second collapse.
        setSettingMenuState(0);
        // exit
        exitGameButton = findViewById(ViewIds.exit_game_button);
        fpsLayout = findViewById(ViewIds.fps_layout);
        fpsTextView = findViewById(ViewIds.fps_textview);
        exitGameButton.setOnClickListener(this);
        // With a null miniAppInfo or verType 3, the exit button and fps row keep the visibility
        // they were inflated with.
        if (miniAppInfo != null && miniAppInfo.verType != 3) {
            exitGameButton.setVisibility(VISIBLE);
            fpsLayout.setVisibility(VISIBLE);
        }
        initialized = true;
    }

    @Override
    public void onClick(View v) {
        // Debounce: if a click is accepted at 1000 ms, one at 1300 ms is dropped and one at 1600
        // ms is accepted, since 600 is not below 500.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            QMLog.i(TAG, "click in interval ");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v == closeButton) {
            hideSettingControl(true);
        } else if (v == autoResolutionTextView || v == normalResolutionTextView ||
                v == highResolutionTextView || v == superResolutionTextView) {
            // Slots that were never bound carry no tag, so a tap on them is ignored.
            if (v.getTag() instanceof GameStreamQualityCfg) {
                if (floatControlListener != null) {
                    floatControlListener.filterConfig((GameStreamQualityCfg) v.getTag());
                }
            }
        } else if (v == settingMenuButton) {
            showSettingMenu();
        } else if (v == exitGameButton) {
            // The panel is hidden without animation before the listener is told to exit.
            hideSettingControl(false);
            floatControlListener.onExit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!initialized) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            Rect rect = new Rect();
            settingMenuButton.getHitRect(rect);
            // Returning true for a down event on the button claims the gesture, so the later move
            // and up events come here.
            if (rect.contains((int) touchDownX, (int) touchDownY)) {
                QMLog.d(TAG, "onTouchEvent in setting Menu");
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            settingMenuTouchMoveX = event.getX();
            settingMenuTouchMoveY = event.getY();
            float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // A move within the touch slop on both axes counts as jitter and goes to super with no
            // state change; dragging starts only past the slop.
            if (Math.abs(settingMenuTouchMoveX - touchDownX) > touchSlop || Math.abs(settingMenuTouchMoveY - touchDownY) > touchSlop) {
            } else {
                QMLog.d(TAG, "onTouchEvent settingMenuTouchMoveX:" + settingMenuTouchMoveX + " settingMenuTouchMoveY:" + settingMenuTouchMoveY);
                return super.onTouchEvent(event);
            }
            hasMoved = true;
            QMLog.d(TAG, "onTouchEvent has move! settingMenuTouchMoveX:" + settingMenuTouchMoveX + " settingMenuTouchMoveY:" + settingMenuTouchMoveY);
            setSettingMenuState(2);
        } else if (event.getAction() == MotionEvent.ACTION_UP && !hasMoved) {
            if (settingMenuState == 1) {
                setSettingMenuState(0);
            } else if (settingMenuState == 0) {
                showSettingMenu();
            }
        } else {
            // Reached by an up event after a drag, by cancel, and by any other action not matched
            // above; each of these snaps the button back toward the left edge.
            animateSettingMenuToMin();
        }
        // Clears the drag flag at the end of each gesture so the next one starts fresh.
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            hasMoved = false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The listener receives resolution picks and the exit request.
     */
    public void setFloatControlListener(MobileNetworkDialogListener listener) {
        this.floatControlListener = listener;
    }
}
