// Stand-in for the WeChat SDK (com.tencent.mm.sdk; the served opensdk has another package):
// a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String description;
}
