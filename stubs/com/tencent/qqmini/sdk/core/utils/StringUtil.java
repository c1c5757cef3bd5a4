/* Stand-in for the QQ mini-game SDK's string helper (StringUtil). */
package com.tencent.qqmini.sdk.core.utils;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
