// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage (ShareSDK is served by no Maven
// registry): a message exchanged with WeChat, carrying one media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The content of a message. */
    public interface IMediaObject {
    }
}
