/*
 * Handles callbacks passed on by the ShareSDK WeChat handler base class. A request from WeChat
 * relaunches this app through its launcher intent. A show-message request carrying an app-extend
 * payload shows its extInfo as a short toast.
 */
package com.alneren.android.pynoo.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信的回调Activity，继承自cn.sharesdk.wechat.utils.WechatHandlerActivity
 */
public class WXEntryActivity extends WechatHandlerActivity {
    /**
     * 收到微信的请求时，启动本应用
     *
     * @param req 微信发来的消息
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage req) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    } // end onGetMessageFromWXReq

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage req) {
        // Guards against a null request, a null payload and other media types; only the app-extend
        // object carries extInfo.
        if (req != null && req.mediaObject != null && (req.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) req.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    } // end onShowMessageFromWXReq
} // end WXEntryActivity
