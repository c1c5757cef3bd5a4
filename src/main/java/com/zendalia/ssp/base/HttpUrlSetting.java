package com.zendalia.ssp.base;

/**
 * The update server's URLs. The host is a setting: the system property ssp.base.url, or
 * setBaseUrl; it points at this machine by default.
 */
public final class HttpUrlSetting {
    private static String sBaseUrl = System.getProperty("ssp.base.url", "http://localhost:8090");

    private HttpUrlSetting() {
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getCheckHotFixUrl() {
        return sBaseUrl + "/hotfix/check";
    }

    /** A format with one placeholder for the query. */
    public static String getModuleVersionUrl() {
        return sBaseUrl + "/module/version?%s";
    }
}
