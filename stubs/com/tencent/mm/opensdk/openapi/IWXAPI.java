/* Stand-in for the WeChat OpenSDK's API handle: whether WeChat is installed. */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();
}
