/*
 * Stand-in for the mini-game SDK's own ShareProxy: the share panel, an action sheet over the game's
 * activity with one button per share target. For a recording (record share state launchFrom 2) the
 * targets are the ones that state turns on, plus "save" unless it is saved already; otherwise QQ,
 * Qzone and WeChat. Sharing reaches no QQ or WeChat (not rebuilt): a pick closes the panel.
 */
package com.tencent.qqmini.sdk.core.proxy;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.proxy.ShareProxy;
import com.tencent.qqmini.sdk.launcher.model.ShareState;

import app.widget.ActionSheet;

public class SharePanelProxy implements ShareProxy {
    @Override
    public void showSharePanel(IMiniAppContext context) {
        Activity activity = context.getAttachedActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareState record = context instanceof BaseRuntime ? ((BaseRuntime) context).getRecordShareState() : null;
        boolean recording = record != null && record.launchFrom == 2;
        ActionSheet sheet = ActionSheet.create(activity);
        add(sheet, "QQ", !recording || record.withShareQQ);
        add(sheet, "QQ空间", !recording || record.withShareQzone);
        add(sheet, "微信好友", !recording || record.withShareWeChatFriend);
        add(sheet, "朋友圈", !recording || record.withShareWeChatMoment);
        add(sheet, "小世界", recording && record.withShareTinyWorld);
        add(sheet, "频道", recording && record.withShareGuild);
        add(sheet, "保存到相册", recording && record.save2Local);
        sheet.onButtonClickListener = (view, which) -> sheet.dismiss();
        sheet.show();
    }

    private static void add(ActionSheet sheet, String target, boolean on) {
        if (on) {
            sheet.addButton(target, 0);
        }
    }
}
