// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot run here: only what the
// arocklite sign-in code calls. See UMSocialService for what it does.
package com.umeng.socialize.bean;

/** Platforms the stand-in knows. */
public enum SHARE_MEDIA {
    /**
     * Only QQ; the real enum also lists WEIXIN, SINA and others.
     */
    QQ
}
