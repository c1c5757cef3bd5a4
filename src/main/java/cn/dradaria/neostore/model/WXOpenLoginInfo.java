/*
 * A plain mutable bean that keeps its defaults until set: loginType 0, null strings and expiresIn
 * 0.
 */
package cn.dradaria.neostore.model;

/**
 * An open-SDK login: type 1 WeChat, 2 QQ, with the user's open id and access token.
 */
public class WXOpenLoginInfo {
    private int loginType;
    private String openId;
    private String accessToken;
    /**
     * A relative lifetime in seconds, unlike the absolute millisecond expiry that QQLoginListener
     * computes.
     */
    private int expiresIn;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Seconds the token is valid for. */
    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
