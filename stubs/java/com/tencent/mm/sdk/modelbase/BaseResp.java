// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0: done; -2: the user cancelled. */
    public int errCode;

    /** The kind of request answered (1: sign-in, SendAuth). */
    public abstract int getType();
}
