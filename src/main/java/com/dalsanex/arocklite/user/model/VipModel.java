/*
 * Holder of four VIP text values, each filled by its own setter; of these, only the expiry can be
 * read back, through getExpired.
 */
package com.dalsanex.arocklite.user.model;

/**
 * 登录用户的VIP信息（vip_started_from、vip_expired_at、vip_level、vip_desc）
 */
public class VipModel {
    private String started;
    private String expired;
    private String level;
    private String desc;

    public void setStarted(String started) {
        this.started = started;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
