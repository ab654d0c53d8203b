// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): sign-in response.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
    public static class Resp extends BaseResp {
        public String userName;
    }
}
