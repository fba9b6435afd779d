// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject (ShareSDK is served by no
// Maven registry): an app message whose extInfo is handed back to the app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
