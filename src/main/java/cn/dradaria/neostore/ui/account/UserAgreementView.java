/*
 * A compound view holding the user agreement checkbox and a line of text whose agreement and
 * privacy phrases become underlined link spans. The constructor inflates its layout into itself,
 * and onFinishInflate then finds the text and the checkbox. The hosting screen reaches the
 * checkbox through getCheckedStatus and setOnCheckedChangeListener, which work only after
 * inflation has finished.
 */
package cn.dradaria.neostore.ui.account;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.view.PrivacyLinkSpan;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

@Instrumented
public class UserAgreementView extends LinearLayout {

    private View rootView;
    private Context context;
    private CheckBox checkBox;

    public UserAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated with this view as parent and attached, so its children become
        // children of this LinearLayout. rootView keeps the result for later lookups.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!(inflater instanceof LayoutInflater)) {
            rootView = inflater.inflate(R.layout.user_agreement_layout,
                    this, true);
        } else {
            rootView = XMLParseInstrumentation.inflate(inflater, R.layout.user_agreement_layout,
                    this, true);
        }

        this.context = context;
    }

    /**
     * Reads the checkbox found in onFinishInflate, so it must not be called before then.
     */
    public boolean getCheckedStatus() {
        return checkBox.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView descriptionView = rootView
                .findViewById(R.id.account_regist_policy_label_link);
        setAgreementText(descriptionView, getResources().getString(R.string.account_regist_policy_label_link));
        checkBox = rootView
                .findViewById(R.id.account_regist_policy_checkbox);
    }

    private void setAgreementText(TextView textView, String sourceText) {
        String agreementText = getResources().getString(R.string.user_agreements);

        String privacyText = getResources().getString(R.string.privacy_policies);

        // LinkMovementMethod lets clickable spans in the text receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder style = new SpannableStringBuilder(sourceText);

        int agreementStart = sourceText.indexOf(agreementText);
        int agreementLength = agreementText.length();
        int privacyStart = sourceText.indexOf(privacyText);
        int privacyLength = privacyText.length();

        if (agreementStart < 0 || privacyStart < 0) {
            return;
        }
        PrivacyLinkSpan agreementSpan = new PrivacyLinkSpan(context, 1);
        style.setSpan(agreementSpan, agreementStart, agreementStart + agreementLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        PrivacyLinkSpan privacySpan = new PrivacyLinkSpan(context, 2);
        style.setSpan(privacySpan, privacyStart, privacyStart + privacyLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new UnderlineSpan(), agreementStart, agreementStart + agreementLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), privacyStart, privacyStart + privacyLength,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(style);
    }

    /**
     * Does nothing if called before onFinishInflate has found the checkbox.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(listener);
        }
    }
}
