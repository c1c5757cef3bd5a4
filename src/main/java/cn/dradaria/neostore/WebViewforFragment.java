/*
 * Shows one web page inside a fragment. onCreateView reads the url, its host and a source tag from
 * the arguments, wires a bridge WebView with a page client, a chrome client, a download listener
 * and two JavaScript interfaces, then loads the url. PageWebViewClient keeps same-host http links
 * in the view and records each one as the url that retry and refresh reuse; links to other hosts
 * and other schemes go to external activities. onPageStarted and onReceivedError set the shared
 * errorShown flag, and onPageFinished reads it to choose between the page and the empty view, then
 * clears it. Image downloads from privacy-policy sources are saved to the cache dir and shown
 * locally; every other download, and any failed save, opens externally.
 */
package cn.dradaria.neostore;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.view.BridgeWebView;
import cn.dradaria.neostore.view.EmptyViewLayout;

import com.android.volley.StopRequestException;
import com.android.volley.VolleyError;
import com.android.volley.j_2;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import core.Logger;
import app.core.NetUtils;
import app.core.ThemeUtils;
import app.core.WebViewUtils;

import presenter.Presenter;
import download.ImageDownloadTask;
import app.core.CacheUtils;
import ui.BaseFragment;
import app.auth.AuthManager;

import app.config.LoginEvent;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Instrumented
public class WebViewforFragment extends BaseFragment<Presenter> {

    private BridgeWebView webView;
    private String url;
    /**
     * Host of the starting url, fixed once in onCreateView. It stays null when no url was given,
     * so TextUtils.equals fails for any real host and every http link opens externally.
     */
    private String siteHost;
    private ProgressBar progressBar;
    private EmptyViewLayout emptyView;
    /**
     * Set when a load starts without network or fails. It is consumed and reset by onPageFinished
     * once progress reaches 100.
     */
    private boolean errorShown = false;
    private Context context;
    /**
     * Stays null if there are no arguments and defaults to "" when the key is missing. Its only
     * use is the comparison with the three privacy-policy tags in the download listener.
     */
    private String source;
    /**
     * Set in onAttach only when the host context implements TitleListener; otherwise received
     * titles are dropped.
     */
    private TitleListener titleListener;
    /**
     * Created on the first image save and reused after that, so its fallback url is always the one
     * from the latest download.
     */
    private ImageResponseListener imageResponseListener;

    public interface TitleListener {
        void onReceivedTitle(String title);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            // Reads progress back from the view instead of using newProgress, so the bar shows
            // whatever the view reports.
            progressBar.setProgress(view.getProgress());
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleListener != null) {
                titleListener.onReceivedTitle(title);
            }
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {


        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Logger.debug("WebViewforFragment", "onDownloadStart=%s, source=%s", url, source);

            // Only the three privacy-policy tags combined with an image url take the local-save
            // path. For example, source "PrivacyPolicy" with an image url is saved, while source
            // "" with the same url opens externally.
            if (!TextUtils.isEmpty(source) && (source.equals("PrivacyPolicy")
                    || source.equals("PrivacyPolicyCTA") || source.equals("PrivacyPolicySettings"))
                    && NetUtils.isImageUrl(url)) {

                saveImage(url);

            } else {
                openExternal(url);
            }

        }

    };

    private void saveImage(String url) {
        File file = CacheUtils.getCacheDir(context);
        if (file != null && file.exists()) {
            // The file name is the current time in milliseconds, with no extension.
            File savedFile = new File(file, String.valueOf(System.currentTimeMillis()));

            Logger.debug("WebViewforFragment", "image save to: " + savedFile.getAbsolutePath());
            if (imageResponseListener == null) {
                imageResponseListener = new ImageResponseListener();
            }
            // The fallback is stored before the task starts, so the error callback can still open
            // the original url externally.
            imageResponseListener.setFallbackUrl(url);
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(savedFile.getAbsolutePath(), url,
                    imageResponseListener);
            imageDownloadTask.execute();
        } else {
            // With no cache dir the download is only logged; nothing is shown and nothing opens.
            Logger.info("WebViewforFragment", "cache dir can not found");
        }
    }

    private class ImageResponseListener implements j_2.b_2 {
        private String fallbackUrl;

        /**
         * Only a non-empty String response is taken as the saved file path and rendered. Any other
         * response is logged and dropped.
         */
        @Override
        public void a(Object response) {
            Logger.info("WebViewforFragment", "onResponse=" + response);
            if (response != null && response instanceof String) {
                String filePath = (String) response;
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                loadLocalImage(filePath);
            }
        }

        public void setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
        }

        /**
         * Every error, whatever its type, ends by opening the original download url externally. A
         * StopRequestException only adds a log line with its status code.
         */
        @Override
        public void b(VolleyError error) {
            Logger.info("WebViewforFragment", "onError=" + error);
            if (error instanceof StopRequestException) {
                StopRequestException stopRequestException = (StopRequestException) error;
                Logger.error("Network error: " + error.getMessage() + ", statusCode: " + stopRequestException.c());
            }

            openExternal(fallbackUrl);

        }
    }

    /**
     * Reloads the current url when the login-check event arrives; the event payload is not read.
     */
    @Subscriber(tag = "request_check_login")
    private void refresh(LoginEvent event){
        webView.loadUrl(url);
    }

    /**
     * The bundle should carry "web_url" and may carry "web_url_source"; both are read in
     * onCreateView, not here.
     */
    public static WebViewforFragment newInstance(Bundle bundle){
        WebViewforFragment webViewforFragment = new WebViewforFragment();
        webViewforFragment.setArguments(bundle);
        return webViewforFragment;
    }

    /**
     * 加载图片本地路径
     */
    private void loadLocalImage(String imagePath) {
        // The page is loaded below with an empty base URL, so its img tag points at a file URL and
        // needs these file-access settings to be on first.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        imagePath = "file://" + imagePath;
        Logger.info("WebViewforFragment", "imagePath=" + imagePath);
        // Wraps the image in a div, and both are styled to the full page width.
        String contentData = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><style type=\"text/css\">div,#privacy_policy{width: 100%;}</style><div><img src=\"" + imagePath + "\" id=\"privacy_policy\" /></div></body></html>";
        webView.loadDataWithBaseURL("", contentData, "text/html", "utf-8", "");
    }

    private void openExternal(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        // If no activity can handle the uri, the exception is printed and nothing else happens.
        if (uri != null) {
            try {
                intent.setData(uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the bridge view without calling super.
        webView.handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the cache-dir lookup and the network checks in the page client.
        this.context = context;
        if (context instanceof TitleListener) {
            this.titleListener = (TitleListener) context;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("web_url");
            // The host is taken once from the starting url. Later navigations replace url but not
            // siteHost, so the same-host check always compares against the first page.
            siteHost = url == null ? null : Uri.parse(url).getHost();
            source = args.getString("web_url_source", "");
        }
        View view = null;
        // For any non-null inflater this test is false, so inflation goes through the
        // instrumentation wrapper.
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_webview, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_webview, container, false);
        }

        webView = view.findViewById(R.id.webview);
        WebViewClient client = createWebViewClient();
        // When the view is a WebView, the client is set through the instrumentation setter instead
        // of directly.
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient(webView, client);
        }
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        // Page scripts see the bridge view itself as neoStoreJSBridge and an AndroidtoJs instance
        // as androidJs.
        webView.addJavascriptInterface(webView, "neoStoreJSBridge");
        webView.addJavascriptInterface(new AndroidtoJs(), "androidJs");

        progressBar = view.findViewById(R.id.p_progressbar);
        // Force-dark is set only on API 29 and above; older versions keep the default rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ThemeUtils.isDarkMode(AppContext.getContext())) {
                webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
                webView.setBackgroundColor(AppContext.getAppColor(R.color.transparent));
                webView.setBackgroundResource(R.color.color_bg_webview_dark_mode_on);
            } else {
                webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
            }
        }
        emptyView = view.findViewById(R.id.empty);
        // Retry reloads the last recorded url and shows the progress bar again. onPageStarted then
        // decides whether the empty view stays.
        emptyView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, WebViewforFragment.class);
                webView.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
                MethodInfo.onClickEventEnd();
            }
        });
        // First load. url is null here if the arguments lacked "web_url".
        webView.loadUrl(url);

        Logger.info("WebViewforFragment", "hook = %s mLoadUrl = %s", hook, url);
        // Registering here pairs with the unregister in releaseWebView, which runs from
        // onDestroyView. A recreated view registers again.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onDestroyView() {
        // Releases the view before super, while the fragment still holds its references.
        releaseWebView();
        super.onDestroyView();
    }

    /**
     * Returns false until a view has been created.
     */
    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    protected WebViewClient createWebViewClient() {
        return new PageWebViewClient();
    }

    @Instrumented
    public class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("WebViewforFragment", "shouldOverrideUrlLoading, url:" + url);
            // Empty urls get the default handling.
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Pages of other sites open in the browser, out of reach of the token bridge here.
            if (url.startsWith("http") && !url.endsWith("bind_success")
                    && !TextUtils.equals(Uri.parse(url).getHost(), siteHost)) {
                openExternal(url);
                return true;
            }
            // Recorded before the branches, so retry and both refresh subscribers reload this
            // link, including a "bind_success" one.
            WebViewforFragment.this.url = url;
            // A url ending in "bind_success" is never loaded; the view steps back one page
            // instead.
            if (url.endsWith("bind_success")) {
                webView.goBack();
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                webView.loadUrl(url);
                return true;
            } else {
                // Other schemes go to any activity that resolves them. If none does, the default
                // handling applies.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            WebViewInstrumentation.webViewPageFinished(webView, url);
            // Views switch only at full progress, so an early finish callback leaves the bar and
            // the error view unchanged.
            if (webView.getProgress() == 100) {
                progressBar.setVisibility(View.GONE);
                // The flag picks which view is shown, either the page or the empty view, and the
                // other one is hidden.
                emptyView.setVisibility(errorShown ? View.VISIBLE : View.GONE);
                WebViewforFragment.this.webView.setVisibility(errorShown ? View.GONE : View.VISIBLE);
                // Cleared so the next load starts without a stale error.
                errorShown = false;
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Offline, the empty view is put in state 2, the same state onReceivedError uses when
            // offline, but it is not made visible here. onPageFinished shows it once progress
            // reaches 100.
            if (!NetUtils.isNetworkAvailable(context)) {
                errorShown = true;
                emptyView.setState(2);
            } else {
                errorShown = false;
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl);

            Logger.info("WebViewforFragment", "onReceivedError, %s, %s", errorCode, description);

            progressBar.setVisibility(View.GONE);
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The state depends on connectivity: 2 when offline, 1 otherwise.
            if (!NetUtils.isNetworkAvailable(context)) {
                emptyView.setState(2);
            } else {
                emptyView.setState(1);
            }
            emptyView.setVisibility(View.VISIBLE);
            WebViewforFragment.this.webView.setVisibility(View.GONE);
            // Set after the views switch, so a later onPageFinished keeps the empty view shown
            // instead of the page.
            errorShown = true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // This overload only reports the error. Switching to the empty view happens only in
            // the older overload above.
            super.onReceivedError(view, request, error);
            WebViewInstrumentation.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        @SuppressLint("NewApi")
        public void onReceivedLoginRequest(WebView view, String realm,
                                           String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Default handling runs first, and the error is reported afterwards.
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Does nothing when no view has been created.
     */
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }


    public void releaseWebView() {
        WebViewUtils.release(webView);
        // Unregisters from the event bus after releasing the view, ending both refresh
        // subscriptions.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "refresh")
    public void refresh(String name) {
        webView.loadUrl(url);
    }


    /**
     * Exposed to page scripts as androidJs. Each call returns the current token id from the
     * account manager or the auth manager.
     */
    private class AndroidtoJs {

        @JavascriptInterface
        public String getTokenId() {
            return AccountManager.getInstance().getTokenId();
        }

        @JavascriptInterface
        public String getAuthTokenId() {
            return AuthManager.getAuthTokenId();
        }
    }


}
