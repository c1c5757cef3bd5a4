package com.zendalia.ssp.base.utils;

/** Three of the six CUID key fragments; their text is not in the tree. */
public final class UIUtils {

    private UIUtils() {
    }

    public static String getmKeyUtilPrivateCuidKeyArray2() {
        return "";
    }

    public static String getmKeyUtilPrivateCuidKeyArray4() {
        return "";
    }

    public static String getmKeyUtilPrivateCuidKeyArray6() {
        return "";
    }
}
