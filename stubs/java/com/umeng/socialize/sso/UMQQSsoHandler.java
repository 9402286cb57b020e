// Stand-in for the Umeng social SDK (com.umeng.socialize): adding this handler makes QQ available
// to UMSocialService.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMQQSsoHandler {

    /**
     * appId and appKey are ignored here; the real handler needs them to reach QQ.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
        UMSocialService.addPlatform(SHARE_MEDIA.QQ);
    }
}
