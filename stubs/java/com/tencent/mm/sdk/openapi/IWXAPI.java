// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot run here. It plays the WeChat app
// too: a sign-in request (after registerApp) is answered at once by starting the caller package's
// ".wxapi.WXEntryActivity" with the answer in the intent, as WeChat does; that activity hands the
// intent to handleIntent. The answer carries the code set by WXAPIFactory.setNextAuthCode, or says
// that the user cancelled (errCode -2) when none was set.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class IWXAPI {

    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR = "wx_resp_errcode";
    private static final String EXTRA_CODE = "wx_resp_code";

    private final Context context;
    private String registeredAppId;

    IWXAPI(Context context, String appId) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return !TextUtils.isEmpty(appId);
    }

    /**
     * Only the app id and the request type are checked; the real SDK also rejects a SendAuth.Req
     * with an empty scope (checkArgs).
     */
    public boolean sendReq(BaseReq req) {
        if (TextUtils.isEmpty(registeredAppId) || !(req instanceof SendAuth.Req)) {
            return false;
        }
        String entry = entryActivity();
        if (entry == null) {
            return false;
        }
        String code = WXAPIFactory.nextAuthCode;
        WXAPIFactory.nextAuthCode = null;
        Intent intent = new Intent().setClassName(context, entry);
        intent.putExtra(EXTRA_TYPE, 1);
        intent.putExtra(EXTRA_ERR, code == null ? -2 : 0);
        intent.putExtra(EXTRA_CODE, code);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** Hands the answer in a WeChat intent to the handler; false when the intent holds none. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 1) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR, -2);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        handler.onResp(resp);
        return true;
    }

    private String entryActivity() {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo activity : activities) {
                    if (activity.name.endsWith(".wxapi.WXEntryActivity")) {
                        return activity.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
