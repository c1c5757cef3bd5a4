package dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        // @TargetApi(14) only silences lint, so this runtime check is what stops older devices
        // from calling setDimAmount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setDimAmount(0.5f);
        }
    }

    /**
     * Exceptions from the platform dismiss are swallowed, so a failing dismiss never reaches the
     * caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // On a window-state change the dialog hint text is appended, and the class name is then
        // reported as Dialog. Returns false whatever super returns.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            event.getText().add(getContext().getString(StringResources.mini_sdk_content_desc_dialog_hint));
        }
        super.dispatchPopulateAccessibilityEvent(event);
        event.setClassName(Dialog.class.getName());
        return false;
    }

    /**
     * This must run before show(), because show reads leftButton and rightButton, which are only
     * set here. Both buttons start GONE until a caller shows them.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleText = (TextView) findViewById(IdResources.dialogTitle);
        leftButton = (TextView) findViewById(IdResources.dialogLeftBtn);
        rightButton = (TextView) findViewById(IdResources.dialogRightBtn);

        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        bodyLayout = (LinearLayout) findViewById(IdResources.bodyLayout);
        ViewGroup dialogRoot = (ViewGroup) findViewById(IdResources.dialogRoot);
    }

    @Override
    public void show() {
        // The divider is shown only when both buttons are visible, and it is never hidden here.
        if (rightButton.getVisibility() != View.GONE && leftButton.getVisibility() != View.GONE) {
            findViewById(IdResources.btnDivider).setVisibility(View.VISIBLE);
        }
        super.show();
    }

}
