/*
 * Checks which intent the browser page's chrome client starts when a page asks to pick files. Each
 * call builds a fresh activity with a BaseBrowserFragment attached and passes hand-made chooser
 * parameters to BrowserChromeClient.onShowFileChooser. It then reads the intent that Robolectric
 * recorded as started from that activity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import com.tencent.qqmini.sdk.ui.BaseBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserChromeClientTest {

    /** Asks for files as a page's file input would and returns what the browser page started. */
    private Intent chooseFiles(final String[] acceptTypes, final boolean capture) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseBrowserFragment fragment = new BaseBrowserFragment();
        // commitNow attaches the fragment before the call returns, so the client can already start
        // activities through it.
        activity.getFragmentManager().beginTransaction().add(fragment, "browser").commitNow();
        // Only the mode, the accepted types and the capture flag carry test input; the other
        // members return null.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return acceptTypes; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };

        // The WebView argument is null and the callback ignores its uris, because only the
        // accepted request (true) and the started intent are checked.
        assertTrue(new BrowserChromeClient(fragment).onShowFileChooser(null, (Uri[] uris) -> { }, params));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fileInputWithoutAcceptedTypesOpensTheFileBrowserForAnyType() {
        Intent opened = chooseFiles(new String[0], false);
        assertEquals(Intent.ACTION_GET_CONTENT, opened.getAction());
        assertEquals("*/*", opened.getType());
    }

    @Test
    public void captureOfAnyTypeOpensTheFileBrowser() {
        Intent opened = chooseFiles(new String[]{"*/*"}, true);
        assertEquals(Intent.ACTION_GET_CONTENT, opened.getAction());
        assertEquals("*/*", opened.getType());
    }
}
