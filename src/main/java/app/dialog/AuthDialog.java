/*
 * Fills a common dialog with one mini game's authorization request. The constructor only sets the
 * style and layout; applyConfig then shows the title, adds an icon view and two texts to the body,
 * and makes both buttons visible with the caller's texts and listeners. iconView is public and
 * gets no image here, so whoever holds the dialog sets one.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.utils.DisplayUtil;

import cn.dradaria.minigame.R;
import dialog.CommonDialog;

/**
 * The authorization dialog of a mini game: the app's icon and name, what is asked, and a refuse
 * (left) and an allow (right) button.
 */
public class AuthDialog extends CommonDialog {
    public ImageView iconView;

    /**
     * applyConfig reads only the title, message, appName, the button texts and the two listeners;
     * miniAppInfo and scene are carried but not read here.
     */
    public static class Config {
        public MiniAppInfo miniAppInfo;
        public String title;
        public String message;
        public String appName;
        public String scene;
        public String negativeButtonText;
        public View.OnClickListener negativeClickListener;
        public String positiveButtonText;
        public View.OnClickListener positiveClickListener;
    }

    /** The second and third arguments are not used. */
    public AuthDialog(Activity activity, Object extra, int type) {
        super(activity, R.style.mini_sdk_MiniAppCloseDialog);
        setContentView(R.layout.common_dialog);
    }

    /**
     * Call once: nothing is removed from the body first, so each further call adds another icon
     * and two more texts.
     */
    public void applyConfig(Config config) {
        titleText.setText(config.title);
        titleText.setVisibility(View.VISIBLE);
        // Converts 40dp to pixels for the screen's density, for example 120 px at a density of 3,
        // and uses it for both sides of the icon.
        int size = DisplayUtil.dip2px(getContext(), 40f);
        iconView = new ImageView(getContext());
        bodyLayout.addView(iconView, new LinearLayout.LayoutParams(size, size));
        bodyLayout.addView(text(config.appName));
        bodyLayout.addView(text(config.message));
        leftButton.setText(config.negativeButtonText);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(config.negativeClickListener);
        rightButton.setText(config.positiveButtonText);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(config.positiveClickListener);
    }

    /**
     * Builds an unstyled TextView; a null value shows as empty text, since TextView turns null
     * into an empty string.
     */
    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        return view;
    }
}
