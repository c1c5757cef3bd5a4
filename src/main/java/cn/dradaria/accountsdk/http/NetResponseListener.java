package cn.dradaria.accountsdk.http;

/**
 * Callback
 * @param <T>  Response
 */
public interface NetResponseListener<T> {
    /**
     * Receives the parsed response of a network task.
     */
    void onResult(T response);
}
