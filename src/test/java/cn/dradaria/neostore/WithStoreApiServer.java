/*
 * Gives each test a fresh StoreApiServer; AppConfig.apiBaseUrl is static, so it is reset before
 * every test. JUnit runs this @Before before a subclass's own, so server is ready in subclass
 * setUp.
 */
package cn.dradaria.neostore;

import org.junit.After;
import org.junit.Before;

import app.core.AppConfig;
import server.StoreApiServer;

/** For tests that need the store API: a StoreApiServer started for each test, AppConfig.apiBaseUrl pointed at it. */
public abstract class WithStoreApiServer {
    protected StoreApiServer server;

    @Before
    public void startStoreApiServer() throws Exception {
        server = new StoreApiServer();
        AppConfig.apiBaseUrl = server.url();
    }

    @After
    public void stopStoreApiServer() {
        server.stop();
    }
}
