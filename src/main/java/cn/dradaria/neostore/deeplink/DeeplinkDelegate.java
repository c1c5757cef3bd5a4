/*
 * Entry activity for deeplink Intents that gates handling behind consent before dispatching.
 * onCreate either shows the CTA dialog or asks PrivacyInfoManager for the latest privacy text
 * through a callback that may show PrivacyDialog first. On the CTA dialog, agree handles the link
 * and refuse finishes. handleDeeplink reads the ACTION_VIEW data URI, parses it with Deeplink,
 * looks up its handler and calls perform with the link's parameters plus "feature", then finishes
 * this activity. onDestroy removes the callback from PrivacyInfoManager, and every lifecycle
 * method is bracketed by ActivityInfo trace calls.
 */
package cn.dradaria.neostore.deeplink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.view.PrivacyCtaDialog;
import cn.dradaria.neostore.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

import core.Logger;

import app.request.PrivacyInfoManager;

import bean.PrivacyInfo;

import callback.PrivacyQueryCallback;

import listener.PrivacyDialogListener;

import dialog.PrivacyDialog;

import org.simple.eventbus.EventBus;

@Instrumented
public class DeeplinkDelegate extends Activity {

    private static final String TAG = "DeeplinkDelegate";
    /**
     * Created in queryPrivacyInfo; stays null on the CTA path, and onDestroy passes whichever
     * value it holds to removeCallback.
     */
    private PrivacyQueryCallback privacyCallback = null;

    /**
     * A missing privacy text and a failed query both go straight to handleDeeplink, so only a
     * non-null privacy text can hold the link back. With a privacy text, PrivacyDialog decides:
     * confirm handles the link, and refuse finishes without handling it.
     */
    private void createPrivacyCallback() {
        privacyCallback = new PrivacyQueryCallback() {
            @Override
            public void onQuerySuccess(PrivacyInfo privacyInfo) {
                Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess");

                if (privacyInfo == null || privacyInfo.getPrivacy() == null) {
                    Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess privacy null ,return.");
                    handleDeeplink();
                    return;
                }

                PrivacyDialog.create(DeeplinkDelegate.this, new PrivacyDialogListener() {
                    @Override
                    public void onRefuse() {
                        Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess onRefuse");

                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess onConfirm");

                        handleDeeplink();
                    }
                }, privacyInfo).show();
            }

            @Override
            public void onQueryFailed() {
                Logger.debug(TAG, "getLastPrivacyInfo onQueryFaild");

                handleDeeplink();
            }
        };
    }

    /**
     * The callback is created just before the query so that the same instance can be removed in
     * onDestroy.
     */
    private void queryPrivacyInfo() {
        Logger.debug(TAG, "getLastPrivacyInfo");

        createPrivacyCallback();
        PrivacyInfoManager.getInstance().queryLastPrivacyInfo(privacyCallback);
    }

    /**
     * Ends in finish() on every path except a true result from preHandleDeeplink. The early
     * returns call finish themselves, and all other paths reach the finish at the end, including
     * caught exceptions and non-VIEW actions.
     */
    private void handleDeeplink() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.error(TAG, "intent == null");
            finish();
            return;
        }

        String intentAction = intent.getAction();
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri uri = intent.getData();
            Logger.info(TAG, "receive intent for " + uri);
            if(preHandleDeeplink(uri)){
                return;
            }
            try {
                // A null data URI or any parse error surfaces as a RuntimeException and ends in
                // the not-supported toast below.
                Deeplink deeplink = Deeplink.parse(uri.toString());
                if (deeplink == null) {
                    finish();
                    return;
                }
                Logger.info(TAG,"parsed deeplink " + deeplink.toString());
                DeeplinkHandler handler = deeplink.getHandler();
                // Shows a toast and finishes when the parsed link matches no rule in the routes
                // table.
                if (handler == null) {
                    ToastUtils.showToastRes(R.string.deeplink_not_support_hint, Toast.LENGTH_LONG);
                    finish();
                    return;
                }
                Bundle bundle = deeplink.toBundle();
                // Adds the feature name beside the path parameters, e.g. {redirect=abc,
                // feature=login}.
                bundle.putString("feature", deeplink.getFeature());
                Logger.info(TAG,"parsed deeplink parameters " + bundle);
                // Performs with the application context when it exists, falling back to this
                // activity only when AppContext.getInstance() is null.
                if (AppContext.getInstance() != null) {
                    handler.perform(AppContext.getInstance(), bundle);
                } else {
                    handler.perform(this, bundle);
                }
            } catch (ActivityNotFoundException e) {
                Logger.error(TAG, "perform meet exception ActivityNotFoundException :" + e.getMessage());
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtils.showToastRes(R.string.deeplink_not_support_hint, Toast.LENGTH_LONG);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.error(TAG, "not action view finish");
        }
        finish();
    }

    /**
     * Logs the scheme, host and path with slashes removed, catching any error such as one from a
     * null URI, and returns false so handleDeeplink goes on to parse.
     */
    private boolean preHandleDeeplink(Uri uri) {
        try {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                path = path.replace("/", "");
            }
            Logger.info(TAG, "preHandleDeepLink scheme:%s, host:%s, path:%s", scheme, host, path);
        } catch (Exception e) {
            Logger.info(TAG, "preHandleDeepLink got an exception: " + e.toString());
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate: " + this.getIntent().getData());
        // When isCtaShown is true, the CTA dialog gates the link and the privacy query is skipped;
        // otherwise the privacy query runs instead.
        if (PrivacyCtaDialog.isCtaShown(AppContext.getInstance())) {
            PrivacyCtaDialog.show(this, new PrivacyCtaDialog.CtaRefuseCallback() {
                @Override
                public void onAgree() {
                    Logger.debug(TAG, "onCheckSuccess");
                    // A start screen waiting for consent goes on too.
                    EventBus.getDefault().post(TAG, "CTA_AGREED");
                    handleDeeplink();
                }

                @Override
                public void onRefuse() {
                    Log.e(TAG, "Warning!!! A push message was received but can not be shown because we are unapproved(cta)");
                    // Posts with tag FINISH_ACTIVITY before finishing, for subscribers registered
                    // on that tag.
                    EventBus.getDefault().post(TAG, "FINISH_ACTIVITY");
                    finish();
                }
            });
        } else {
            queryPrivacyInfo();
        }

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // On the CTA path, privacyCallback is still null when this runs.
        PrivacyInfoManager.getInstance().removeCallback(privacyCallback);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
