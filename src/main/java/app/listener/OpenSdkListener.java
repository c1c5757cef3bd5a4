package app.listener;

import app.response.ResponseListener;

/** Waits for the answer of an open-SDK request. */
public interface OpenSdkListener extends ResponseListener {
}
