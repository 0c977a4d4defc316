/*
 * Symmetric string encryption for the locally saved account. The key string is hashed with MD5
 * into a 16-byte AES key, the data is run through AES/ECB/PKCS5Padding, and the ciphertext is
 * carried as Base64 without line breaks.
 */
package com.daltara.ejingwu.standard.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存账号用的加解密：AES，密钥由 key 的 MD5 得到，结果为 Base64
 */
public class CyptoUtils {

    public static String encode(String key, String data) {
        try {
            // Every failure, including a null data string, comes back as IllegalStateException
            // wrapping the cause.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key)
                    .doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String key, String data) {
        try {
            // Decoding only works with the same key string used to encode. A wrong key or corrupt
            // Base64 usually fails padding and surfaces as IllegalStateException.
            return new String(cipher(Cipher.DECRYPT_MODE, key)
                    .doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so the key is always AES-128, whatever the length of the key
        // string.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // ECB uses no IV, so the same key and data always give the same Base64 text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
