package app.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import account.AccountInfoProvider;
import app.core.AppConfig;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;

/**
 * What the mini-game SDK asks of the app: the signed-in account (as the SDK is told it at launch),
 * the open id of the open-SDK sign-in, the app's name and icon and whether this is a debug build.
 * The capsule button's clicks are left to the SDK.
 */
public class MiniAppProxyImpl implements MiniAppProxy {
    @Override
    public String getAccount() {
        return AccountInfoProvider.getAccountInfo();
    }

    @Override
    public String getPayOpenId() {
        OpenSdkLoginInfo info = MiniSDK.getOpenSdkLoginInfo();
        return info == null ? null : info.getOpenId();
    }

    @Override
    public String getAppName() {
        return AppContext.getContext().getString(R.string.app_name);
    }

    @Override
    public Drawable getAppIcon() {
        Context context = AppContext.getContext();
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    @Override
    public boolean isDebugVersion() {
        return AppConfig.isDebugMode();
    }

    /** No image is fetched for the SDK: it gets its placeholder. */
    @Override
    public Drawable getDrawable(Context context, String url, int width, int height, Drawable defaultDrawable) {
        return defaultDrawable;
    }

    @Override
    public boolean onCapsuleButtonCloseClick(IMiniAppContext miniAppContext, View capsuleButton) {
        return false;
    }

    @Override
    public boolean onCapsuleButtonMoreClick(IMiniAppContext miniAppContext) {
        return false;
    }
}
