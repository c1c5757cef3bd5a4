/*
 * Shows a non-cancelable dialog warning that mobile data is in use, with a 20-second exit
 * countdown. The constructor picks the landscape or portrait layout and calls the overridden
 * setContentView, which finds the views, builds the styled message and wires both buttons.
 * rootView comes from that call and must be set before the portrait branch resizes it. show starts
 * a one-second handler tick that counts down and calls listener.onExit at zero, and dismiss clears
 * pending messages so the countdown stops. Both buttons dismiss first, then report to the listener
 * if one is set.
 */
package app.torlaza.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bonree.sdk.agent.engine.external.MethodInfo;

import res.DrawableIds;
import res.LayoutRes;
import res.StyleIds;
import res.ViewIds;

public class MobileNetworkDialog extends Dialog {
    public View rootView;
    public TextView contentText;
    public TextView exitButton;
    public MobileNetworkDialogListener listener;
    /**
     * Seconds left before an automatic exit. Nothing here resets it, so a dialog shown again
     * resumes from the remaining count.
     */
    public int countdown = 20;
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 255:
                    // Each tick takes one second off. The first tick, 1 s after show, sets the
                    // label to 19s, and the twentieth brings the count to 0. At 0 it calls onExit
                    // without dismissing the dialog or rescheduling; with no listener set, the
                    // tick chain simply ends.
                    MobileNetworkDialog.this.countdown--;
                    MobileNetworkDialog.this.handler.removeMessages(255);
                    if (MobileNetworkDialog.this.countdown > 0) {
                        MobileNetworkDialog.this.exitButton.setText("退出游戏（" + MobileNetworkDialog.this.countdown + "s）");
                        MobileNetworkDialog.this.handler.sendEmptyMessageDelayed(255, 1000);
                    } else if (MobileNetworkDialog.this.listener != null) {
                        MobileNetworkDialog.this.listener.onExit();
                    }
                    break;
            }
            return false;
        }
    });

    public MobileNetworkDialog(Context context, boolean isLandscape) {
        this(context, StyleIds.minigameDialog, isLandscape);
    }

    public MobileNetworkDialog(@NonNull Context context, int themeId, boolean isLandscape) {
        super(context, themeId);

        getWindow().setWindowAnimations(StyleIds.CustomAnimationDialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setDimAmount(0.5f);
        }

        int layoutId = isLandscape
                ? LayoutRes.mini_sdk_torlaza_mobile_network_dialog
                : LayoutRes.mini_sdk_torlaza_mobile_network_dialog_portrait;
        // This goes through the override below, which assigns rootView, so it has to run before
        // the portrait sizing reads rootView.
        setContentView(layoutId);
        if (!isLandscape) {
            // In portrait the dialog sits at the bottom, stretched to the
            // full screen width.
            getWindow().setGravity(Gravity.BOTTOM);
            rootView.getLayoutParams().width = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing with a null token drops every pending tick, so no countdown update or onExit
        // call fires after the dialog closes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        rootView = findViewById(ViewIds.dialog_root);
        contentText = findViewById(ViewIds.dialog_content);
        String content = "当前正在使用移动网络，将消耗较大流量，建议切换至Wi-Fi体验\n\n点击 icon 图标切换至【标清】模式，可减少流量消耗";

        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan highlightColor = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        ForegroundColorSpan descColor = new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan blackColor = new ForegroundColorSpan(Color.BLACK);

        // The span offsets are fixed character positions in content, so editing the text moves
        // what they cover. The icon span finds its word with indexOf and stays aligned.
        spannableString.setSpan(highlightColor, 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(descColor, 33, 60, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(blackColor, 46, 50, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // assign icon
        float density = getContext().getResources().getDisplayMetrics().density;
        Drawable drawable = getContext().getResources().getDrawable(DrawableIds.mini_sdk_torlaza_network_dialog_setting_icon);
        int iconSizePx = (int) (15 * density);
        drawable.setBounds(0, 0, iconSizePx, iconSizePx);
        // The ImageSpan draws the 15 dp icon (45 px at density 3) on the text baseline in place of
        // the four letters of the word icon.
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), content.indexOf("icon"), content.indexOf("icon") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(spannableString);

        exitButton = findViewById(ViewIds.exit_btn);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileNetworkDialog.class);
                MobileNetworkDialog.this.dismiss();
                if (MobileNetworkDialog.this.listener != null) {
                    MobileNetworkDialog.this.listener.onExit();
                }
                MethodInfo.onClickEventEnd();
            }
        });

        TextView useMobileBtn = findViewById(ViewIds.use_mobile_btn);
        useMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileNetworkDialog.class);
                MobileNetworkDialog.this.dismiss();
                if (MobileNetworkDialog.this.listener != null) {
                    MobileNetworkDialog.this.listener.onUseMobileData();
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Dropping any pending tick before queuing the first one keeps a single timer running
        // across repeated show calls.
        handler.removeMessages(255);
        handler.sendEmptyMessageDelayed(255, 1000);
    }
}
