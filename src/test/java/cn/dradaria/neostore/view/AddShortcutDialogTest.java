/*
 * Checks that AddShortcutDialog writes the no-remind choice to the shared ConfigManager only on
 * confirm, and that its callback hears each button once, in order.
 */
package cn.dradaria.neostore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ConfigManager;
import cn.dradaria.minigame.R;

@RunWith(RobolectricTestRunner.class)
public class AddShortcutDialogTest {

    @Test
    public void confirmStoresNoRemindAndTheCallbackHearsEachButton() {
        final List<String> heard = new ArrayList<>();
        AddShortcutDialog dialog = new AddShortcutDialog(RuntimeEnvironment.getApplication());
        dialog.setCallback(new AddShortcutDialog.AddShortcutCallback() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });

        // Selecting the no-remind choice and confirming stores true in the ConfigManager
        // singleton.
        dialog.findViewById(R.id.no_remind_rb).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ConfigManager.getInstance().isNoRemindCreateShortcut());

        // Tapping the choice again clears it, but cancel stores nothing.
        dialog.findViewById(R.id.no_remind_rb).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Still true: after the choice is cleared, cancel leaves the stored value as confirm set
        // it.
        assertTrue(ConfigManager.getInstance().isNoRemindCreateShortcut());
        assertEquals(Arrays.asList("confirm", "cancel"), heard);
    }
}
