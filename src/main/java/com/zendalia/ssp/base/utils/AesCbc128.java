/*
 * Wraps AES in CBC mode with PKCS5 padding. The public String methods turn key and IV into bytes
 * with the platform default charset and call the protected byte[] overloads; encryption output is
 * hex-encoded with Hex.bin2hex and decryption input is hex-decoded with Hex.hex2bin, so the two
 * String methods round-trip when given the same key and IV. Every call builds its own Cipher, so
 * an instance keeps no state between calls.
 */
package com.zendalia.ssp.base.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述: AES加密算法 (CBC模式)
 */
public class AesCbc128 {

    /**
     * Algorithm name for SecretKeySpec; the key's byte length selects AES-128, -192 or -256.
     */
    private static final String CRYPTO_MODE = "AES";

    /** Defined AES CBC algorithm. */
    private static final String algorithm = "AES/CBC/PKCS5Padding";


    /**
     * Key and IV are the raw bytes of the two strings, so key must give 16, 24 or 32 bytes
     * and iv exactly 16, or init throws. cipherText is hex-decoded first.
     */
    public String cbc_decrypt(String key, String iv, String cipherText)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        // The decrypted bytes become a String in the platform default charset, which matches
        // plainText.getBytes() in cbc_encrypt only when both sides use the same default.
        String decrypted = new String((cbc_decrypt(key.getBytes(),
                iv.getBytes(), Hex.hex2bin(cipherText))));
        return decrypted;
    }

    protected byte[] cbc_decrypt(byte[] keyBytes, byte[] ivBytes,
            byte[] cipherText) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        SecretKeySpec key = new SecretKeySpec(keyBytes, CRYPTO_MODE);

        IvParameterSpec iv = new IvParameterSpec(ivBytes);

        // A new Cipher per call, because Cipher objects hold mutable state and are not
        // thread-safe.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        // doFinal strips the PKCS5 padding; a wrong key or IV usually surfaces as
        // BadPaddingException, and input that is not a multiple of 16 bytes as
        // IllegalBlockSizeException.
        return cipher.doFinal(cipherText);
    }

    public String cbc_encrypt(String key, String iv, String plainText)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // Example: a 5-byte plaintext is padded to one 16-byte block; a 16-byte plaintext gets a
        // whole extra padding block, giving 32 cipher bytes before hex encoding.
        String en = Hex.bin2hex(cbc_encrypt(key.getBytes(),
                iv.getBytes(), plainText.getBytes()));
        return en;
    }

    protected byte[] cbc_encrypt(byte[] keyBytes, byte[] ivBytes, byte[] plainText)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec key = new SecretKeySpec(keyBytes, CRYPTO_MODE);

        IvParameterSpec iv = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance(algorithm);
        // Encryption and decryption must be given the same IV bytes for the first block to come
        // back intact.
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        byte[] encrypted = cipher.doFinal(plainText);
        return encrypted;
    }

}
