/*
 * Computes, at init, the SHA-1 fingerprint of an APK's signing certificate as uppercase hex and
 * keeps it in a static field that getFingerprint returns. Separately, signatrue computes an
 * HMAC-SHA256 of data under a given key. init reads only the first entry that is neither a
 * directory nor under META-INF, and stops after it.
 */
package android.utils;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用签名：从 APK 的签名证书取 SHA-1 指纹（读不到时为空串），以及请求签名用的 HMAC-SHA256
 */
public final class Signature {

    private static String fingerprint = "";

    private Signature() {
    }

    public static void init(String apkPath) {
        // Cleared first so that a failed run, or an entry without certificates, leaves an empty
        // fingerprint rather than one from an earlier call.
        fingerprint = "";
        try (JarFile apk = new JarFile(apkPath)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                // Entries under META-INF are skipped because they are not themselves signed and so
                // carry no certificates.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // 证书要在条目读完后才可取到
                try (InputStream in = apk.getInputStream(entry)) {
                    // The data is read and discarded. JarFile only verifies an entry, and exposes
                    // its certificates, once the entry has been read to the end.
                    while (in.read(buffer) != -1) {
                    }
                }
                Certificate[] certs = entry.getCertificates();
                if (certs != null && certs.length > 0) {
                    // Only the first certificate is hashed. Each digest byte becomes two hex
                    // digits, so 20 SHA-1 bytes give a 40-character string.
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(certs[0].getEncoded());
                    StringBuilder hex = new StringBuilder();
                    for (byte b : digest) {
                        hex.append(String.format("%02X", b));
                    }
                    fingerprint = hex.toString();
                }
                // Returns after the first eligible entry whether or not it had certificates. Later
                // entries are never examined.
                return;
            }
        } catch (Exception e) {
            fingerprint = "";
        }
    }

    public static String getFingerprint() {
        return fingerprint;
    }

    /**
     * A new Mac is created on each call. Any failure, such as an unavailable algorithm or an
     * unusable key, is rethrown unchecked as IllegalStateException.
     */
    public static byte[] signatrue(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
