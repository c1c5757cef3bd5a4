/*
 * A singleton built when the class loads, and each register call replaces all five stored strings.
 */
package share;

/**
 * The app's keys for the sharing and sign-in platforms, registered once at start.
 */
public class SdkRegistry {
    private static final SdkRegistry instance = new SdkRegistry();

    private String wechatAppId;
    private String appKey;
    private String qqAppId;
    private String wechatSecret;
    private String redirectUrl;

    public static SdkRegistry getInstance() {
        return instance;
    }

    /**
     * Synchronized, so a reader that locks on the same instance sees all five values from one call
     * and never a mix of two calls.
     */
    public synchronized void register(String wechatAppId, String appKey, String qqAppId,
                                      String wechatSecret, String redirectUrl) {
        this.wechatAppId = wechatAppId;
        this.appKey = appKey;
        this.qqAppId = qqAppId;
        this.wechatSecret = wechatSecret;
        this.redirectUrl = redirectUrl;
    }
}
