/*
 * Runs app start-up initialisation off the main thread. onCreate calls account auto-login, then
 * starts a HandlerThread and binds a ServiceHandler to its looper. Each onStartCommand wraps the
 * intent and start id in a Message for that handler. On the worker thread the handler runs
 * initData, which may start the monitoring agent, refreshes configuration, optionally installs the
 * hybrid package and runs DataInitializer; it then quits the looper and stops the service.
 */
package cn.dradaria.neostore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.utils.HybridApkInstaller;

import com.bonree.sdk.agent.Bonree;
import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import app.core.AppConfig;

import app.config.ConfigManager;

import startup.DataInitializer;

public class InitDataService extends Service {

    private Looper looper;
    private ServiceHandler handler;

    /**
     * 初始化服务
     *
     * @param intent intent
     */
    protected void initData(Intent intent) {
        // A null intent skips all initialisation; with the default onStartCommand result the
        // system may restart the service with a null intent, so such a restart does no work.
        if (intent != null) {
            if (!AppConfig.isDebugMode() && !ConfigManager.getInstance().isAnalyticsDisabled()) {
                Bonree.withAppID("YOUR_BONREE_APP_ID")
                    .start(AppContext.getContext());
            }

            // The hybrid flag is read only after refresh() has run.
            ConfigManager.getInstance().refresh();
            if (ConfigManager.getInstance().isHybridEnabled()) {
                HybridApkInstaller.installHybrid(this);
            }
            DataInitializer.init(this.getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AccountManager.getInstance().autoLogin();
        HandlerThread thread = new HandlerThread("InitDataService");
        thread.start();
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = handler.obtainMessage();
        msg.obj = intent;
        msg.arg1 = startId;
        handler.sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }

    @Instrumented
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AsynchronousInstrumentation.handlerMessageBegin(this, msg);
            initData((Intent) msg.obj);
            // Quitting the looper ends the worker thread after this message and discards anything
            // still queued; stopSelf() with no id stops the service whatever start ids are
            // pending.
            looper.quit();
            stopSelf();
            AsynchronousInstrumentation.handlerMessageEnd();
        }

    }

}
