package cn.dradaria.neostore;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows a web page (extras "webview_load_url", "webview_title", "web_url_source") in a
 * WebViewforFragment. Without a given title the page's own title is shown.
 */
public class WebViewActivity extends FragmentActivity implements WebViewforFragment.TitleListener {
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("webview_title");
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            setTitle(title);
        }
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
        if (!fixedTitle) {
            setTitle(title);
        }
    }
}
