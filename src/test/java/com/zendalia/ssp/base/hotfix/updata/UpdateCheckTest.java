/*
 * Exercises the hotfix and module update checks against a local SspServer, whose base URL is set
 * through HttpUrlSetting. checkHotfix wraps DexUpdateProcessor so that a latch is released once
 * the real onDataReceived ends. The test then reads the switch value that handling left in shared
 * preferences. The module test replaces onDataReceived entirely and only inspects the first
 * recorded request line.
 */
package com.zendalia.ssp.base.hotfix.updata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.server.SspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private SspServer server;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = new SspServer();
        HttpUrlSetting.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one hotfix check and waits until its answer has been handled. */
    private void checkHotfix() throws Exception {
        final CountDownLatch handled = new CountDownLatch(1);
        new DexUpdateProcessor() {
            @Override
            public void onDataReceived(HttpResult result) throws Exception {
                try {
                    super.onDataReceived(result);
                } finally {
                    handled.countDown();
                }
            }
        }.process();
        assertTrue(handled.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void hotfixCheckStoresTheServersSwitch() throws Exception {
        SharedPreferences sp = Utils.getSp();
        // As the test uses setHotfix, a first value of 3 stores nothing. A first value of 0 stores
        // the second value as the switch: 1 gives true and 2 gives false.
        server.setHotfix(3, 1);
        checkHotfix();
        assertFalse(sp.contains("dex_update_switch"));

        server.setHotfix(0, 1);
        checkHotfix();
        assertTrue(sp.getBoolean("dex_update_switch", false));

        server.setHotfix(0, 2);
        checkHotfix();
        assertFalse(sp.getBoolean("dex_update_switch", true));
    }

    @Test
    public void moduleCheckSendsTheModuleParameters() throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        new ModuleUpdateProcessor() {
            @Override
            public void onDataReceived(HttpResult result) {
                answered.countDown();
            }
        }.process();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // The query must carry sdk_version, csdk and dex_vr=0 in exactly this order, since the
        // whole request line is compared as text.
        assertEquals("GET /module/version?sdk_version=1.0.0&csdk=1.0.0&dex_vr=0", server.requests.get(0));
    }
}
