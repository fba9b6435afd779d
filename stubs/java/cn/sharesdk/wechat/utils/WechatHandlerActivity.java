// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (ShareSDK is served by no
// Maven registry): the activity WeChat opens in the app. No WeChat client runs on this machine, so
// no message ever arrives: the activity closes at once, and the two hooks are for a subclass.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** Called for a message WeChat sends to the app. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** Called for a message WeChat asks the app to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
