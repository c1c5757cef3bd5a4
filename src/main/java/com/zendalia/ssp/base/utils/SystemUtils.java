package com.zendalia.ssp.base.utils;

public final class SystemUtils {

    private SystemUtils() {
    }

    /** Joins the key fragments in the order given. */
    public static String getKeyByString(String... parts) {
        StringBuilder key = new StringBuilder();
        for (String part : parts) {
            key.append(part);
        }
        return key.toString();
    }
}
