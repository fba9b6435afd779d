// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (served by no Maven registry), a
// billing stand-in. No Alipay client runs on this machine, so pay() answers UNPAID in Alipay's
// result format, resultStatus={6001};memo={...};result={} (6001: the user left the payment).
// Only a test's own call to setPaidForTest makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paid = false;

    private final Activity activity;

    /**
     * For tests only: true makes later payments answer paid, false (the default) answers unpaid.
     * The app never calls this.
     */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order described by orderInfo and returns Alipay's result string. Blocking in the
     * real SDK, so callers run it off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
