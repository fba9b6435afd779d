/*
 * Sends the mobile top-up requests: looking up a number's area and percent, creating a recharge
 * order, paying it, listing orders and reading one order. All five go as GET through requestV2.
 * The first four send member_id and session_id from Member with false as the third argument, while
 * orderDetail sends only the order id and passes true. doPayRecharge and orderDetail need an order
 * id that none of these methods returns, since every result reaches the caller only through its
 * callback.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.service.ICHttpManager.HttpMethod;
import com.alneren.android.pynoo.service.ICHttpManager.HttpServiceRequestCallBack;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiMobileRecharge {

    /**
     * Sends the number to look up along with the usual identity fields. mobile is passed through
     * without any format check.
     */
    public static void getMobileAreaPercent(Context context, String mobile,
                                            HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("mobile", mobile); // 手机号码

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses GET like every call in this class, whereas most other helpers in this package POST.
        ICHttpManager.getInstance(context).requestV2("ApiMobileRecharge/getMobileAreaPercent",
                HttpMethod.HTTP_METHOD_GET, false, data, requestCallBack);
    }

    /**
     * 生成充值订单
     */
    public static void createRecharge(Context context, String mobile, String money, int product_type,
                                      HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            // money is kept as a String, so the caller's exact text, such as "50" or "50.00", is
            // what gets sent.
            data.put("mobile", mobile); // 对方手机号码
            data.put("money", money); // 充值金额
            data.put("product_type", product_type); // 产品类型

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiMobileRecharge/createRecharge",
                HttpMethod.HTTP_METHOD_GET, false, data, requestCallBack);
    }

    /**
     * 支付充值订单
     */
    public static void doPayRecharge(Context context, String order_id, String pay_type,
                                     String balance, String advance_pwd, HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("order_id", order_id); // 充值订单id
            data.put("pay_type", pay_type); // 支付方式
            data.put("balance", balance); // 账户余额支付的金额
            // The raw advance_pwd never enters the body. It is passed through UtilsMD5.Md5 first,
            // and only that result is stored.
            data.put("advance_pwd", UtilsMD5.Md5(advance_pwd)); // 预存款密码，MD5 后传输

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiMobileRecharge/doPayRecharge",
                HttpMethod.HTTP_METHOD_GET, false, data, requestCallBack);
    }

    /**
     * 充值订单列表
     */
    public static void getRechargeOrder(Context context, int pageindex, int pagesize,
                                        HttpServiceRequestCallBack requestCallBack) {
        // The page size here comes from the caller, unlike the chain-store lists, which fix it at
        // 10.
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("pageindex", pageindex); // 页面
            data.put("pagesize", pagesize); // 页面大小

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiMobileRecharge/getRechargeOrder",
                HttpMethod.HTTP_METHOD_GET, false, data, requestCallBack);
    }

    /**
     * 获取手机充值详情
     */
    public static void orderDetail(Context context, String order_id,
                                   HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // No member or session fields are added here, and the third argument is true instead
            // of false.
            data.put("order_id", order_id); // 充值订单 id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiMobileRecharge/orderDetail",
                HttpMethod.HTTP_METHOD_GET, true, data, requestCallBack);
    }
}
