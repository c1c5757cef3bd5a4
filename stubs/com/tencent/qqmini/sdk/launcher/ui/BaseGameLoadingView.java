/* Stand-in for the QQ mini-game SDK's game loading view (BaseGameLoadingView): shows the app name and progress text. */
package com.tencent.qqmini.sdk.launcher.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class BaseGameLoadingView extends FrameLayout {
    private final TextView nameView;
    private final TextView progressView;

    public BaseGameLoadingView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        nameView = new TextView(context);
        progressView = new TextView(context);
        column.addView(nameView);
        column.addView(progressView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseGameLoadingView initUIData(MiniAppInfo info) {
        update(info);
        return this;
    }

    public void update(MiniAppInfo info) {
        nameView.setText(info != null ? info.name : null);
    }

    public void show(ViewGroup parent) {
        if (parent != null && getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setProgressTxt(String text) {
        progressView.setText(text);
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
