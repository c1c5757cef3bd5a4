/*
 * The reason an image load failed, passed to LoadCallback.onError.
 */
package app.drawable;

public enum LoadError {
    /** No path was given. */
    PARAMS_ERROR,
    /** The HTTP request failed. */
    REQUEST_ERROR,
    /** The server answered without a usable body. */
    DOWNLOAD_ERROR,
    /** The file could not be decoded as an image. */
    CREATE_ERROR,
    /** A local path that is missing or could not be copied. */
    LOCAL_PATH_ERROR
}
