// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot run here: makes the stand-in
// IWXAPI. setNextAuthCode is the stand-in's own hook: a test (or a run) hands it the
// authorisation code WeChat gives at the next sign-in; without one the user "cancels".
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    static String nextAuthCode;

    /**
     * checkSignature is ignored; with true, the real SDK checks the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context, appId);
    }

    /** The code the next sign-in request is answered with (once). */
    public static void setNextAuthCode(String code) {
        nextAuthCode = code;
    }
}
