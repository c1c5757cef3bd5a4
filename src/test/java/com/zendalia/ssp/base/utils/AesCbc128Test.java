/*
 * Checks that AesCbc128 decryption returns the string encrypted with the same 16-character key and
 * IV, and that Base64.decode returns null for input containing a character outside its alphabet.
 */
package com.zendalia.ssp.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AesCbc128Test {

    @Test
    public void decryptUndoesEncrypt() throws Exception {
        AesCbc128 aes = new AesCbc128();
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        String cipherHex = aes.cbc_encrypt(key, iv, "device id");
        assertEquals("device id", aes.cbc_decrypt(key, iv, cipherHex));
    }

    @Test
    public void base64DecodeOfABadCharacterIsNull() {
        assertNull(Base64.decode("QU*D".getBytes()));
    }
}
