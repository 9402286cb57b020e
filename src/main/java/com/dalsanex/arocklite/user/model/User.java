/*
 * Mutable profile holder of eleven text fields, each null until its setter runs. It carries no
 * checks or formatting, and values are stored and returned as given. The user id is written with
 * setUserId but read back through getRealUserId.
 */
package com.dalsanex.arocklite.user.model;

/**
 * 上传到服务器的用户资料（注册第二步、第三方登录后的注册）；为null的字段不上传。
 */
public class User {
    private String userId;
    private String cellphone;
    private String userName;
    private String sex;
    private String birthday;
    private String avatarUrl;
    private String signature;
    private String hobby;
    private String likePosition;
    private String job;
    private String bloodType;

    /**
     * 服务器上的用户id（用于 /users/{id}.json）
     */
    public String getRealUserId() {
        // This is the only reader of userId, and its name differs from the setter's, so search for
        // both names when renaming.
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        // Any text is accepted; no date format is enforced here.
        this.birthday = birthday;
    }

    /**
     * 头像的本地文件路径
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Stored as given, with no check that the path exists.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getLikePosition() {
        return likePosition;
    }

    public void setLikePosition(String likePosition) {
        this.likePosition = likePosition;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }
}
