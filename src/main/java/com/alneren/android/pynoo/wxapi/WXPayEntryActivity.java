/*
 * Receives WeChat payment results. onCreate and onNewIntent both hand the incoming intent to an
 * IWXAPI instance, which calls back into this activity as its event handler. onResp reacts only to
 * payment responses: it shows a toast per result code, sends a local broadcast for success and
 * cancellation, and finishes.
 */
package com.alneren.android.pynoo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.SystemUtil;

/**
 * Description:微信支付结果的回调Activity
 */

public class WXPayEntryActivity extends YCBaseFragmentActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI wxApi;

    /**
     * 微信支付回调接口
     */
    public interface WeiXinOnRespListener {
        void weiXinOnResp(int errCode);
    } // end WeiXinOnRespListener

    /**
     * Nothing to bind here; the payment result arrives through the intent instead.
     */
    @Override
    protected void bindParam(Bundle savedInstanceState) {

    } // end bindParam

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, "");
        // Parses the intent WeChat started this activity with and dispatches it to onReq or onResp
        // of this handler.
        wxApi.handleIntent(getIntent(), this);
    } // end onCreate

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new result, not the one from
        // creation.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    } // end onNewIntent

    /**
     * Requests are ignored; this activity only consumes responses.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    } // end onReq

    /**
     * 处理微信返回的支付结果
     *
     * @param resp 微信的响应
     */
    @Override
    public void onResp(BaseResp resp) {
        // Any other response type does nothing and leaves the activity open.
        if (resp.getType() == 5) { // 5: 微信支付的响应类型
            switch (resp.errCode) {
                case -2: // 用户取消
                    SystemUtil.showToast(getApplicationContext(), getString(R.string.pay_cancel));
                    // Cancellation sends the same local broadcast action as success, so receivers
                    // get it in both cases.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("WEI.CHAT.PAY.SUCCESS"));
                    finish();
                    break;
                // An error shows a toast and closes without any broadcast.
                case -1: // 普通错误类型
                    SystemUtil.showToast(getApplicationContext(), getString(R.string.pay_error));
                    finish();
                    break;
                case 0: // 成功
                    SystemUtil.showToast(getApplicationContext(), getString(R.string.pay_success));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("WEI.CHAT.PAY.SUCCESS"));
                    finish();
                    break;
                // Unknown result codes close silently, with no toast or broadcast.
                default:
                    finish();
            } // end switch

        } // end if
    } // end onResp
} // WXPayEntryActivity
