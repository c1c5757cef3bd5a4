/*
 * Shows a dialog pinned to the bottom of the screen whose content slides up and fades in when
 * shown, and slides down and fades out before it closes. Each setContentView overload records the
 * view in contentView so that show and dismiss can animate it. The overridden dismiss only starts
 * the exit animation. DialogDismissListener sets animating while that animation runs, and at its
 * end calls dismissNow, which reaches the Dialog's own dismiss through superDismiss so the
 * animation does not start again.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import sdkres.StyleResources;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.tencent.qqmini.sdk.utils.ViewUtils;

@Instrumented
public class BottomSheetDialog extends Dialog {
    /**
     * Root view passed to or inflated by setContentView. It is null until one of those overloads
     * runs, and while it is null show and dismiss skip their animation.
     */
    public View contentView;
    /**
     * True while the exit animation runs, as set by DialogDismissListener. dismiss returns at once
     * while it is set, so repeated calls do not restart the animation.
     */
    public boolean animating;

    public BottomSheetDialog(@NonNull Context context) {
        super(context, StyleResources.mini_sdk_BottomSheet);
        this.animating = false;
    }

    public static void dismissNow(BottomSheetDialog bottomSheetDialog) {
        bottomSheetDialog.superDismiss();
    }

    /**
     * Returns the value it stores, so callers can use the assignment as an expression.
     */
    public static boolean setAnimating(BottomSheetDialog bottomSheetDialog, boolean animating) {
        bottomSheetDialog.animating = animating;
        return animating;
    }

    @Override
    // android.app.Dialog
    public void dismiss() {
        if (this.animating) {
            return;
        }
        View view = this.contentView;
        if (view != null) {
            // Moves the view down by one of its own heights (Y goes from 0 to 1.0 relative to
            // itself) while alpha goes from 1 to 0, both over 200 ms on a decelerating curve.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(200L);
            // Holds the view at its end state, off-screen and transparent, until the window is
            // removed, so it does not snap back for a frame.
            animationSet.setFillAfter(true);
            // The listener sets the animating flag and performs the real dismissal when this set
            // ends.
            animationSet.setAnimationListener(new DialogDismissListener(this));
            view.startAnimation(animationSet);
        }
    }

    @Override
    // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Removes the decor padding so the content reaches the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The width is the shorter screen side, so the sheet is equally wide in either
        // orientation. For example, 1080x2340 in portrait and 2340x1080 in landscape both give
        // 1080.
        int screenWidth = ViewUtils.getScreenWidth();
        int screenHeight = ViewUtils.getScreenHeight();
        if (screenWidth >= screenHeight) {
            screenWidth = screenHeight;
        }
        attributes.width = screenWidth;
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    @Override
    // android.app.Dialog
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(layoutResID, null);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, layoutResID, null);
        }
        this.contentView = view;
        super.setContentView(view);
    }

    @Override
    // android.app.Dialog
    public void setContentView(@NonNull View view) {
        this.contentView = view;
        super.setContentView(view);
    }

    @Override
    // android.app.Dialog
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams layoutParams) {
        this.contentView = view;
        super.setContentView(view, layoutParams);
    }

    @Override
    // android.app.Dialog
    public void show() {
        // The dialog is shown first so the content view is attached before its entry animation
        // starts.
        super.show();
        View view = this.contentView;
        if (view != null) {
            // Mirrors the exit animation: the view starts one height below its place and fully
            // transparent, and ends in place and opaque. No listener is set, so animating stays
            // false.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(200L);
            animationSet.setFillAfter(true);
            view.startAnimation(animationSet);
        }
    }

    /**
     * Calls Dialog.dismiss directly, bypassing the animated override above.
     */
    private void superDismiss() {
        super.dismiss();
    }
}
