/*
 * Static helpers wrap Base64Coder to encode a string or byte array into Base64 text and to decode
 * Base64 text back into bytes. A null input returns null without reaching the coder.
 */
package com.pelberio.zsdq.base64;

import biz.source_code.base64Coder.Base64Coder;

public class Base64Encrypt {

    /**
     * 将字符串转成BASE64码
     * 
     * @param str
     * @return 转成BASE64的字符串
     */
    public static String getBASE64(String str) {
        if (str == null)
            return null;
        return Base64Coder.encodeString(str);
    }

    /**
     * 将字节数组转成BASE64码
     * 
     * @param b
     * @return 转成BASE64的字符串
     */
    public static String getBASE64_byte(byte[] b) {
        if (b == null)
            return null;
        // The coder's encoded output is wrapped in a new String before it is returned.
        return new String(Base64Coder.encode(b));
    }

    /**
     * 从BASE64码转成字节数组
     * 
     * @param base64
     */
    public static byte[] getByteArrFromBase64(String base64) throws Exception {
        if (base64 == null)
            return null;
        // Decoding is left entirely to Base64Coder, so any exception it raises on malformed text
        // reaches the caller.
        return Base64Coder.decode(base64);
    }

}
