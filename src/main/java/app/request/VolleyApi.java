/*
 * Builds Volley requests for the app's API and sends them on the single queue held by a lazily
 * created singleton. A caller can get a builder from request, requestWithHeaders or
 * buildPrivacyRequest and pass it to enqueue or enqueueWithHeaders. A caller can instead call
 * requestNormal, requestWithPolicy, requestCached or requestPrivacy to build and send in one step.
 * Form-parameter requests pass a consent check before they are queued, while string-body requests
 * from PrivacyRequestBuilder go straight to the queue. Volley-level errors are checked for error
 * code 4009, which starts an automatic login.
 */
package app.request;

import android.text.TextUtils;

import app.api.ApiRequest;
import app.config.ConfigManager;
import core.Logger;
import app.model.ApiResponse;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.utils.AppException;
import cn.dradaria.neostore.view.PrivacyCtaDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.CacheQueueWrapper;
import app.network.ParamsRequest;
import app.network.RequestCanceller;
import app.network.RequestQueues;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Singleton that builds API requests and sends them on one shared queue. Results go either to a
 * RequestCallback or, when the caller passes none, to EventBus under the request's string tag.
 */
public class VolleyApi {

    /**
     * Shared tag set through setTag and copied into every builder made afterwards; while non-null
     * it replaces each request's own string tag in build.
     */
    private Object requestTag;
    private static volatile VolleyApi instance = null;
    /**
     * The only queue kept by this class; dispatch, enqueue, cancelByTag and the canceller all use
     * it.
     */
    private RequestQueue requestQueue;
    private RequestCanceller mCanceler;

    /**
     * Error path used when a caller supplies a RequestCallback. It turns the VolleyError into an
     * AppException, reusing the cause when it already is one (as with the consent refusal made in
     * dispatchRequest), and passes it with the string tag to onError. The session check runs
     * afterwards; with no listener, ex stays null and that check does nothing.
     */
    private class ApiErrorListener implements Response.ErrorListener {
        private String tag;
        private RequestCallback listener;

        public ApiErrorListener(RequestCallback listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.getLocalizedMessage();
            error.printStackTrace();
            AppException ex = null;
            if (listener != null) {
                Logger.warn("VolleyApi", "error.getLocalizedMessage()===" + error.getLocalizedMessage());
                if (error.getCause() instanceof AppException) {
                    ex = (AppException) error.getCause();
                } else {
                    ex = AppException.fromError(error);
                }
                listener.onError(ex, tag);
            }
            handleSessionExpired(ex);
            onRequestFailed(error);
        }
    }

    private class ApiResponseListener implements Response.Listener<ApiResponse> {
        private String tag;
        private RequestCallback listener;
        private ApiResponse response;

        public ApiResponseListener(RequestCallback listener, String tag, ApiResponse response) {
            this.tag = tag;
            this.response = response;
            this.listener = listener;
        }

        @Override
        public void onResponse(ApiResponse result) {
            // The code and data are read from the ApiResponse given when the request was built,
            // and result only has to be non-null. Code 1 means success. Any other code, for
            // example 4009, reaches onError as AppException.fromCode(4009), and this path does not
            // start the automatic login.
            int code = response.getCode();
            if (listener != null) {
                if (result != null && code == 1) {
                    listener.onSuccess(response.getData(), tag);
                } else {
                    listener.onError(AppException.fromCode(code), tag);
                }
            }
        }
    }

    private VolleyApi() {
        AppContext appContext = AppContext.getInstance();
        requestQueue = RequestQueues.newDefaultQueue(appContext);
        RequestQueues.newQueue(appContext, 4, 0, 0);
        RequestQueue requestQueue = RequestQueues.newQueue(appContext, 0, 0, ConfigManager.getInstance().getQueueMode());
        CacheQueueWrapper requestQueueWrapper = new CacheQueueWrapper(requestQueue);
        RequestQueue requestQueue2 = RequestQueues.newQueue(appContext, 0, 0, ConfigManager.getInstance().getQueueMode());
        CacheQueueWrapper cacheQueueWrapper = new CacheQueueWrapper(requestQueue2);
        // The canceller wraps the same default queue stored in requestQueue, so cancel and
        // cancelByTag act on one queue.
        mCanceler = new RequestCanceller(this.requestQueue);
    }

    /**
     * Null requests are ignored. If the privacy dialog has been shown but ConfigManager has no
     * recorded consent, the request is never queued. Its error is delivered straight to its error
     * listener, wrapping an AppException that both error listeners above pass on unchanged.
     */
    private void dispatchRequest(Request<?> request) {
        if (request == null)
            return;
        if (PrivacyCtaDialog.isCtaShown(AppContext.getInstance()) && !ConfigManager.getInstance().isCtaAgreed()) {
            request.deliverError(new VolleyError(AppException.fromMessage("please agree cta first")));
        } else {
            requestQueue.add(request);
        }
    }

    /**
     * Like dispatchRequest but with no consent check; requestPrivacy, and through it
     * requestCached, send by this route.
     */
    private void enqueueRequest(Request<?> request) {
        if (request == null)
            return;
        requestQueue.add(request);
    }

    /**
     * Builds a form-urlencoded string, encoding each key and value with the given charset name. A
     * List value repeats its key once per element, and every pair is followed by '&', so a
     * trailing '&' remains. For example, {a=1, ids=[2, 3]} gives a=1&ids=2&ids=3& in the map's
     * iteration order, an empty map gives an empty string, and a null value becomes the text null
     * through String.valueOf.
     */
    public static String encodeParams(Map<String, Object> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {

                if (entry.getValue() instanceof List) {
                    List<?> elements = (List<?>) entry.getValue();
                    for (Object element : elements) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        String value = String.valueOf(element);
                        encodedParams.append(URLEncoder.encode(value, paramsEncoding));
                        encodedParams.append('&');
                    }
                } else {
                    String value = String.valueOf(entry.getValue());
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(value, paramsEncoding));
                    encodedParams.append('&');
                }

            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name is rethrown unchecked, so callers need no try block.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }


    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * building two instances and two queues.
     */
    public static VolleyApi getInstance() {
        if (instance == null) {
            synchronized (VolleyApi.class) {
                if (instance == null) {
                    instance = new VolleyApi();
                }
            }
        }

        return instance;
    }

    /**
     * 取消特定tag的任务
     */
    public void cancelByTag(Object tag) {
        // Works directly on the shared queue, so every queued request that Volley's cancelAll
        // matches to this tag is dropped, whichever caller added it.
        requestQueue.cancelAll(tag);
    }

    /**
     * 取消某个request
     */
    public void cancel(String tag) {
        // A null or empty tag is ignored and never reaches the canceller.
        if (mCanceler != null && !TextUtils.isEmpty(tag)) {
            mCanceler.cancel(tag);
        }
    }

    /**
     * Error path for requests without a RequestCallback. The AppException is posted on the default
     * EventBus under the request's string tag, so a subscriber for that tag gets either response
     * data or an AppException and must tell them apart by type.
     */
    private void handleError(com.android.volley.VolleyError error, final String tag) {

        AppException ex = null;
        if (error.getCause() instanceof AppException) {
            ex = (AppException) error.getCause();
        } else {
            ex = AppException.fromError(error);
        }
        EventBus.getDefault().post(ex, tag);

        handleSessionExpired(ex);
        onRequestFailed(error);
    }

    /**
     * Called after Volley-level errors from both listener styles. Only code 4009 starts
     * AccountManager's automatic login, and a null exception or any other code leaves the login
     * state alone.
     */
    private void handleSessionExpired(AppException ex) {
        //用户登录状态过期 4009 重新登录
        if (ex != null && ex.getErrorCode() == 4009) {
            AccountManager.getInstance().autoLogin();
            Logger.info("VolleyApi", "handleSessionOut," + AppContext.getInstance().getString(R.string.account_token_expired));
        }
    }

    private void onRequestFailed(VolleyError error) {
    }

    /**
     * Returns the same queue used for dispatch; requests added to it directly skip the consent
     * check.
     */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Builds but does not send; the result must go to enqueue or enqueueWithHeaders. Same as
     * requestWithHeaders with no headers.
     */
    public RequestBuilder request(String url, ApiParams apiParams, final String tag,
                                  final RequestCallback listener, final ApiResponse response) {
        return requestWithHeaders(url, apiParams, tag, listener, response, null);
    }

    /**
     * Wires one of two delivery styles into the builder. With a listener, results reach the
     * RequestCallback; without one, they are posted on EventBus under tag, which then serves as
     * the subscription key.
     */
    public RequestBuilder requestWithHeaders(String url, ApiParams apiParams, final String tag,
                                             final RequestCallback listener, final ApiResponse response,
                                             Map<String, String> headers) {
        Logger.debug("url:%s ,api params: %s ,tag: %s, listener: %s", url, apiParams, tag, listener);
        RequestBuilder builder = new RequestBuilder(url, apiParams, response, tag, headers);
        builder.setTag(requestTag);
        if (listener != null) {
            Logger.debug("VolleyApi", "tag: " + tag + "-----listener:" + listener);
            builder.setListener(new ApiResponseListener(listener, tag, response));
            builder.setErrorListener(new ApiErrorListener(listener, tag));
        } else {
            builder.setListener(new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse result) {
                    Logger.debug("VolleyApi", "response");
                    // On this path success depends only on non-null data and ignores the response
                    // code; a missing result or missing data is posted as
                    // AppException.fromCode(0).
                    if (result != null && result.getData() != null) {
                        Logger.debug("VolleyApi", "response success----tag :" + tag);
                        EventBus.getDefault().post(result.getData(), tag);
                    } else {
                        Logger.debug("VolleyApi", "response exception----tag :" + tag);
                        EventBus.getDefault().post(AppException.fromCode(0), tag);
                    }
                }
            });
            builder.setErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("VolleyApi", "response errortag :" + tag);
                    VolleyApi.this.handleError(error, tag);
                }
            });
        }
        return builder;
    }

    /**
     * Same wiring as requestWithHeaders, but the body is one ready-made String and no headers can
     * be set.
     */
    public PrivacyRequestBuilder buildPrivacyRequest(String url, String params, final String tag,
                                                     final RequestCallback listener, final ApiResponse response) {
        Logger.debug("PrivacyRequest url:%s ,api params: %s ,tag: %s, listener: %s", url, params, tag, listener);
        PrivacyRequestBuilder builder = new PrivacyRequestBuilder(url, params, response, tag);
        builder.setTag(requestTag);
        if (listener != null) {
            Logger.debug("VolleyApi", "PrivacyRequest tag: " + tag + "-----listener:" + listener);
            builder.setListener(new ApiResponseListener(listener, tag, response));
            builder.setErrorListener(new ApiErrorListener(listener, tag));
        } else {
            builder.setListener(new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse result) {
                    Logger.debug("VolleyApi", "PrivacyRequest response");
                    // Unlike the plain path, this requires code 1. A success with null data, or
                    // no parsed answer, is posted with code -1.
                    if (result != null && result.getCode() == 1) {
                        if (result.getData() == null) {
                            Logger.debug("VolleyApi", "PrivacyRequest response success no data ----tag :" + tag);
                            EventBus.getDefault().post(AppException.fromCode(-1), tag);
                            return;
                        }
                        Logger.debug("VolleyApi", "PrivacyRequest response success----tag :" + tag + ", result - " + result.getData());
                        EventBus.getDefault().post(result.getData(), tag);
                    } else {
                        Logger.debug("VolleyApi", "PrivacyRequest response exception----tag :" + tag);
                        // A null result reports -1, otherwise the server's own code; for example
                        // 4009 becomes fromCodeWithExtra(4009, null). This path does not start the
                        // automatic login.
                        EventBus.getDefault().post(AppException.fromCodeWithExtra(result == null ? -1 : result.getCode(), null), tag);
                    }
                }
            });
            builder.setErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("VolleyApi", "PrivacyRequest response errortag :" + tag);
                    VolleyApi.this.handleError(error, tag);
                }
            });
        }
        return builder;
    }

    /**
     * Goes through dispatchRequest, so the consent check applies.
     */
    public void enqueue(RequestBuilder builder) {
        ParamsRequest request = builder.build();
        dispatchRequest(request);
    }

    /**
     * Builds and sends in one call. cacheMode and retryPolicy are stored on the builder and passed
     * on in build; headers may be null.
     */
    public void requestWithPolicy(String url, ApiParams params, String tag, RequestCallback listener,
                                  ApiResponse response, Request.b_2 cacheMode, Request.c_2 retryPolicy,
                                  Map<String, String> headers) {
        RequestBuilder builder = requestWithHeaders(url, params, tag, listener, response, headers);
        builder.setRetryPolicy(retryPolicy).setCacheMode(cacheMode);
        dispatchRequest(builder.build());
    }

    public void requestNormal(String url, ApiParams params, String tag, RequestCallback listener, ApiResponse response) {
        // Defaults are b_2.HTTP, c_2.NORMAL and no headers.
        requestWithPolicy(url, params, tag, listener, response, Request.b_2.HTTP, Request.c_2.NORMAL, null);
    }

    /**
     * Takes the string-body route with b_2.CACHE, so like requestPrivacy it is queued without the
     * consent check.
     */
    public void requestCached(String url, String params, String tag, RequestCallback listener, ApiResponse response) {
        requestPrivacy(url, params, tag, listener, response, Request.b_2.CACHE,
                Request.c_2.NORMAL);
    }

    /**
     * Sent through enqueueRequest, so unlike requestWithPolicy it is queued even when consent is
     * missing.
     */
    public void requestPrivacy(String url, String params, String tag, RequestCallback listener, ApiResponse response,
                               Request.b_2 cacheMode, Request.c_2 retryPolicy) {
        PrivacyRequestBuilder builder = buildPrivacyRequest(url, params, tag, listener, response);
        builder.setRetryPolicy(retryPolicy).setCacheMode(cacheMode);
        enqueueRequest(builder.build());
    }

    /**
     * Replaces any headers given when the builder was made; passing null or an empty map means
     * build sets none.
     */
    public void enqueueWithHeaders(RequestBuilder builder, Map<String, String> headers) {
        builder.setHeaders(headers);
        dispatchRequest(builder.build());
    }

    /**
     * Affects only builders created after this call and stays until set again; null restores each
     * request's own string tag.
     */
    public void setTag(Object tag) {
        requestTag = tag;
    }

    /**
     * Collects the settings for a form-parameter request and turns them into a ParamsRequest in
     * build. Setters return the builder for chaining, except setHeaders.
     */
    public static class RequestBuilder {
        // 1 = POST, 0 = GET
        private int method = 1;
        private String url;
        private ApiParams params;
        private ApiResponse response;
        private String apiTag;
        /**
         * Zero, the default, means build does not call V.
         */
        private long timeoutMs;
        private Response.Listener listener;
        private Response.ErrorListener errorListener;
        private Object tag;
        private Request.c_2 retryPolicy;
        /**
         * Stays HTTP unless setCacheMode changes it.
         */
        private Request.b_2 cacheMode = Request.b_2.HTTP;
        private Map<String, String> headers;

        public RequestBuilder(String url, ApiParams params, ApiResponse response, String apiTag, Map<String, String> headers) {
            this.url = url;
            this.params = params;
            this.response = response;
            this.apiTag = apiTag;
            this.headers = headers;
        }

        public RequestBuilder setCacheMode(Request.b_2 mode) {
            this.cacheMode = mode;
            return this;
        }

        public RequestBuilder setTimeout(long value) {
            this.timeoutMs = value;
            return this;
        }

        public RequestBuilder setListener(Response.Listener l) {
            this.listener = l;
            return this;
        }

        public RequestBuilder setErrorListener(Response.ErrorListener l) {
            this.errorListener = l;
            return this;
        }

        public RequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public RequestBuilder setRetryPolicy(Request.c_2 policy) {
            this.retryPolicy = policy;
            return this;
        }

        public ParamsRequest build() {
            // GET requests carry the parameters in the query string
            if (method == 0) {
                this.url = this.url + "?" + VolleyApi.encodeParams(params, "UTF-8");
            }

            // The anonymous subclass's w returns this builder's params map itself, so no copy is
            // made here.
            ParamsRequest request = new ParamsRequest(method, this.url, listener, errorListener, response) {
                @Override
                protected Map<String, Object> w() throws AuthFailureError {
                    return RequestBuilder.this.params;
                }
            };
            request.U(cacheMode);
            // A tag set through setTag wins; otherwise the string apiTag is used, so the value is
            // null only when both are.
            request.b0(tag == null ? apiTag : tag);
            // W is called only when a policy was set; otherwise the request keeps whatever
            // ParamsRequest gives it.
            if (retryPolicy != null) {
                request.W(retryPolicy);
            }

            if (timeoutMs != 0) {
                request.V(timeoutMs);
            }

            // Null or empty header maps are not passed on.
            if (headers != null && !headers.isEmpty()) {
                request.b(headers);
            }
            return request;
        }
    }

    /**
     * Counterpart of RequestBuilder for a body already encoded as one String. It has no method or
     * header setting and builds an ApiRequest.
     */
    public static class PrivacyRequestBuilder {
        private String url;
        private String params;
        private ApiResponse response;
        private String apiTag;
        private long timeoutMs;
        private Response.Listener listener;
        private Response.ErrorListener errorListener;
        private Object tag;
        private Request.c_2 retryPolicy;
        private Request.b_2 cacheMode = Request.b_2.HTTP;

        public PrivacyRequestBuilder(String url, String params, ApiResponse response, String apiTag) {
            this.url = url;
            this.params = params;
            this.response = response;
            this.apiTag = apiTag;
        }

        public PrivacyRequestBuilder setCacheMode(Request.b_2 mode) {
            this.cacheMode = mode;
            return this;
        }

        public PrivacyRequestBuilder setListener(Response.Listener l) {
            this.listener = l;
            return this;
        }

        public PrivacyRequestBuilder setErrorListener(Response.ErrorListener l) {
            this.errorListener = l;
            return this;
        }

        public PrivacyRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PrivacyRequestBuilder setRetryPolicy(Request.c_2 policy) {
            this.retryPolicy = policy;
            return this;
        }

        public ApiRequest build() {
            // ApiRequest takes the error listener before the success listener, the reverse of the
            // ParamsRequest constructor above.
            ApiRequest request = new ApiRequest(url, params, errorListener, listener, response);
            request.U(cacheMode);
            // Same tag rule as RequestBuilder.build: a set tag wins over apiTag.
            request.b0(tag == null ? apiTag : tag);
            if (retryPolicy != null) {
                request.W(retryPolicy);
            }

            if (timeoutMs != 0) {
                request.V(timeoutMs);
            }
            return request;
        }
    }


}
