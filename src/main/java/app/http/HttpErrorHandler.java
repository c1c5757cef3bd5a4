/*
 * Splits request failures by exception type, from any Exception down to JSON, network, URL,
 * timeout, I/O and HTTP status errors. The caller decides which method a given failure reaches.
 */
package app.http;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/** The failures of a QQ Connect request, one callback each. */
public interface HttpErrorHandler {
    void onException(Exception e);

    void onJsonException(JSONException e);

    void onNetworkUnavailable(HttpUtils.NetworkUnavailableException e);

    void onMalformedUrl(MalformedURLException e);

    void onSocketTimeout(SocketTimeoutException e);

    void onIoException(IOException e);

    void onHttpStatusError(HttpUtils.HttpStatusException e);
}
