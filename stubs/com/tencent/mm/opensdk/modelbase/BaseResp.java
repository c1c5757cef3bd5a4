/* Stand-in for the WeChat OpenSDK's response base (BaseResp); a response travels to the app inside an intent. */
package com.tencent.mm.opensdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
    public int errCode;
    public String errStr;
    public String openId;

    public abstract int getType();
}
