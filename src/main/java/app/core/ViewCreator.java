/*
 * Hands the inflater, container and saved state straight to the listener and returns its view
 * unchanged, null included; the context argument is not used.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a fragment's root view through the fragment's own createView.
 */
public class ViewCreator {
    /**
     * Implemented by whatever builds the view; create adds no step of its own around this call.
     */
    public interface ViewCreatorListener {
        View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    }

    public View create(Context context, LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState, ViewCreatorListener listener) {
        return listener.createView(inflater, container, savedInstanceState);
    }
}
