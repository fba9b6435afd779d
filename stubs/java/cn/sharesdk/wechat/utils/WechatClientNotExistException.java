// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatClientNotExistException (ShareSDK is
// served by no Maven registry): the error a WeChat platform reports when no WeChat client is
// installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

    public WechatClientNotExistException() {
        super();
    }
}
