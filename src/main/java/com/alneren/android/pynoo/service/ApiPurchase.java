/*
 * Wraps the order endpoints for paying, listing, fetching one order, counting, cancelling,
 * confirming delivery and reporting a payment result. Each method builds a JSON body, usually from
 * the Member singleton's member_id and session_id plus order fields, and posts it through
 * ICHttpManager. The outcome reaches the caller only through the callback. A JSONException during
 * building is printed and the partial body is still posted.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiPurchase {
    //付款接口
    public static void doPayPurchase(Context context, String order_id, String balance, String paytype, String advance_pwd,
                                     String coupon_id, ICHttpManager.HttpServiceRequestCallBack request_callBack) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            jsonObject.put("order_id", order_id);

            jsonObject.put("balance", balance);

            jsonObject.put("paytype", paytype);

            // The pay password is passed through UtilsMD5.Md5, and that result is sent as
            // advance_pwd in place of the text given.
            jsonObject.put("advance_pwd", UtilsMD5.Md5(advance_pwd));

            // An empty coupon_id means no coupon, so the key is left out rather than sent blank.
            if (!coupon_id.equals("")) {
                jsonObject.put("coupon_id", coupon_id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager instance = ICHttpManager.getInstance(context);
        instance.request("ApiPurchase/doPayPurchase", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, request_callBack);
    }


    //订单查询接口

    public static void getPurchaseList(Context context, String status, String keywords, int pageindex, int pagesize, ICHttpManager.HttpServiceRequestCallBack request) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            // The status argument goes out under the key type, not status.
            jsonObject.put("type", status);//状态

            // pageindex and pagesize are sent as JSON numbers here, while
            // ApiProducts.getProductsList sends its paging as strings.
            jsonObject.put("pageindex", pageindex);

            jsonObject.put("pagesize", pagesize);

            // The keyword filter is added only when keywords is non-null and non-empty. Passing ""
            // or null lists without a keyword.
            if (keywords != null && !"".equals(keywords)) {
                jsonObject.put("keyword", keywords);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager instance = ICHttpManager.getInstance(context);
        instance.request("ApiPurchase/getPurchaseList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, request);

    }

    //订单查询接口

    public static void getPurchaseByID(Context context, String order_id, ICHttpManager.HttpServiceRequestCallBack request) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            jsonObject.put("order_id", order_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager instance = ICHttpManager.getInstance(context);
        instance.request("ApiPurchase/getPurchaseByID", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, request);

    }

    //订单统计接口

    public static void getPurchaseCount(Context context, ICHttpManager.HttpServiceRequestCallBack request) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            // The count request carries nothing but the member and session ids.
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager instance = ICHttpManager.getInstance(context);
        instance.request("ApiPurchase/getPurchaseCount", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, request);
    }

    //取消订单

    public static void cancelPurchase(Context context, String order_id, ICHttpManager.HttpServiceRequestCallBack request) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            // Cancel, fetch-by-id and confirm-delivery all send the same three fields and differ
            // only in the endpoint path.
            jsonObject.put("order_id", order_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager instance = ICHttpManager.getInstance(context);
        instance.request("ApiPurchase/cancelPurchase", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, request);
    }

    //确定收货
    public static void confirmDeliveryByID(Context context, String order_id, ICHttpManager.HttpServiceRequestCallBack request) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            jsonObject.put("order_id", order_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager instance = ICHttpManager.getInstance(context);
        instance.request("ApiPurchase/confirmDeliveryByID", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, request);
    }

    //通知支付结果
    public static void notifyPayResult(Context context, String order_id, ICHttpManager.HttpServiceRequestCallBack request) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // This body holds only order_id, with no member or session ids. It is sent through
            // requestV2 with the flag set to true, unlike the other calls in this class.
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager instance = ICHttpManager.getInstance(context);
        instance.requestV2("ApiPurchase/notifyPayResult", ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, jsonObject, request);
    }

}
