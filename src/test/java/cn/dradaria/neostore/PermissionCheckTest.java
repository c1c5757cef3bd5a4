/*
 * Tests PermissionCheckActivity for a single permission. Started with the permission and a source
 * tag, it requests the permission; the test grants it and feeds back the system screen's result.
 * It then checks that the activity finishes with RESULT_OK and broadcasts the grant with the
 * source passed through.
 */
package cn.dradaria.neostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckTest {

    @Test
    public void promptAnswersOkAndBroadcastsTheGrant() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, PermissionCheckActivity.class)
                .putExtra("permission_acquire", Manifest.permission.CAMERA)
                .putExtra("permission_acquire_source", "scan_code");
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class, start).setup().get();

        // The system's permission screen: the user allows.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The grant is recorded on the application first, so a later permission check agrees with
        // the result returned below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The extras use the platform's request-permissions names and results keys, paired by
        // index: CAMERA at index 0 with PERMISSION_GRANTED.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("cn.dradaria.neostore.RunningPermissionAction", answer.getAction());
        assertTrue(answer.getBooleanExtra("isPermissionGranted", false));
        assertEquals("scan_code", answer.getStringExtra("permission_acquire_source"));
    }
}
