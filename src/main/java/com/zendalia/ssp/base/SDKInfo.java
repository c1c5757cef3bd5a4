package com.zendalia.ssp.base;

public final class SDKInfo {
    public static final String SDK_VERSION = "1.0.0";
    /** The oldest SDK version a hotfix must still run on. */
    public static final String CSDK_VERSION = "1.0.0";
    /** One of the six CUID key fragments; its text is not in the tree. */
    public static final String KEY_UTIL_PRIVATE_CUID_KEY_ARRAY1 = "";

    private SDKInfo() {
    }
}
