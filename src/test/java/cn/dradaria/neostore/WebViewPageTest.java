/*
 * Tests WebViewActivity's page handling with a StoreApiServer behind it. Each test reads the
 * shadow's last loaded URL and calls the page's WebChromeClient or WebViewClient itself. Together
 * they cover titles taken from the fetched HTML, link routing by site, and the error state with
 * retry.
 */
package cn.dradaria.neostore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.ui.start.AppStartActivity;

/** Robolectric's WebView loads nothing: the tests hand the page's callbacks in where a WebView would. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPageTest extends WithStoreApiServer {
    @Test
    public void consentLinksOpenTheirPagesFromTheServerWithThePageTitle() throws Exception {
        // The policy title is expected to carry this version number.
        server.privacyVersion = 3;
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_fixed);
        List<String> titles = new ArrayList<>();
        // Each clickable span in the consent text is clicked in order, and each click must start a
        // WebViewActivity.
        for (ClickableSpan link : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
            link.onClick(links);
            Intent opened = shadowOf(start).getNextStartedActivity();
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
            WebView webView = page.findViewById(R.id.webview);
            String html;
            // Fetches the HTML the page would have shown, straight from the server URL the WebView
            // was told to load.
            try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView,
                    html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
            titles.add(page.getTitle().toString());
        }
        // The titles follow the order of the spans in the consent text.
        assertEquals(Arrays.asList("User Agreement", "Privacy Policy, version 3"), titles);
    }

    @Test
    public void linkToAnotherSiteOpensInTheBrowserAndLinkOnTheSameSiteStays() {
        String url = server.url() + "/agreement/user.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("webview_load_url", url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link to another host leaves the loaded URL unchanged and starts an ACTION_VIEW intent
        // for that address.
        client.shouldOverrideUrlLoading(webView, "https://other.example/page");
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://other.example/page", opened.getDataString());

        // A link on the server's own host is loaded in the same WebView.
        client.shouldOverrideUrlLoading(webView, server.url() + "/privacy/policy.html");
        assertEquals(server.url() + "/privacy/policy.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unreachablePageShowsTheErrorStateAndRetryReloads() {
        String url = server.url() + "/privacy/policy.html";
        // The server is stopped so the page's address is unreachable; the error callback is still
        // called by hand below.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("webview_load_url", url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        View progress = page.findViewById(R.id.p_progressbar);

        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);

        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(page.getString(R.string.load_failed), ((TextView) page.findViewById(R.id.failed)).getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // Tapping the empty layout shows the progress bar again and reloads the same URL.
        page.findViewById(R.id.empty_layout).performClick();

        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
