// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot run here: hands out the
// stand-in UMSocialService. setNextIdentity is the stand-in's own hook: a test (or a run) calls it
// to say who signs in at the next authorisation; without it the user "cancels".
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> services = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            services.put(descriptor, service);
        }
        return service;
    }

    /** The account that the next doOauthVerify signs in with (once). */
    public static void setNextIdentity(String uid, String screenName, String gender, String profileImageUrl) {
        Map<String, Object> identity = new HashMap<>();
        identity.put("uid", uid);
        identity.put("screen_name", screenName);
        identity.put("gender", gender);
        identity.put("profile_image_url", profileImageUrl);
        UMSocialService.nextIdentity = identity;
    }
}
