// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** Authorisation code, exchanged for an access token at the sign-in service. */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
