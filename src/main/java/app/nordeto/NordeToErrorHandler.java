package app.nordeto;

import app.http.HttpErrorHandler;
import app.listener.OpenSdkListener;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/**
 * Every failure kind is reported the same way, as onResponse(null), so a listener cannot tell a
 * timeout from bad JSON or an HTTP status error and must treat null as failure. The subclass sets
 * the listener.
 */
public abstract class NordeToErrorHandler implements HttpErrorHandler {
  public OpenSdkListener listener;

  @Override
  public void onException(Exception e) {
    // With no listener set, the error is dropped without any callback.
    if (listener != null) {
      listener.onResponse(null);
    }
  }

  @Override
  public void onJsonException(JSONException e) {
    if (listener != null) {
      listener.onResponse(null);
    }
  }

  @Override
  public void onNetworkUnavailable(HttpUtils.NetworkUnavailableException e) {
    if (listener != null) {
      listener.onResponse(null);
    }
  }

  @Override
  public void onMalformedUrl(MalformedURLException e) {
    if (listener != null) {
      listener.onResponse(null);
    }
  }

  @Override
  public void onSocketTimeout(SocketTimeoutException e) {
    if (listener != null) {
      listener.onResponse(null);
    }
  }

  @Override
  public void onIoException(IOException e) {
    if (listener != null) {
      listener.onResponse(null);
    }
  }

  @Override
  public void onHttpStatusError(HttpUtils.HttpStatusException e) {
    if (listener != null) {
      listener.onResponse(null);
    }
  }
}
