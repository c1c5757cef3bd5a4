/*
 * Checked exception with a fixed message asking for a newer account app, logged once when
 * constructed.
 */
package cn.dradaria.accountsdk.common;

import core.Logger;

public class CetificationLackingException extends Exception {
    public CetificationLackingException() {
        super("CetificationActivity is lack,please comfirm account apk version >= V5.0.6");
        Logger.info("CetificationActivity is lack");

    }
}
