/*
 * Builds a non-cancelable dialog shown after a raffle win. It inflates a landscape or portrait
 * layout and fills its images from the drawable fields, which must be assigned before the dialog
 * is first shown. The receive button opens the raffle page in a browser when a network is
 * available, then disables itself and, two seconds later, swaps the prize layout for the
 * after-receive layout. Close asks for confirmation, while go-back and again dismiss the dialog
 * and tell the manager "close" or "again". Every handler touches the manager only when the
 * listener is non-null.
 */
package app.minigame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentLauncher;

import app.browser.BrowserHelper;
import popup.DialogUtils;
import raffle.RaffleManager;
import res.LayoutRes;
import res.StringRes;
import res.StyleIds;
import res.ViewIds;

@Instrumented
public class RaffleSuccessDialog extends Dialog {

    public Context context;
    public boolean isLandscape;
    /**
     * The drawables are read only in onCreate, so one set after the first show has no effect, and
     * one left null clears its image.
     */
    public Drawable logoDrawable;
    public Drawable wishingDrawable;
    public Drawable prizeDrawable;
    public Drawable afterReceiveDrawable;
    public Drawable goBackDrawable;
    /**
     * When non-null this must be a RaffleManager.RaffleSuccessListenerImpl, since the click
     * handlers cast it to reach the manager; with null they skip only the manager calls.
     */
    public RaffleManager.OnRaffleSuccessListener listener;
    /**
     * Kept so DisableButtonRunnable can make it unclickable after a successful receive click.
     */
    public Button receiveButton;
    /**
     * Both layouts are kept for SwitchLayoutRunnable, which swaps their visibility.
     */
    public RelativeLayout prizeLayout;
    public RelativeLayout afterReceiveLayout;

    public RaffleSuccessDialog(Context context, boolean isLandscape, RaffleManager.OnRaffleSuccessListener listener) {
        super(context);
        this.context = context;
        this.isLandscape = isLandscape;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView;
        
        // The orientation flag only selects which layout is inflated; the views are then looked up
        // by the same ids in either.
        if (isLandscape) {
            LayoutInflater inflater = LayoutInflater.from(context);
            int layoutId = LayoutRes.mini_sdk_raffle_success_dialog_landscape;
            // XMLParseInstrumentation.inflate 包装LayoutInflater.inflate调用
            contentView = inflater instanceof LayoutInflater ? 
                XMLParseInstrumentation.inflate(inflater, layoutId, null) : 
                inflater.inflate(layoutId, null);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            int layoutId = LayoutRes.mini_sdk_raffle_success_dialog;
            contentView = inflater instanceof LayoutInflater ? 
                XMLParseInstrumentation.inflate(inflater, layoutId, null) : 
                inflater.inflate(layoutId, null);
        }
        // Back key and outside taps do not dismiss, so leaving the dialog goes through its own
        // buttons.
        setCancelable(false);
        if (getWindow() != null) {
            // Features must be requested before content is
            // set, so this has to stay ahead of setContentView at the end.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own artwork show in place of the
            // theme's default window background.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        RelativeLayout prizeView = contentView.findViewById(ViewIds.mini_sdk_raffle_success_prize_layout);
        prizeLayout = prizeView;
        // The prize layout starts visible and the after-receive layout below starts invisible;
        // SwitchLayoutRunnable later flips both.
        prizeView.setVisibility(View.VISIBLE);
        ((ImageView) contentView.findViewById(ViewIds.mini_sdk_raffle_success_logo_image)).setImageDrawable(logoDrawable);
        ((ImageView) contentView.findViewById(ViewIds.mini_sdk_raffle_success_wishing_image)).setImageDrawable(wishingDrawable);
        ((ImageView) contentView.findViewById(ViewIds.mini_sdk_raffle_success_prize_image)).setImageDrawable(prizeDrawable);
        Button button = contentView.findViewById(ViewIds.mini_sdk_raffle_success_receive_button);
        this.receiveButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler here is bracketed by onClickEventEnter and onClickEventEnd, so the
                // end call stays the last step.
                MethodInfo.onClickEventEnter(view, RaffleSuccessDialog.class);

                if (listener != null) {
                    // Throws ClassCastException if the listener is any other implementation.
                    RaffleManager manager = ((RaffleManager.RaffleSuccessListenerImpl) listener).manager;
                    String tag = RaffleManager.TAG;
                    QMLog.d(tag, "onRaffleSuccessListener onReceive");
                    Context attachedActivity = manager.mMiniAppContext.getAttachedActivity();
                    boolean received;
                    // With no network the user gets a no-network message, nothing is reported, and
                    // the button stays enabled for another try.
                    if (RaffleManager.isNetworkUnavailable(manager, attachedActivity)) {
                        QMLog.e(tag, "onRaffleSuccessListener onReceive no network");
                        manager.showMessage(attachedActivity,
                                attachedActivity.getResources().getString(StringRes.mini_sdk_game_raffle_no_network));
                        received = false;
                    } else {
                        Intent intent = new Intent();
                        // The fixed suffix is appended as is, and the browser receives the address
                        // through the "url" extra.
                        intent.putExtra("url", manager.raffleUrl + "&_wwv=13");
                        BrowserHelper.openInBrowser(attachedActivity, intent, MiniFragmentLauncher.FragmentType.FRAGMENT_BROWSER);
                        manager.report("xiaoyouxi_choujiang_open", "clk");
                        received = true;
                    }
                    // Only a successful open disables the button and schedules the layout swap.
                    if (received) {
                        disableButtonLater();
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });

        ImageView closeButton = contentView.findViewById(ViewIds.mini_sdk_raffle_success_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, RaffleSuccessDialog.class);

                if (listener != null) {
                    RaffleManager manager = ((RaffleManager.RaffleSuccessListenerImpl) listener).manager;
                    QMLog.d(RaffleManager.TAG, "onRaffleSuccessListener onClose");
                    manager.report("xiaoyouxi_choujiang_close", "clk");
                }
                // Blocks the close button for one second so repeated taps within that time don't
                // open more confirmation dialogs.
                enableClickLater(closeButton);
                RaffleSuccessDialog dialog = RaffleSuccessDialog.this;
                CloseLeftButtonListener leftAction = new CloseLeftButtonListener(dialog);
                CloseRightButtonListener rightAction = new CloseRightButtonListener(dialog);
                // The confirmation shows the close hint with two button labels;
                // CloseLeftButtonListener and CloseRightButtonListener each receive this dialog to
                // act on.
                DialogUtils.createDialog(dialog.context, StyleIds.mini_sdk_MiniAppCloseDialog, dialog.context.getString(StringRes.mini_sdk_game_raffle_success_close_hint), dialog.context.getString(StringRes.mini_sdk_game_raffle_success_close_left_btn), dialog.context.getString(StringRes.mini_sdk_game_raffle_success_close_right_btn), 100.0F, true, false, true, leftAction, rightAction).show();
                MethodInfo.onClickEventEnd();
            }
        });
        RelativeLayout afterReceiveView = contentView.findViewById(ViewIds.mini_sdk_raffle_success_after_receive_layout);
        this.afterReceiveLayout = afterReceiveView;
        afterReceiveView.setVisibility(View.INVISIBLE);
        ((ImageView) contentView.findViewById(ViewIds.mini_sdk_raffle_success_after_receive_image)).setImageDrawable(afterReceiveDrawable);
        ImageView goBackImage = contentView.findViewById(ViewIds.mini_sdk_raffle_success_go_back_main_image);
        goBackImage.setImageDrawable(goBackDrawable);
        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, RaffleSuccessDialog.class);

                // Dismisses before notifying, so the dialog closes even with a null listener; the
                // manager then gets "close".
                RaffleSuccessDialog.this.dismiss();
                if (listener != null) {
                    RaffleManager manager = ((RaffleManager.RaffleSuccessListenerImpl) listener).manager;
                    String tag = RaffleManager.TAG;
                    manager.notifyResult("close");
                    QMLog.d(tag, "onRaffleSuccessListener onGoBack");
                    manager.report("xiaoyouxi_return_game", "clk");
                }
                MethodInfo.onClickEventEnd();
            }
        });

        TextView againText = contentView.findViewById(ViewIds.mini_sdk_raffle_success_again_text);
        againText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, RaffleSuccessDialog.class);

                // Same order as go-back, but the manager is told "again" and a different click
                // event is reported.
                RaffleSuccessDialog.this.dismiss();
                if (listener != null) {
                    RaffleManager manager = ((RaffleManager.RaffleSuccessListenerImpl) listener).manager;
                    String tag = RaffleManager.TAG;
                    manager.notifyResult("again");
                    QMLog.d(tag, "onRaffleSuccessListener onAgain");
                    manager.report("xiaoyouxi_return_again", "clk");
                }
                MethodInfo.onClickEventEnd();
            }
        });
        // Content is set last, after all views are wired, with the layout filling the dialog
        // window.
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Disables the receive button, then swaps to the after-receive layout
    private void disableButtonLater() {
        // Posting rather than acting directly disables the button on a later UI-loop pass, after
        // this click handler returns.
        ThreadManager.getUIHandler().post(new DisableButtonRunnable(this));
        switchLayoutsLater();
    }

    private void switchLayoutsLater() {
        // The 2000 ms delay counts from the click and runs independently of the disable post.
        ThreadManager.getUIHandler().postDelayed(new SwitchLayoutRunnable(this), 2000L);
    }

    // Blocks further clicks on the view and restores them a second later
    private void enableClickLater(ImageView imageView) {
        EnableClickRunnable runnable = new EnableClickRunnable(this, imageView);
        imageView.setClickable(false);
        ThreadManager.getUIHandler().postDelayed(runnable, 1000L);
    }
}
