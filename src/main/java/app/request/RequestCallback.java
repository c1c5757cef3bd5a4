/*
 * ConfigCenter.getConfig passes the config key as the tag instead of the request path.
 */
package app.request;

import cn.dradaria.neostore.utils.AppException;

/**
 * Result of a server request: the parsed data on success, the failure otherwise. The second
 * argument is the request's tag.
 */
public interface RequestCallback {
    void onSuccess(Object data, String from);

    void onError(AppException error, String from);
}
