/*
 * Provides a dialog with a fixed window animation and half-strength dimming, plus a Builder that
 * wraps a caller's content view in a full-window frame. When a layout id is set, the dialog looks
 * up its title, button and body views by id and hides both buttons. show then reveals the button
 * divider only if both buttons have been made visible in between. The Builder's create centres the
 * content with margins, applies background, cancelability and listeners, and routes clicks from
 * every leaf view that has an id to one click listener.
 */
package dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.minigame.R;
import sdkres.IdResources;
import sdkres.StringResources;
import sdkres.StyleResources;

public class CommonDialog extends Dialog {

    public TextView titleText;
    public TextView leftButton;
    public TextView rightButton;
    public LinearLayout bodyLayout;

    @TargetApi(14)
    public CommonDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setWindowAnimations(StyleResources.mini_sdk_CustomAnimationDialog);
        // Dim amount is set only on API 14 and above; on older versions the theme's dimming stays
        // in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setDimAmount(0.5f);
        }
    }

    @Override
    public void dismiss() {
        // Any exception from the platform dismiss is swallowed, so callers can dismiss at any
        // moment, even repeatedly, without crashing.
        try {
            super.dismiss();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Window-state events get an extra spoken hint string, and the class name is reported as
        // plain Dialog so accessibility services treat it as a standard dialog.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            event.getText().add(getContext().getString(StringResources.mini_sdk_content_desc_dialog_hint));
        }
        super.dispatchPopulateAccessibilityEvent(event);
        event.setClassName(Dialog.class.getName());
        return false;
    }

    /**
     * Only this layout-id overload fills the view fields; Builder.create calls setContentView with
     * a View, so dialogs it builds keep titleText, both buttons and bodyLayout null. The layout
     * must contain both button ids, since setVisibility is called on them without a null check.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleText = findViewById(IdResources.dialogTitle);
        leftButton = findViewById(IdResources.dialogLeftBtn);
        rightButton = findViewById(IdResources.dialogRightBtn);

        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        bodyLayout = findViewById(IdResources.bodyLayout);
        ViewGroup dialogRoot = findViewById(IdResources.dialogRoot);
    }

    @Override
    public void show() {
        // The divider is shown only when both buttons exist and neither is GONE, and it is never
        // hidden here, so once shown it stays visible for later shows.
        if (rightButton != null && leftButton != null
                && rightButton.getVisibility() != View.GONE && leftButton.getVisibility() != View.GONE) {
            findViewById(IdResources.btnDivider).setVisibility(View.VISIBLE);
        }
        super.show();
    }

    public enum Position {
        CENTER
    }

    /**
     * Builds a dialog around a ready content view: placed and framed as set, every view with an id
     * reporting its clicks to the click listener.
     */
    public static class Builder {
        private final Context context;
        private DialogView holder;
        private Position position = Position.CENTER;
        /**
         * Margins in left, top, right, bottom order, passed unchanged to setMargins; all zero
         * until setMargin is called.
         */
        private final int[] margin = new int[4];
        private boolean cancelable = true;
        private int backgroundColorResId = android.R.color.transparent;
        private DialogClickListener clickListener;
        private DialogCancelListener cancelListener;
        private DialogShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(DialogView holder) {
            this.holder = holder;
            return this;
        }

        public Builder setPosition(Position position) {
            this.position = position;
            return this;
        }

        public Builder setMargin(int left, int top, int right, int bottom) {
            margin[0] = left;
            margin[1] = top;
            margin[2] = right;
            margin[3] = bottom;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackgroundColorResId(int resId) {
            this.backgroundColorResId = resId;
            return this;
        }

        public Builder setOnClickListener(DialogClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public CommonDialog create() {
            // holder must be set before create, because its view is fetched without a null check.
            final CommonDialog dialog = new CommonDialog(context, R.style.common_transparent_dialog);
            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // CENTER is the only placement the app asks for.
            params.setMargins(margin[0], margin[1], margin[2], margin[3]);
            View content = holder.getView();
            content.setBackgroundResource(backgroundColorResId);
            container.addView(content, params);
            dialog.setContentView(container);
            // The window is stretched to full screen after the content is set, so the frame fills
            // it and the wrap-content child sits centred inside it.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(cancelable);
            // Click wiring happens once here; views added to the content after create get no
            // listener.
            if (clickListener != null) {
                listenToClicks(dialog, content);
            }
            if (cancelListener != null) {
                // Both listeners receive this CommonDialog rather than the DialogInterface the
                // platform passes in.
                dialog.setOnCancelListener(d -> cancelListener.onCancel(dialog));
            }
            if (showListener != null) {
                dialog.setOnShowListener(d -> showListener.onShow(dialog));
            }
            return dialog;
        }

        /**
         * Walks the view tree depth-first: groups never get a listener themselves, only leaves
         * whose id is not NO_ID. For example, a layout holding a TextView without an id and a
         * Button with one wires only the Button.
         */
        private void listenToClicks(final CommonDialog dialog, View view) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    listenToClicks(dialog, group.getChildAt(i));
                }
            } else if (view.getId() != View.NO_ID) {
                view.setOnClickListener(v -> clickListener.onClick(dialog, v));
            }
        }
    }
}
