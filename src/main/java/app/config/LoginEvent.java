/*
 * Copies the login answer's fields once at construction. Only the name and avatar can change
 * afterwards.
 */
package app.config;

import org.json.JSONObject;

/**
 * The store session a login gives: the server's tokens and the user's name and avatar. It is
 * posted on EventBus under the tag "request_check_login" when a login succeeds.
 */
public class LoginEvent {
    private final String tokenId;
    private final String authTokenId;
    private String userName;
    private Object avatar;

    public LoginEvent(JSONObject data) {
        // optString gives "" for a missing key, so no field starts out null.
        tokenId = data.optString("token_id");
        authTokenId = data.optString("auth_token_id");
        userName = data.optString("user_name");
        // Read as a string here, but setAvatar accepts any object.
        avatar = data.optString("avatar");
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getAuthTokenId() {
        return authTokenId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(Object avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // Leaves both tokens out of the text, showing only the name and avatar.
        return "LoginEvent{userName=" + userName + ", avatar=" + avatar + "}";
    }
}
