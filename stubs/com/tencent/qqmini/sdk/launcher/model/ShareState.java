/* Stand-in for the QQ mini-game SDK's share-panel state (ShareState). */
package com.tencent.qqmini.sdk.launcher.model;

public class ShareState {
    public int launchFrom;
    public String stagingJsonParams;
    public boolean withShareQQ;
    public boolean withShareQzone;
    public boolean withShareTinyWorld;
    public boolean withShareGuild;
    public boolean withShareWeChatFriend;
    public boolean withShareWeChatMoment;
    public boolean withShareTicket;
    public boolean save2Local;
    public boolean showDebug;
    public boolean showMonitor;
    public boolean showRestart;
}
