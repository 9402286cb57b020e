/*
 * Process-wide store for the signed-in user's profile: every field and method is static, so there
 * is one shared copy that any code can read or overwrite without an instance. LYJsonToLoginUser
 * fills it from a login response and sets hasLogin, and callers read values through the getters.
 * isVip derives membership from the stored VipModel expiry, and tOString builds a summary of most
 * profile fields. Nothing here synchronizes access or resets the fields, so a new login overwrites
 * values one setter at a time.
 */
package com.dalsanex.arocklite.user.model;

import com.dalsanex.arocklite.utils.LYTimeUtil;

import java.util.ArrayList;

public class LoginUser {
    private static String userId;
    /**
     * LYJsonToLoginUser stores the response's show_name here, while its username field goes into
     * name.
     */
    private static String userName;
    private static String name;
    private static String email;
    private static String cellphone;
    private static String password;
    /**
     * When set by LYJsonToLoginUser, this already holds the full URL: LYConst's base file URL
     * followed by the avatar path.
     */
    private static String avataUrl;
    private static String tuyuID;
    private static String signature;
    private static String hobby;
    private static String bloodType;
    private static String likePosition;
    private static String sex;
    private static String birthday;
    /**
     * Full image URLs, one per album entry; LYJsonToLoginUser leaves it null rather than empty
     * when the response has no albums.
     */
    private static ArrayList<String> userAlbums;
    private static String loginType;
    private static String avatarVersion;
    private static String work;
    /**
     * Null when the login response had no usable vip object; isVip then returns false.
     */
    private static VipModel vip;
    /**
     * Kept apart from the vip expiry; isVip reads only the VipModel value, not this one.
     */
    private static String expire_time;
    private static String job;
    private static String registerTime;

    /**
     * Both flags start false and change only through their setters; neither one updates the other.
     */
    private static boolean hasLogin = false;

    private static boolean logout = false;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        LoginUser.userId = userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        LoginUser.userName = userName;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        LoginUser.name = name;
    }

    public static String getCellphone() {
        return cellphone;
    }

    public static void setCellphone(String cellphone) {
        LoginUser.cellphone = cellphone;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        LoginUser.password = password;
    }

    public static String getAvataUrl() {
        return avataUrl;
    }

    public static void setAvataUrl(String avataUrl) {
        LoginUser.avataUrl = avataUrl;
    }

    public static String getAvatarVersion() {
        return avatarVersion;
    }

    public static void setAvatarVersion(String avatarVersion) {
        LoginUser.avatarVersion = avatarVersion;
    }

    public static String getWork() {
        return work;
    }

    public static void setWork(String work) {
        LoginUser.work = work;
    }

    public static VipModel getVip() {
        return vip;
    }

    public static void setVip(VipModel vip) {
        LoginUser.vip = vip;
    }

    public static String getLoginType() {
        return loginType;
    }

    public static void setLoginType(String loginType) {
        LoginUser.loginType = loginType;
    }

    public static String getTuyuID() {
        return tuyuID;
    }

    public static void setTuyuID(String tuyuID) {
        LoginUser.tuyuID = tuyuID;
    }

    public static String getSignature() {
        return signature;
    }

    public static void setSignature(String signature) {
        LoginUser.signature = signature;
    }

    public static String getHobby() {
        return hobby;
    }

    public static void setHobby(String hobby) {
        LoginUser.hobby = hobby;
    }

    public static String getBloodType() {
        return bloodType;
    }

    public static void setBloodType(String bloodType) {
        LoginUser.bloodType = bloodType;
    }

    public static String getJob() {
        return job;
    }

    public static void setJob(String job) {
        LoginUser.job = job;
    }

    public static String getRegisterTime() {
        return registerTime;
    }

    public static void setRegisterTime(String registerTime) {
        LoginUser.registerTime = registerTime;
    }

    public static String getLikePosition() {
        return likePosition;
    }

    public static void setLikePosition(String likePosition) {
        LoginUser.likePosition = likePosition;
    }

    public static String getSex() {
        return sex;
    }

    public static void setSex(String sex) {
        LoginUser.sex = sex;
    }

    public static String getBirthday() {
        return birthday;
    }

    public static void setBirthday(String birthday) {
        LoginUser.birthday = birthday;
    }

    public static String getExpire_time() {
        return expire_time;
    }

    public static void setExpire_time(String expire_time) {
        LoginUser.expire_time = expire_time;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        LoginUser.email = email;
    }

    public static boolean isHasLogin() {
        return hasLogin;
    }

    public static void setHasLogin(boolean hasLogin) {
        LoginUser.hasLogin = hasLogin;
    }

    public static boolean isLogout() {
        return logout;
    }

    public static void setLogout(boolean logout) {
        LoginUser.logout = logout;
    }

    /**
     * Needs the expiry text laid out as a date in characters 0 to 9 and a time in characters 11 to
     * 18; the character at index 10 is swapped for a space before calling LYTimeUtil.daysBetween.
     */
    public static boolean isVip() {
        if (vip != null && vip.getExpired() != null && vip.getExpired().length() > 4) {
            double  interval =  LYTimeUtil.daysBetween(vip.getExpired().substring(0, 10)
                    + " " + vip.getExpired().substring(11, 19));
            // Only a strictly negative interval counts as an active membership; zero and positive
            // results, a null vip and an expiry that is null or four characters or fewer all give
            // false.
            if (interval < 0) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> getUserAlbums() {
        return userAlbums;
    }

    public static void setUserAlbums(ArrayList<String> userAlbums) {
        LoginUser.userAlbums = userAlbums;
    }

    /**
     * Builds the summary from userId through userAlbums only; email, vip, loginType,
     * avatarVersion, work, job, expire_time and registerTime are left out, and a null album list
     * prints as the word null.
     */
    public static  String tOString() {
        return "LoginUser{" +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", name='" + name + '\'' +
                ", cellphone='" + cellphone + '\'' +
                ", password='" + password + '\'' +
                ", avataUrl='" + avataUrl + '\'' +
                ", tuyuID='" + tuyuID + '\'' +
                ", signature='" + signature + '\'' +
                ", hobby='" + hobby + '\'' +
                ", bloodType='" + bloodType + '\'' +
                ", likePosition='" + likePosition + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", userAlbums='" + (userAlbums == null ? "null" : userAlbums.toString()) + '\'' +
                '}';
    }

}
