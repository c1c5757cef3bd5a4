package com.zendalia.ssp.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class KeyUtil {

    private KeyUtil() {
    }

    /** Lower-case hex MD5 of the UTF-8 text, "" if hashing fails. */
    public static String getMD5(String text) {
        try {
            return Hex.bin2hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** AES/CBC/PKCS5 with the raw bytes of key and iv. */
    public static byte[] encrypt(String key, String iv, byte[] data) throws Exception {
        return new AesCbc128().cbc_encrypt(key.getBytes(), iv.getBytes(), data);
    }
}
