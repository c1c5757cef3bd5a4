/* Stand-in for the Bonree APM agent's prefs and inflate hooks: hands on to the plain calls. */
package com.bonree.sdk.agent.engine.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class XMLParseInstrumentation {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static View inflate(LayoutInflater inflater, int layoutId, ViewGroup root) {
        return inflater.inflate(layoutId, root);
    }

    public static View inflate(LayoutInflater inflater, int layoutId, ViewGroup root, boolean attach) {
        return inflater.inflate(layoutId, root, attach);
    }
}
