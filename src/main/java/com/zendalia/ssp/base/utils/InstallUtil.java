package com.zendalia.ssp.base.utils;

public final class InstallUtil {
    /** One of the six CUID key fragments; its text is not in the tree. */
    public static final String KEY_UTIL_IV_CUID_KEY_ARRAY3 = "";

    private InstallUtil() {
    }
}
