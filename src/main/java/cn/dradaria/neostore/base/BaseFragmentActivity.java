/*
 * Base activity for fragment screens that wires shared per-screen plumbing into the lifecycle.
 * Each callback is bracketed by ActivityInfo trace calls. onCreate registers the activity in
 * ActivityRegistry and tags VolleyApi requests with this object's toString(). onResume tags them
 * again, and onDestroy cancels by that same key, unregisters the activity and clears the
 * presenter. onPause and onResume pause and resume ImageLoader and report to ForegroundTracker,
 * while onStart and onStop keep a static count of started activities that every subclass shares.
 * getResources applies the system font scale, forced density and font weight to the Resources it
 * returns, on every call.
 */
package cn.dradaria.neostore.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import presenter.Presenter;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.ForegroundTracker;
import cn.dradaria.neostore.ActivityRegistry;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.data.Hook;
import cn.dradaria.neostore.utils.AppUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

import app.core.ImageLoader;
import core.Logger;

import app.request.VolleyApi;

@Instrumented
public class BaseFragmentActivity<T extends Presenter> extends FragmentActivity implements View.OnClickListener {
    // number of started activities; zero means the app is in the background
    private static int activeCount = 0;
    /**
     * Looked up from R.id.title on the first onStart where it is still null; a subclass that
     * assigns it earlier skips that lookup and the title text is then not applied.
     */
    protected TextView titleView;
    protected RelativeLayout searchButtonLayout;
    /**
     * Evaluated per instance, so the log tag is the concrete subclass's simple name.
     */
    protected String tag = this.getClass().getSimpleName();
    /**
     * Set by subclasses; onDestroy calls clear() on it when it is non-null.
     */
    protected T presenter;
    /**
     * Parcelable read from the launching Intent's "hook" extra in onCreate; null when the extra is
     * absent.
     */
    protected Hook hook;
    /**
     * Applied to titleView only when onStart first finds that view, so setTitleText has to run
     * before that onStart to take effect.
     */
    private String titleText;
    private RelativeLayout backLayout;
    private boolean destroyed;
    public static final String NUBIA_LOGIN = "nubia_login";


    /**
     * The key is the object's toString(), so the caller must pass the same object that was given
     * to tagRequests for the cancel to match.
     */
    protected void cancelRequests(Object activity) {
        VolleyApi.getInstance().cancelByTag(activity.toString());
    }

    public void finish(){
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }


    /**
     * Gives VolleyApi this object's toString() as the current tag; called from onCreate and again
     * from onResume.
     */
    protected void tagRequests(Object activity) {
        VolleyApi.getInstance().setTag(activity.toString());
    }

    /**
     * Returns 0 below Android N; otherwise returns the secure "display_density_forced" setting,
     * falling back to DENSITY_DEVICE_STABLE when reading it throws, for instance when the setting
     * is absent.
     */
    private int getForcedDensity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        int densityDpi;
        try {
            densityDpi = android.provider.Settings.Secure.getInt(AppContext.getInstance().getContentResolver(), "display_density_forced");
        } catch (Exception e) {
            densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }

        return densityDpi;
    }

    /**
     * Reads the system font_scale setting; if that throws, uses the scale of a Configuration reset
     * with setToDefaults.
     */
    private float getFontScale() {
        float fontScale = 0;
        try {
            fontScale = android.provider.Settings.System.getFloat(AppContext.getInstance().getContentResolver(), "font_scale");
        } catch (Exception e) {
            Configuration config = new Configuration();
            config.setToDefaults();
            fontScale = config.fontScale;

        }
        return fontScale;
    }

    /**
     * Returns 0 below Android S, where Configuration has no font weight field; otherwise the
     * secure font_weight_adjustment setting, or the default Configuration's value if reading it
     * throws.
     */
    private int getFontWeightAdjustment() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return 0;
        }
        int fontWeight = 0;
        try {
            fontWeight = android.provider.Settings.Secure.getInt(AppContext.getInstance().getContentResolver(), "font_weight_adjustment");
        } catch (Exception e) {
            Configuration config = new Configuration();
            config.setToDefaults();
            fontWeight = config.fontWeightAdjustment;
        }
        return fontWeight;
    }

    /**
     * True when the Resources' current densityDpi differs from getForcedDensity(); always false
     * below N.
     */
    private boolean isDensityChanged(Resources res) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        return (res.getDisplayMetrics().densityDpi != getForcedDensity());
    }

    /**
     * Exact comparison via Float.compare, so any difference between the configured scale and the
     * setting, however small, counts as a change.
     */
    private boolean isFontScaleChanged(Resources res) {
        return ((Float.compare(res.getConfiguration().fontScale, getFontScale()) != 0));
    }

    /**
     * Always false below S, matching getFontWeightAdjustment.
     */
    private boolean isFontWeightChanged(Resources res) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }

        return (res.getConfiguration().fontWeightAdjustment != getFontWeightAdjustment());
    }

    /**
     * Builds a fresh default Configuration and copies in only the values that differ from the
     * system settings; fields it does not set keep their setToDefaults values. Example: the
     * setting says scale 1.3 while Resources show 1.0, so config.fontScale becomes 1.3 and
     * updateConfiguration runs once. When nothing differs on an ordinary device, no update is
     * made.
     */
    private void applyFontConfig(Resources res) {
        boolean isChanged = false;
        Configuration config = new Configuration();
        config.setToDefaults();
        if (isFontScaleChanged(res)) {
            config.fontScale = getFontScale();
            isChanged = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isDensityChanged(res)) {
            config.densityDpi = getForcedDensity();
            isChanged = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isFontWeightChanged(res)) {
            config.fontWeightAdjustment = getFontWeightAdjustment();
            isChanged = true;
        }
        // Runs after the setting checks, so its fixed scale 1.8 and, from N, density 112 overwrite
        // whatever was copied above.
        if (AppUtils.isAngelcareDevice()){
            isChanged = true;
            config.fontScale = 1.8f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.densityDpi = 112;
            }
        }

        // Skipping the update when nothing changed keeps getResources from reconfiguring Resources
        // on every call.
        if (isChanged) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }


    /**
     * Every caller of getResources, including the framework, triggers applyFontConfig, which
     * re-reads the settings each time before the Resources are handed back.
     */
    @Override
    public Resources getResources() {
        Resources ret = super.getResources();
        applyFontConfig(ret);
        return ret;
    }

    /**
     * Returns this class's own flag, set in onDestroy, instead of the framework's state.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    protected void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * A click on re_back finishes the activity; MethodInfo enter and end calls bracket the
     * handling.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        if (v.getId() == R.id.re_back) {
            finish();
        } else if (v.getId() == R.id.search_button_layout) {

        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle bundle) {
       ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        Logger.debug(tag, getClass().getSimpleName() + "onCreate");
        // Registered here and removed again in onDestroy.
        ActivityRegistry.getInstance().add(this);
        tagRequests(this);
        // getParcelableExtra yields null when the extra is missing; both outcomes are only logged.
        hook = getIntent().getParcelableExtra("hook");

        if (hook != null) {
            Logger.debug(tag, "hook info:%s", hook.toString());
        } else {
            Logger.debug(tag, "hook info: null");
        }
        // Applies the same font and density rules to the application-level Resources, which the
        // getResources override here does not touch.
        applyFontConfig(AppContext.getInstance().getResources());
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(tag, getClass().getSimpleName() + "onDestory");
        // Set before the cleanup below, so isDestroyed() already reports true while requests are
        // cancelled and the presenter is cleared.
        destroyed = true;
        // Cancels by the same toString() key that tagRequests set, so the requests tagged while
        // this activity was visible are dropped.
        cancelRequests(this);
        ActivityRegistry.getInstance().remove(this);
        // Subclasses that never set presenter skip clear().
        if (presenter != null) {
            presenter.clear();
        }
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        Logger.debug(tag, getClass().getSimpleName() + "onPause");
        ForegroundTracker.onActivityPaused(getClass().getName());
        // Image loading stays paused until this or another activity resumes it in onResume.
        ImageLoader.getInstance().pauseLoading();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Tags again so requests issued after returning to this activity carry its key, which the
        // cancel in onDestroy relies on.
        tagRequests(this);
        ForegroundTracker.onActivityResumed(getClass().getName());
        ImageLoader.getInstance().resumeLoading();
        Logger.debug(tag, getClass().getSimpleName() + "onResume");
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        Logger.debug(tag, getClass().getSimpleName() + "onStart");
        // Static, so it counts started activities across all subclasses; a new screen's onStart
        // runs before the old screen's onStop, which keeps the count above zero during navigation.
        ++activeCount;

        // Each view is looked up only while its field is null; if the layout lacks the id,
        // findViewById returns null and the lookup is tried again on the next onStart, so the
        // layout has to be set in onCreate for these ids to be found.
        if (titleView == null) {
            titleView = findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(titleText);
            }
        }
        if (backLayout == null) {
            backLayout = findViewById(R.id.re_back);
            if (backLayout != null) {
                backLayout.setOnClickListener(this);
            }
        }
        if (searchButtonLayout == null) {
            searchButtonLayout = findViewById(R.id.search_button_layout);
            if (searchButtonLayout != null) {
                searchButtonLayout.setOnClickListener(this);
            }
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        Logger.debug(tag, getClass().getSimpleName() + "onStop");
        // Guarded so the count never goes negative. Example: with two started activities, both
        // stopping gives 2 → 1 → 0, and only the second stop logs that the app is in the
        // background.
        if (activeCount > 0) {
            --activeCount;
        }

        if (0 == activeCount) {
            Logger.log("app in background");
        }
    }
}
