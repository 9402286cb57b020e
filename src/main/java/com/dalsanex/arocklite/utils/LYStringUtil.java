/*
 * Blank-string test in which null and whitespace-only strings both count as empty.
 */
package com.dalsanex.arocklite.utils;

/**
 * 字符串工具类
 */
public class LYStringUtil {

    /**
     * 判断字符串是否为空：null 或只含空白字符时为空
     */
    public static boolean isNULL(String str) {
        return str == null || str.trim().length() == 0;
    }
}
