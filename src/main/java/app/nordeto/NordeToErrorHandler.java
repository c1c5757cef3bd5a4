package app.nordeto;

import app.http.HttpErrorHandler;
import app.listener.OpenSdkListener;
import app.response.ResponseListener;

import com.tencent.open.utils.HttpUtils;
import com.tencent.qqmini.minigame.opensdk.qq.QQOpenSdkHelper$a;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/**
 * Every failure kind is reported the same way, as onResponse(null), so a listener cannot tell a
 * timeout from bad JSON or an HTTP status error and must treat null as failure. Each handler casts
 * this to QQOpenSdkHelper$a, so only that subclass may extend this class; any other throws
 * ClassCastException.
 */
public abstract class NordeToErrorHandler implements HttpErrorHandler {
  @Override
  public void onException(Exception e) {
    // With no listener set, the error is dropped without any callback.
    OpenSdkListener listener = ((QQOpenSdkHelper$a) this).val$a;
    if (listener != null) {
      ((ResponseListener) listener).onResponse(null);
    }
  }

  @Override
  public void onJsonException(JSONException e) {
    OpenSdkListener listener = ((QQOpenSdkHelper$a) this).val$a;
    if (listener != null) {
      ((ResponseListener) listener).onResponse(null);
    }
  }

  @Override
  public void onNetworkUnavailable(HttpUtils.NetworkUnavailableException e) {
    OpenSdkListener listener = ((QQOpenSdkHelper$a) this).val$a;
    if (listener != null) {
      ((ResponseListener) listener).onResponse(null);
    }
  }

  @Override
  public void onMalformedUrl(MalformedURLException e) {
    OpenSdkListener listener = ((QQOpenSdkHelper$a) this).val$a;
    if (listener != null) {
      ((ResponseListener) listener).onResponse(null);
    }
  }

  @Override
  public void onSocketTimeout(SocketTimeoutException e) {
    OpenSdkListener listener = ((QQOpenSdkHelper$a) this).val$a;
    if (listener != null) {
      ((ResponseListener) listener).onResponse(null);
    }
  }

  @Override
  public void onIoException(IOException e) {
    OpenSdkListener listener = ((QQOpenSdkHelper$a) this).val$a;
    if (listener != null) {
      ((ResponseListener) listener).onResponse(null);
    }
  }

  @Override
  public void onHttpStatusError(HttpUtils.HttpStatusException e) {
    OpenSdkListener listener = ((QQOpenSdkHelper$a) this).val$a;
    if (listener != null) {
      ((ResponseListener) listener).onResponse(null);
    }
  }
}
