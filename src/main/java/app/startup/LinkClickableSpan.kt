/*
 * A tap sends the link's url as the "url" extra of a new intent to BrowserHelper with the browser
 * fragment type. The link's text is not read here.
 */
package app.startup

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.browser.BrowserHelper
import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentLauncher

/**
 * Opens the link's page in the in-app browser when its text is tapped; [underline] draws the
 * text underlined. The last argument is not used.
 */
class LinkClickableSpan(
    private val activity: Activity,
    private val link: LinkSpan,
    private val underline: Boolean,
    extra: Any?
) : ClickableSpan() {
    /**
     * The tapped widget is ignored, and the same activity opens every page.
     */
    override fun onClick(widget: View) {
        BrowserHelper.openInBrowser(activity, Intent().putExtra("url", link.url), MiniFragmentLauncher.FragmentType.FRAGMENT_BROWSER)
    }

    override fun updateDrawState(ds: TextPaint) {
        // super sets the link colour and turns the underline on; the next line then overrides only
        // the underline and keeps the colour.
        super.updateDrawState(ds)
        ds.isUnderlineText = underline
    }
}
