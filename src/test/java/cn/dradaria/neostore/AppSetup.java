/*
 * Static helpers that put the shared Robolectric application and the LoginManager singleton into a
 * known state before a test.
 */
package cn.dradaria.neostore;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import login.LoginManager;

/** Set-up steps several tests share. */
public final class AppSetup {
    private AppSetup() {
    }

    /** The application after consent, with no open-SDK sign-in kept or pending. */
    public static AppContext signedOutApp() {
        // Consent is reported first, then any kept login and pending flag are cleared, so nothing
        // carries over from an earlier test in the same process.
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.onPrivacyAgreed();
        LoginManager.getInstance().setLoginInfo(null);
        LoginManager.getInstance().setLoginPending(false);
        return app;
    }

    /** Makes the packages (e.g. "com.tencent.mm") installed. */
    public static void installApps(String... packages) {
        // Each name becomes a bare PackageInfo registered with the shadow package manager; an
        // empty argument list installs nothing.
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }
}
