/*
 * Mutable, process-wide settings: server base URLs and WX_ and QQ_ app id and secret pairs, held
 * in public static fields that the paired getters and setters read and write directly.
 */
package com.dalsanex.arocklite.user.util;

public class LYConst {
    public static String BASE_URL;
    /**
     * Prefixed onto avatar and album paths by LYJsonToLoginUser; if it is never set, Java string
     * concatenation makes those values begin with the text null.
     */
    public static String BASE_FILE_URL;

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static String getBaseFileUrl() {
        return BASE_FILE_URL;
    }

    public static void setBaseFileUrl(String baseFileUrl) {
        BASE_FILE_URL = baseFileUrl;
    }

    public static String WX_APP_ID ;
    public static String WX_APP_SECRET;
    public static String QQ_APP_ID;
    public static String QQ_APP_SECRET;

    public static String getWxAppId() {
        return WX_APP_ID;
    }

    public static void setWxAppId(String wxAppId) {
        WX_APP_ID = wxAppId;
    }

    public static String getWxAppSecret() {
        return WX_APP_SECRET;
    }

    public static void setWxAppSecret(String wxAppSecret) {
        WX_APP_SECRET = wxAppSecret;
    }

    public static String getQqAppId() {
        return QQ_APP_ID;
    }

    public static void setQqAppId(String qqAppId) {
        QQ_APP_ID = qqAppId;
    }

    public static String getQqAppSecret() {
        return QQ_APP_SECRET;
    }

    public static void setQqAppSecret(String qqAppSecret) {
        QQ_APP_SECRET = qqAppSecret;
    }
}
