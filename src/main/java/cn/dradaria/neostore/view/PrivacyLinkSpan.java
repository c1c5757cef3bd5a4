/*
 * Clickable text span that opens the user agreement or the privacy policy in WebViewActivity,
 * depending on linkType, and draws the link in color_main without an underline. The URL and title
 * are looked up when clicked, from AuthManager or PrivacyInfoManager.
 */
package cn.dradaria.neostore.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.auth.AuthManager;
import app.request.PrivacyInfoManager;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.WebViewActivity;

public class PrivacyLinkSpan extends ClickableSpan {
    private Context context;
    private int linkType;
    // 1 opens the user agreement; 2 and 4 open the privacy policy
    public PrivacyLinkSpan(Context context, int linkType) {
        this.context = context;
        this.linkType = linkType;
    }

    @Override
    public void onClick(View view) {
        // Any other linkType leaves url empty, and an empty URL from either manager also means no
        // navigation.
        String url = "", title = "";
        if (1 == linkType) {
            url = AuthManager.getUserAgreementUrl();
            title = context.getResources().getString(R.string.user_agreement_title);

        } else if (4 == linkType
                || 2 == linkType) {
            title = context.getResources().getString(R.string.game_center_privacy);
            url = PrivacyInfoManager.getInstance().getPrivacyUrl();
        }

        if (!TextUtils.isEmpty(url)) {
            openWebView(url, title);
        }
    }

    /**
     * super is not called, so the default link color and underline are fully replaced.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(context.getResources().getColor(R.color.color_main));
        paint.setUnderlineText(false);
    }

    private void openWebView(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        // The source extra here is "PrivacyPolicySettings", where PrivacyCtaDialog sends
        // "PrivacyPolicyCTA" under the same key.
        intent.putExtra("web_url_source", "PrivacyPolicySettings");
        intent.putExtra("webview_load_url", url);
        intent.putExtra("webview_title", title);
        context.startActivity(intent);
    }
}
