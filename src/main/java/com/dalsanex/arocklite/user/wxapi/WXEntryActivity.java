/*
 * Activity that receives the WeChat SDK callback, keeps a successful response in a static field
 * for other screens to read, and closes itself.
 */
package com.dalsanex.arocklite.user.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.utils.LYToastUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权后回到本页：保存授权成功的结果，LYParentLoginActivity 在 onResume 中读取并继续登录。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 最近一次授权成功的回调结果
     */
    public static BaseResp resp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false for intents it cannot parse, and the page then closes without
        // a callback.
        if (!WXAPIFactory.createWXAPI(this, LYConst.getWxAppId(), false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == 0) {
            // Only errCode 0 replaces resp; a failure shows a toast and leaves the previous
            // success in place.
            resp = baseResp;
        } else {
            LYToastUtil.showShortToast(this, "授权取消");
        }
        finish();
    }
}
