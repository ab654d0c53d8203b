// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): base of WeChat's responses.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
