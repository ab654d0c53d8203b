// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a message with its media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String description;
    public IMediaObject mediaObject;
}
