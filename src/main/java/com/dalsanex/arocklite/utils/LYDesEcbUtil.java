/*
 * Symmetric DES in ECB mode with PKCS5 padding, keyed from a UTF-8 string, with the ciphertext
 * carried as single-line Base64.
 */
package com.dalsanex.arocklite.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB 加解密，密文以Base64文本传输（客户端与服务器用同一个密钥）。
 */
public class LYDesEcbUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        // Only the first 8 key bytes are used, and a key shorter than 8 bytes throws
        // InvalidKeyException.
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    /**
     * 加密
     */
    public static String encode(String key, String data) throws Exception {
        // Padding rounds up to 8-byte blocks: 5 bytes of text become 8 bytes, which then become 12
        // Base64 chars.
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 解密，失败时返回空字符串
     */
    public static String decodeValue(String key, String data) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad Base64, a wrong key and broken padding all end here as "".
            return "";
        }
    }
}
