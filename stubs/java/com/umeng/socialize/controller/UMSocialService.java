// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot run here. A platform must
// first be added (UMQQSsoHandler.addToSocialSDK), else authorising reports an error. Authorising
// signs in the identity handed over by UMServiceFactory.setNextIdentity, or reports that the user
// cancelled when none was handed over; the signed-in identity then answers getPlatformInfo until
// deleteOauth. Callbacks run at once on the caller's thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    /** Status given when the platform holds no authorisation. */
    public static final int NOT_AUTHORIZED = 401;

    static final Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);
    static Map<String, Object> nextIdentity;
    private final Map<SHARE_MEDIA, Map<String, Object>> authorized = new EnumMap<>(SHARE_MEDIA.class);

    /** Called by the platform handlers' addToSocialSDK. */
    public static synchronized void addPlatform(SHARE_MEDIA platform) {
        platforms.add(platform);
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!platforms.contains(platform)) {
            listener.onError(new SocializeException(platform + " is not set up (addToSocialSDK)"), platform);
            return;
        }
        Map<String, Object> identity = nextIdentity;
        nextIdentity = null;
        if (identity == null) {
            listener.onCancel(platform);
            return;
        }
        authorized.put(platform, identity);
        Bundle value = new Bundle();
        value.putString("uid", (String) identity.get("uid"));
        listener.onComplete(value, platform);
    }

    /**
     * Answers from the stored identity only; the real SDK asks the platform for the profile.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        listener.onStart();
        Map<String, Object> identity = authorized.get(platform);
        if (identity == null) {
            listener.onComplete(NOT_AUTHORIZED, null);
        } else {
            listener.onComplete(200, new HashMap<>(identity));
        }
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(authorized.remove(platform) != null ? 200 : NOT_AUTHORIZED, null);
    }
}
