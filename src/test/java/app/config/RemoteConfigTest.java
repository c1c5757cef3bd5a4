/*
 * Checks that ConfigManager.refresh fetches the all-page-gray flag and the 64-bit SoC list from
 * the test store server and exposes both.
 */
package app.config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.core.PrefsUtil;
import cn.dradaria.neostore.MainLooperWait;
import cn.dradaria.neostore.WithStoreApiServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends WithStoreApiServer {
    @Before
    public void setUp() throws Exception {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        // The settings singleton lives as long as the process, but each test has a new Application:
        // one made by an earlier test would keep writing that test's preferences.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the private static field so the next getInstance call does not return the instance
        // from an earlier test.
        instance.set(null, null);
    }

    @Test
    public void refreshTakesTheGrayFlagAndSocListFromTheConfigServer() {
        ConfigManager config = ConfigManager.getInstance();
        // Starting from false means only the refresh can make isAllPageGray true.
        config.setAllPageGray(false);
        server.visualConfig = "all_page_gray";
        // The list is served comma-separated and is expected back split, in the same order.
        server.socList64bit = "SM8650,MT6989";

        config.refresh();

        // Times out unless both answers reach what ConfigManager reports.
        MainLooperWait.until(() -> config.isAllPageGray() && config.getSocList().equals(Arrays.asList("SM8650", "MT6989")));
    }
}
