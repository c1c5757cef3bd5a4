/*
 * Checks that CuidUtils.getCuid makes a 32-character lowercase hex id. With the cached copy
 * cleared by reflection, a second call must return the same id from its stored state.
 */
package com.zendalia.ssp.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CuidUtilsTest {

    @Test
    public void createsA32HexIdAndReadsItBackFromPrefs() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        Field memory = CuidUtils.class.getDeclaredField("cuid");
        memory.setAccessible(true);
        // The field is static, so null is passed as the target; nulling it makes the next call
        // skip the cached value.
        memory.set(null, null);

        String cuid = CuidUtils.getCuid();
        assertTrue(cuid, cuid.matches("[0-9a-f]{32}"));

        memory.set(null, null);
        assertEquals(cuid, CuidUtils.getCuid());
    }
}
