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

        LayoutInflater mInflater = LayoutInflater.from(context);
        if (!(mInflater instanceof LayoutInflater)) {
            rootView = mInflater.inflate(R.layout.user_agreement_layout,
                    this, true);
        } else {
            rootView = XMLParseInstrumentation.inflate(mInflater, R.layout.user_agreement_layout,
                    this, true);
        }

        this.context = context;
    }

    public boolean getCheckedStatus() {
        return checkBox.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView descriptionView = (TextView) rootView
                .findViewById(R.id.account_regist_policy_label_link);
        setAgreementText(descriptionView, getResources().getString(R.string.account_regist_policy_label_link));
        checkBox = (CheckBox) rootView
                .findViewById(R.id.account_regist_policy_checkbox);
    }

    private void setAgreementText(TextView textView, String sourceText) {
        String boldString1 = getResources().getString(R.string.user_agreements);

        String boldString2 = getResources().getString(R.string.privacy_policies);

        textView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder style = new SpannableStringBuilder(sourceText);

        int indexTagPre = sourceText.indexOf(boldString1);
        int length1 = boldString1.length();
        int indexTagNext = sourceText.indexOf(boldString2);
        int length2 = boldString2.length();

        if (indexTagPre < 0 || indexTagNext < 0) {
            return;
        }
        PrivacyLinkSpan privacyLinkSpan1 = new PrivacyLinkSpan(context, 1);
        style.setSpan(privacyLinkSpan1, indexTagPre, indexTagPre + length1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        PrivacyLinkSpan privacyLinkSpan2 = new PrivacyLinkSpan(context, 2);
        style.setSpan(privacyLinkSpan2, indexTagNext, indexTagNext + length2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new UnderlineSpan(), indexTagPre, indexTagPre + length1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), indexTagNext, indexTagNext + length2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(style);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(listener);
        }
    }
}
