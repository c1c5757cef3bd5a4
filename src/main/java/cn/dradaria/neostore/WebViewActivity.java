/*
 * Copies the URL and source extras into fragment arguments, with the URL under web_url. It
 * attaches WebViewforFragment to the content view and retitles itself each time the fragment's
 * TitleListener reports a page title.
 */
package cn.dradaria.neostore;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows a web page (extras "webview_load_url", "webview_title", "web_url_source") in a
 * WebViewforFragment, which reads the URL as "web_url". The given title shows until the page
 * reports its own.
 */
public class WebViewActivity extends FragmentActivity implements WebViewforFragment.TitleListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("webview_title"));
        // On recreation the fragment manager restores the fragment it already has, so adding again
        // would stack a second page on top.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("web_url", getIntent().getStringExtra("webview_load_url"));
            args.putString("web_url_source", getIntent().getStringExtra("web_url_source"));
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, WebViewforFragment.newInstance(args))
                    .commit();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        setTitle(title);
    }
}
