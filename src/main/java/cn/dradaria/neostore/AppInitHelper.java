/*
 * Entry point for start-up work that needs no consent; init has an empty body, so calling it has
 * no effect.
 */
package cn.dradaria.neostore;

import android.content.Context;

/**
 * Main-process set-up that needs no consent. Nothing in the app needs such set-up yet.
 */
public class AppInitHelper {
    public static void init(Context context) {
    }
}
