/*
 * Plain holder of two public fields with no accessors or checks; both start null.
 */
package account;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;

/**
 * One answer of the system account: the user, and the session once its token is known.
 */
public class SyncAccountResult {
    public ZteAccountInfo zteInfo;
    public SystemAccountInfo accountInfo;
}
