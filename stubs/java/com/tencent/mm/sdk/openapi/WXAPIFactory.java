// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (served by no Maven
// registry), a billing stand-in. No WeChat client runs on this machine, so a payment request is
// answered UNPAID: sendReq opens the app's <package>.wxapi.WXPayEntryActivity, as WeChat does,
// with a response whose errCode is -1 (general error). Only a test's own call to setPaidForTest
// makes it answer paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static volatile boolean paid = false;

    /**
     * For tests only: true makes later payment requests answer paid, false (the default)
     * answers unpaid. The app never calls this.
     */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        // Kept as given: an activity may create this before it is attached, so the context is
        // only used when a request is sent.
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq payReq = (PayReq) req;
            Intent answer = new Intent();
            answer.setClassName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.putExtra(EXTRA_TYPE, payReq.getType());
            answer.putExtra(EXTRA_ERR_CODE, paid ? 0 : -1);
            answer.putExtra(EXTRA_ERR_STR, paid ? "" : "未安装微信客户端");
            answer.putExtra(EXTRA_TRANSACTION, payReq.transaction);
            answer.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)
                    || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
