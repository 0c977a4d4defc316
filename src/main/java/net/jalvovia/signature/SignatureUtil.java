/*
 * Derives two byte values from a string key and at most the first 100 bytes of a body: a signature
 * computed by Signature.signatrue, and a SHA-256 digest over key, path and body prefix. Both
 * methods are static and share no mutable state.
 */
package net.jalvovia.signature;

import android.utils.Signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
    public static Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static String digestAlgorithm = "SHA-256";

    /**
     * 签名
     */
    public static byte[] sign(String key, byte[] body) {
        // A null key throws NullPointerException here, and a null body leaves the payload empty,
        // so the signature then covers only the key.
        byte[] keyBuffer = key.getBytes(UTF8_CHARSET);

        ByteArrayOutputStream total = new ByteArrayOutputStream();
        if (body != null) {
            try {
                // 用body的前100个字节计算签名
                if (body.length >= 100) {
                    total.write(body, 0, 100);
                } else {
                    total.write(body);
                }
            } catch (IOException e) {
            }
        }
        return Signature.signatrue(keyBuffer, total.toByteArray());
    }

    /**
     * 摘要
     */
    public static byte[] digest(String key, byte[] body, String path) {
        byte[] keyBuffer = key.getBytes(UTF8_CHARSET);
        ByteArrayOutputStream total = new ByteArrayOutputStream();
        try {
            total.write(keyBuffer);
            // The bytes are hashed in the order key, path, body prefix; for key "k", path "/a" and
            // a 250-byte body, 1 + 2 + 100 = 103 bytes are hashed.
            total.write(path.getBytes(UTF8_CHARSET));
            if (body != null) {
                // 用body的前100个字节计算摘要
                if (body.length >= 100) {
                    total.write(body, 0, 100);
                } else {
                    total.write(body);
                }
            }
        } catch (IOException e) {
        }

        byte[] result = total.toByteArray();
        try {
            MessageDigest digestFunction = MessageDigest
                    .getInstance(digestAlgorithm);
            digestFunction.update(result);
            return digestFunction.digest();
        } catch (NoSuchAlgorithmException e) {
            // Callers get null rather than an exception when the runtime has no SHA-256 provider.
            return null;
        }
    }
}
