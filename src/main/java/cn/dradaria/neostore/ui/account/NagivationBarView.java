/*
 * A title bar that inflates its own layout into itself and offers setters for the title, title
 * colour, icon tint and divider visibility. The child views are looked up in onFinishInflate, so
 * the bar must be inflated from XML (the only constructor takes attributes), and the setters work
 * only after that inflation completes.
 */
package cn.dradaria.neostore.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.minigame.R;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

/**
 * 自定义导航栏View
 */
@Instrumented
public class NagivationBarView extends FrameLayout {
    private TextView titleView;
    private View contentView;
    private ImageView iconView;
    private View lineView;
    private View rootView;
    private Context context;

    public NagivationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!(inflater instanceof LayoutInflater)) {
            rootView = inflater.inflate(R.layout.nagivation_bar_view, this, true);
        } else {
            rootView = XMLParseInstrumentation.inflate(inflater, R.layout.nagivation_bar_view, this, true);
        }
        this.context = context;
    }

    /**
     * The setters below depend on these lookups; before this runs, the fields are null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = rootView.findViewById(R.id.nagivation_bar_content);
        lineView = rootView.findViewById(R.id.nagivation_bar_line);
        titleView = rootView.findViewById(R.id.nagivation_bar_text);
        iconView = rootView.findViewById(R.id.nagivation_bar_img);
    }

    //设置ImageView的颜色
    public void setImageViewColor(int color) {
        iconView.setColorFilter(color);
    }

    public void setLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    /**
     * Puts the listener on the inner content view only and reports the bar itself as the clicked
     * view, so callers can compare the clicked view with the bar.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, NagivationBarView.class);
                listener.onClick(NagivationBarView.this);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Resolves the string through the context saved in the constructor.
     */
    public void setText(int resId) {
        titleView.setText(context.getResources().getString(resId));
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
}
