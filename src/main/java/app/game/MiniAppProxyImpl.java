/*
 * Answers the mini-game SDK's proxy calls from app-wide sources: the account provider, the SDK's
 * open-SDK login info, the application's resources and package info, and the app config.
 * getDrawable returns at once with a placeholder and swaps in the loaded image later, so the SDK
 * never waits on the network for it. Nothing here keeps state between calls.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;

import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import account.AccountInfoProvider;
import app.drawable.ImageLoadTask;
import app.drawable.LoadCallback;
import app.drawable.LoadError;
import app.core.AppConfig;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;

/**
 * What the mini-game SDK asks of the app: the signed-in account (as the SDK is told it at launch),
 * the open id of the open-SDK sign-in, the app's name and icon, whether this is a debug build and
 * images by URL.
 * The capsule button's clicks are left to the SDK.
 */
public class MiniAppProxyImpl implements MiniAppProxy {
    @Override
    public String getAccount() {
        return AccountInfoProvider.getAccountInfo();
    }

    @Override
    public String getPayOpenId() {
        // Null whenever the SDK holds no open-SDK login info, so the caller gets no open id
        // instead of an exception.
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
        // loadIcon gives the system's default icon when the application declares none.
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    @Override
    public boolean isDebugVersion() {
        return AppConfig.isDebugMode();
    }

    /** Shows the placeholder until ImageLoadTask brings the image (from its cache or the URL). */
    @Override
    public Drawable getDrawable(final Context context, String url, int width, int height, Drawable defaultDrawable) {
        // Level 0 holds the placeholder and is shown first. On success, level 1 is added with the
        // bitmap and selected, so the same Drawable object the SDK already holds changes its
        // picture. On error it stays at level 0.
        final LevelListDrawable drawable = new LevelListDrawable();
        drawable.addLevel(0, 0, defaultDrawable);
        // The load runs as a network task; per LoadCallback its result arrives on the main thread,
        // so the level changes there.
        ThreadManager.runNetTask(new ImageLoadTask(url, new int[]{width, height}, new LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // addLevel does not select the new level, so the setLevel call is what shows the
                // image. Wrapping with the context's resources gives the bitmap the screen's
                // density.
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setLevel(1);
            }

            @Override
            public void onError(LoadError error) {
            }
        }));
        return drawable;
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
