/*
 * Shows the privacy consent dialog and records consent in preferences. show() calls onAgree at
 * once when consent is already stored. Otherwise it inflates a landscape or portrait layout, wires
 * the refuse and agree buttons, and turns the user agreement and privacy policy titles into links
 * that open WebViewActivity. It then shows a non-cancelable dialog. Agreeing stores the flag,
 * dismisses the dialog, calls the callback and then triggers app-level follow-ups. Refusing works
 * only through a CtaRefuseCallback, and Back without one ends the process.
 */
package cn.dradaria.neostore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.auth.AuthManager;
import app.config.AppConfigImpl;
import app.config.ConfigManager;
import app.core.DeviceUtils;
import core.Logger;
import app.core.PrefsUtil;
import app.request.PrivacyInfoManager;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.ActivityRegistry;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.WebViewActivity;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

@Instrumented
public class PrivacyCtaDialog {

    /**
     * Assigned near the end of show(). The listeners created earlier reach it through the holder
     * instance, which is why it is a field rather than a local variable.
     */
    private Dialog ctaDialog;


    /**
     * Returns true while consent is still needed. The key defaults to true and is set to false
     * only by the agree button.
     */
    public static boolean isCtaShown(Context context) {
        return PrefsUtil.getBoolean(context, "isShowDialogCTA", true);
    }


    public static void show(final Activity activity, final CtaCallback callback) {

        // When consent is already stored, the callback, if any, runs synchronously and no UI is
        // created.
        if (!isCtaShown(activity)) {
            if (null != callback) {
                callback.onAgree();
            }
            return;

        }
        ActivityRegistry.getInstance().register(activity.getClass().getCanonicalName());
        final PrivacyCtaDialog holder = new PrivacyCtaDialog();

        View contentView;
        LayoutInflater inflater;
        // Phones in landscape get dialog_cta_land; tablets in any orientation and phones in
        // portrait get dialog_cta.
        if(DeviceUtils.isLandscape() && !DeviceUtils.isTablet()){
            inflater = LayoutInflater.from(activity);
            if (inflater instanceof LayoutInflater) {
                contentView = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_cta_land, null);
            } else {
                contentView = inflater.inflate(R.layout.dialog_cta_land, null);
            }
        }else{
            inflater = LayoutInflater.from(activity);
            if (inflater instanceof LayoutInflater) {
                contentView = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_cta, null);
            } else {
                contentView = inflater.inflate(R.layout.dialog_cta, null);
            }
        }
        Button cancel = contentView.findViewById(R.id.footer_close_button);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PrivacyCtaDialog.class);
                // Without a CtaRefuseCallback this button does nothing and the non-cancelable
                // dialog stays up. The dialog is dismissed before onRefuse runs.
                if(null != callback && callback instanceof CtaRefuseCallback){
                    if(holder.ctaDialog != null){
                        holder.ctaDialog.dismiss();
                    }
                    ((CtaRefuseCallback) callback).onRefuse();
                }
                MethodInfo.onClickEventEnd();
            }
        });

        Button confirm = contentView.findViewById(R.id.footer_confirm_button);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PrivacyCtaDialog.class);
                // The flag is written first, so isCtaShown returns false from here on even if a
                // later step throws.
                PrefsUtil.putBoolean(activity, "isShowDialogCTA", false);
                if(holder.ctaDialog != null)
                    holder.ctaDialog.dismiss();
                if (null != callback) {
                    callback.onAgree();
                }
                // This runs after callback.onAgree, so the callback finishes before privacy
                // initialization, the privacy report and the config event.
                AppContext.getInstance().onPrivacyAgreed();
                Logger.log("CTADialog", "reportPrivacy Cta.");
                PrivacyInfoManager.getInstance().reportPrivacy();
                ConfigManager.getInstance().handleEvent(AppConfigImpl.initFlag);
                MethodInfo.onClickEventEnd();
            }
        });

        TextView tv = contentView.findViewById(R.id.agreement);
        String privacyPolicyTxt = activity.getString(R.string.game_center_privacy);

        String userAgreementTxt = activity.getString(R.string.user_agreement_title);
        final String appName = activity.getString(R.string.app_name);
        String agreementText;
        // API 33 and above use a different string. Both strings take the app name as their only
        // format argument.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            agreementText = activity.getString(R.string.user_agreement_above_T);
            agreementText = String.format(agreementText,appName);
        }else{
            agreementText = activity.getString(R.string.user_agreement);
            agreementText = String.format(agreementText,appName);
        }
        tv.setText(agreementText);

        TextView agreementFixed = contentView.findViewById(R.id.agreement_fixed);
        String fixedText = activity.getString(R.string.user_agreement_fixed);
        // The text is formatted with the agreement title first and the privacy title second; span
        // positions are then found by searching the result.
        fixedText = String.format(fixedText,userAgreementTxt,privacyPolicyTxt);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fixedText);
        int startUserAgreement = fixedText.indexOf(userAgreementTxt);
        int endUserAgreement = fixedText.indexOf(userAgreementTxt)+userAgreementTxt.length();
        // indexOf returns -1 when the title is missing, and the > 0 test also skips a title at
        // index 0. Example: a 4-character title found at index 6 gives underline, click and color
        // spans over [6, 10).
        if(startUserAgreement > 0){
            UnderlineSpan userAgreementSpan = new UnderlineSpan();
            ssb.setSpan(userAgreementSpan, startUserAgreement, endUserAgreement,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan userAgreementClickSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewActivity.class);
                    intent.putExtra("webview_title", activity.getString(R.string.user_agreement_title));
                    // The URL is fetched when the link is clicked, not when the dialog is built.
                    intent.putExtra("webview_load_url", AuthManager.getUserAgreementUrl());
                    activity.startActivity(intent);
                }
            };
            ssb.setSpan(userAgreementClickSpan, startUserAgreement, endUserAgreement,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fSpanUserAgreement = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_main_text_color));
            ssb.setSpan(fSpanUserAgreement, startUserAgreement, endUserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int startPrivacy = fixedText.indexOf(privacyPolicyTxt);
        int endPrivacy = fixedText.indexOf(privacyPolicyTxt)+privacyPolicyTxt.length();
        // Same rule as above: the privacy title gets its three spans only when found past index 0.
        if(startPrivacy > 0) {
            UnderlineSpan privacyAgreementSpan = new UnderlineSpan();
            ssb.setSpan(privacyAgreementSpan, startPrivacy, endPrivacy,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan privacyClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewActivity.class);
                    intent.putExtra("webview_title", activity.getString(R.string.game_center_privacy));
                    intent.putExtra("web_url_source", "PrivacyPolicyCTA");
                    intent.putExtra("webview_load_url", PrivacyInfoManager.getInstance().getPrivacyUrl());
                    activity.startActivity(intent);
                }
            };
            ssb.setSpan(privacyClickSpan, startPrivacy, endPrivacy,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fSpanPrivacy = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_main_text_color));
            ssb.setSpan(fSpanPrivacy, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        agreementFixed.setText(ssb);

        // The transparent highlight hides the tap flash on the links. LinkMovementMethod is needed
        // for the ClickableSpans to receive taps.
        agreementFixed.setHighlightColor(activity.getResources().getColor(R.color.transparent));
        agreementFixed.setMovementMethod(LinkMovementMethod.getInstance());

        holder.ctaDialog = new Dialog(activity, R.style.ctaDialog);
        holder.ctaDialog.setContentView(contentView);
        // Because the dialog is non-cancelable, Back and outside touches do not close it; the key
        // listener below is the only handler for Back.
        holder.ctaDialog.setCancelable(false);
        holder.ctaDialog.show();
        holder.ctaDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.print("i"+keyCode +",4");
                // Back dismisses the dialog, then either
                // calls onRefuse or, without a refuse callback, kills the current process.
                if( keyCode == KeyEvent.KEYCODE_BACK) {
                    if(holder.ctaDialog != null){
                        holder.ctaDialog.dismiss();
                    }
                    if(null != callback && callback instanceof CtaRefuseCallback){
                        ((CtaRefuseCallback) callback).onRefuse();
                    }else{
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });
        // Only phones in portrait get the full-width bottom style.
        if(!DeviceUtils.isTablet() && !DeviceUtils.isLandscape()){
            applyFullWidthStyle(holder.ctaDialog);
        }

    }

    /**
     * Pins the window to the bottom edge with no decor padding and full width. The changed
     * attributes are written back so they apply to the window already shown.
     */
    private static void applyFullWidthStyle(Dialog dialog) {
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public interface CtaCallback {
        public void onAgree();
    }

    /**
     * Implementing this instead of CtaCallback enables the refuse button and makes Back call
     * onRefuse instead of ending the process.
     */
    public interface CtaRefuseCallback extends CtaCallback{
        public void onRefuse();
    }
}
