/* Stand-in for the WeChat OpenSDK's request base (BaseReq). */
package com.tencent.mm.opensdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
    public abstract int getType();
}
