// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform (ShareSDK is served by no Maven registry).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
