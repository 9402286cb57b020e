// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot run here: a request sent by IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
