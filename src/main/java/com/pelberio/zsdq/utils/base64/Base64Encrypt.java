package com.pelberio.zsdq.utils.base64;

import biz.source_code.base64Coder.Base64Coder;

/**
 * Null input yields null in every method here rather than an empty result, so callers must check
 * for null.
 */
public class Base64Encrypt {
    /**
     * 编码
     *
     * @param s
     * @return String
     */
    public static String getBASE64(String s) {
        if (s == null)
            return null;
        // The text-to-bytes charset used is whatever Base64Coder.encodeString applies, so decoding
        // must use the same one.
        return Base64Coder.encodeString(s);
    }

    /**
     * 编码
     *
     * @param bstr
     * @return String
     */
    public static String getBASE64_byte(byte[] bstr) {
        if (bstr == null)
            return null;
        return new String(Base64Coder.encode(bstr));
    }

    /**
     * 解码
     *
     * @param str
     * @return byte[]
     */
    public static byte[] getByteArrFromBase64(String str) throws Exception {
        if (str == null)
            return null;
        return Base64Coder.decode(str);
    }
}
