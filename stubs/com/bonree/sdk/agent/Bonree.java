/*
 * Stand-in for the Bonree APM agent (com.bonree.sdk.agent.Bonree): a plain entry point that
 * records nothing and sends nothing.
 */
package com.bonree.sdk.agent;

import android.content.Context;

public class Bonree {
    public static Bonree withAppID(String appId) {
        return new Bonree();
    }

    public void start(Context context) {
    }
}
