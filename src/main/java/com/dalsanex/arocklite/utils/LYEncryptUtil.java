/*
 * AES in ECB mode keyed by the MD5 digest of a string, with the ciphertext written as lowercase
 * hex, plus a helper for a plain MD5 hex digest.
 */
package com.dalsanex.arocklite.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类。
 * encrypt/decrypt：AES(ECB/PKCS5Padding)，密钥为 key 的 MD5 摘要，密文以十六进制字符串表示。
 * 同一 key 下相同明文得到相同密文，数据库按加密后的值查询依赖这一点。
 */
public class LYEncryptUtil {

    public static String encrypt(String key, String text) throws Exception {
        return toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
    }

    public static String decrypt(String key, String text) throws Exception {
        // Two hex chars make one byte: "0aff" gives {0x0a, 0xff}, and an odd trailing char is
        // ignored.
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
    }

    /**
     * 密码（或任意字符串）的 MD5 摘要，32 位小写十六进制
     */
    public static String encryptPassWordWithMD5(String password) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")));
        } catch (Exception e) {
            // Rethrown unchecked so that callers need no checked-exception handling.
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The 16-byte digest gives an AES-128 key for a key string of any length.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        return c;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masks to 0..255 so that each byte prints as two hex digits; for example, -1 gives
            // "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
