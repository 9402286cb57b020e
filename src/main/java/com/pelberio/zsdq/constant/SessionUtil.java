package com.pelberio.zsdq.constant;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.bean.UserInfoBean;
import com.pelberio.zsdq.kit.AppSPKit;

/**
 * 会话与用户信息，保存在 SharedPreferences 中，应用重启后仍在
 *
 * ps：退出登录清除会话、用户信息与统计，自动登录的账号密码保留
 */
public class SessionUtil {

    private static final String SESSION_FILE = "session";
    private static final String AUTO_LOGIN_FILE = "autologin";
    private static final String SETTING_FILE = "setting";

    private static final String[] USER_KEYS = {"userId", "loginName", "userName", "sex", "brthYmd", "avatarUrl"};
    private static final String[] STATICS_KEYS = {"rank", "totalNum", "totalStar"};

    private static String get(String key) {
        return AppSPKit.get8String(SESSION_FILE, key, "");
    }

    private static void save(JsonHashMapUtils map, String[] keys) {
        for (String key : keys) {
            if (map.containsKey(key)) {
                AppSPKit.save2String(SESSION_FILE, key, map.getString(key, ""));
            }
        }
    }

    /**
     * 会话号，未登录时为 ""
     */
    public static String getS() {
        return get("S");
    }

    public static boolean isLogon() {
        return getS().length() > 0;
    }

    /**
     * 登录成功：保存会话号与用户信息
     */
    public static void login(JsonHashMapUtils user) {
        AppSPKit.save2String(SESSION_FILE, "S", user.getString("S", ""));
        setUserInfo(user);
    }

    public static void logout() {
        AppSPKit.clear4DB(SESSION_FILE);
    }

    public static boolean isAutoLogin() {
        return AppSPKit.get8Boolean(AUTO_LOGIN_FILE, "autoLogin", false);
    }

    /**
     * 记住登录名；autoLogin 为 true 时同时记住密码，否则清除记住的密码
     */
    public static void setAutoLogin(boolean autoLogin, String userName, String password) {
        AppSPKit.save2Boolean(AUTO_LOGIN_FILE, "autoLogin", autoLogin);
        AppSPKit.save2String(AUTO_LOGIN_FILE, "userName", userName);
        AppSPKit.save2String(AUTO_LOGIN_FILE, "password", autoLogin ? password : "");
    }

    public static String getAutoLoginUserName() {
        return AppSPKit.get8String(AUTO_LOGIN_FILE, "userName", "");
    }

    public static String getAutoLoginPassword() {
        return AppSPKit.get8String(AUTO_LOGIN_FILE, "password", "");
    }

    public static void setIsFirstOpen(boolean isFirstOpen) {
        AppSPKit.save2Boolean(SETTING_FILE, "isFirstOpen", isFirstOpen);
    }

    /**
     * 保存用户信息（userId、loginName、userName、sex、brthYmd、avatarUrl 中给出的各项）
     */
    public static void setUserInfo(JsonHashMapUtils user) {
        save(user, USER_KEYS);
    }

    public static void setUserAvatar(String avatarUrl) {
        AppSPKit.save2String(SESSION_FILE, "avatarUrl", avatarUrl);
    }

    public static void setUserNickName(String userName) {
        AppSPKit.save2String(SESSION_FILE, "userName", userName);
    }

    /**
     * 保存用户统计：排名、答题数、星数
     */
    public static void setUserStatics(JsonHashMapUtils statics) {
        save(statics, STATICS_KEYS);
    }

    public static String getRank() {
        return get("rank");
    }

    public static String getTotalNum() {
        return get("totalNum");
    }

    public static String getTotalStar() {
        return get("totalStar");
    }

    public static UserInfoBean getUserInfoBean() {
        return new UserInfoBean(get("userId"), get("userName"), get("sex"), get("avatarUrl"));
    }
}
