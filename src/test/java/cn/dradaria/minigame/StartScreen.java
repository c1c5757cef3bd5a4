/*
 * Prints the visible text of one screen so it can be read without a device, run as a single test.
 * It builds either the manifest's launcher activity or the activity named by the start.activity
 * system property, then runs the main looper's queued work. It then walks the window's view tree
 * and, if one is showing, the latest dialog's tree, printing each shown, non-empty TextView in
 * layout order.
 */
package cn.dradaria.minigame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** "start" command: mvn -q test -Dtest=StartScreen [-Dstart.activity=fully.qualified.Activity] */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity");
        Intent intent;
        // An unset or empty property falls back to the manifest's MAIN/LAUNCHER entry, whose class
        // name is then reused to load the class.
        if (name == null || name.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(ctx, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs work posted during setup, such as a dialog shown after the activity starts,
        // so it appears in the dump.
        ShadowLooper.idleMainLooper();
        System.out.println("=== screen of " + name + " ===");
        dump(a.getWindow().getDecorView());
        // A dialog the screen opened (such as the consent dialog) is a window of its own.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dump(dialog.getWindow().getDecorView());
        System.out.println("=== end ===");
    }

    private static void dump(View v) {
        // isShown is false when this view or any ancestor is hidden, so a hidden branch is skipped
        // as a whole.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(t);
        }
        // Children are visited by index, depth first, so the printed order follows the layout
        // tree.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
