/*
 * Hashes text with MD5 and renders it as lowercase hex.
 */
package com.daltara.ejingwu.standard.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class EncryptionUtil {

    /**
     * 32 位小写十六进制的 MD5
     */
    public static String encodeMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The positive sign in BigInteger keeps the value unsigned. %032x pads leading zeros,
            // so a digest starting with 0x0a still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
