/*
 * Static helpers for ID strings. They pack a list into a pipe-delimited string and back, hash text
 * plus bytes with SHA-256 into lowercase hex, and test whether a string is made only of '0'
 * characters. serialize and unserialize round-trip non-empty entries that contain no pipe, and
 * unserialize also drops duplicates.
 */
package com.zendalia.ssp.base.core.common.deviceid;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;

public class IdCodecer {
    static final String FAKE_ID = "00000000";
    private static final String TAG = "IdCodecer";
    private static final char[] mDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Null or empty input gives false, so only a non-empty run of '0' characters counts.
     */
    static boolean allZeros(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                if ('0' != str.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each non-null entry is prefixed with a pipe, and one closing pipe is added: [a, null, b]
     * gives |a|b|. An empty list or an all-null list gives an empty string.
     */
    static String serialize(ArrayList<String> array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.size() > 0) {
            Iterator<String> it = array.iterator();
            while (it.hasNext()) {
                String cur = it.next();
                if (cur != null) {
                    sb.append("|");
                    sb.append(cur);
                }
            }
            if (sb.length() > 0) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Hashes the UTF-8 bytes of str followed by data. Either may be absent, but if both are absent
     * it returns null, as it also does on any digest error.
     */
    static String sha256(String str, byte[] data) {
        if (TextUtils.isEmpty(str) && (data == null || data.length <= 0)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (!TextUtils.isEmpty(str)) {
                digest.update(str.getBytes("UTF-8"));
            }
            if (data != null && data.length > 0) {
                digest.update(data);
            }
            return toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Emits the high nibble, then the low one, for each byte. Masking with 15 discards the sign
     * extension of negative bytes, so (byte)0xAB gives ab. Null gives an empty string.
     */
    static String toHexString(byte[] b) {
        if (b != null) {
            StringBuilder sb = new StringBuilder(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                sb.append(mDigits[(b[i] >> 4) & 15]);
                sb.append(mDigits[b[i] & 15]);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Appends to result rather than replacing it. Empty tokens from leading or doubled pipes are
     * skipped, as are entries already present: |a|b|a| added to [b] yields [b, a].
     */
    static void unserialize(String str, ArrayList<String> result, boolean noZeros) {
        String[] ids;
        if (TextUtils.isEmpty(str) || result == null || (ids = str.split("\\|", 0)) == null) {
            return;
        }
        for (String id : ids) {
            if (!TextUtils.isEmpty(id) && !result.contains(id)) {
                if (noZeros && allZeros(id)) {
                    continue;
                }
                result.add(id);
            }
        }
    }
}
