/*
 * Builds the request bodies for the chain-store endpoints and hands each one to
 * ICHttpManager.requestV2. Every method follows the same path. It makes a JSONObject, copies
 * memberId and sessionId from the Member instance for the given context, adds its own fields, and
 * sends the body to an "ApiChainStore/..." endpoint with false as the third argument and the
 * caller's callback. The class keeps no state of its own. Member is read afresh on each call, so
 * each request carries whatever Member holds at that moment. Results reach the caller only through
 * the callback, since every method returns void.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.service.ICHttpManager.HttpMethod;
import com.alneren.android.pynoo.service.ICHttpManager.HttpServiceRequestCallBack;
import com.alneren.android.pynoo.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiChainStoreRequest {

    /**
     * 连锁列表
     */
    public static void getChainStoreList(Context context,
                                         int type, int pageIndex, HttpServiceRequestCallBack requestCallBack) {
        // Starts as null so it is assigned on every path. The object is created before the first
        // put, so a put that fails still leaves a partly filled body, and that body is sent.
        JSONObject data = null;
        try {
            data = new JSONObject();
            // Member is looked up again for each field. If memberId or sessionId is a null
            // reference, org.json's put removes the key instead of storing null.
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            // Page size is fixed at 10 for this list, so callers move through the results only by
            // changing pageIndex.
            data.put("pagesize", 10); // 页面大小
            data.put("type", type); // 类型
            data.put("pageindex", pageIndex); // 页数
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every call in this class passes false as the third argument, and all use POST except
        // getShareTradeGoodsList, which uses GET.
        ICHttpManager.getInstance(context).requestV2("ApiChainStore/getChainStoreList",
                HttpMethod.HTTP_METHOD_POST, false, data, requestCallBack);
    }

    /**
     * 连锁列表 连锁店商品列表
     */
    public static void getChainStoreGoodsList(Context context,
                                              String store_id, String category_id, int order_type, int pageIndex,
                                              String keyword, HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            // keyword is put unconditionally. A null keyword is dropped from the body by put,
            // while an empty string is sent as an empty value.
            data.put("keyword", keyword); // 关键词
            data.put("pagesize", 10); // 页面大小
            // category_id must be non-null, because equals is called on it. With category_id "0"
            // and order_type 0, the body carries only member_id, session_id, keyword, pagesize,
            // pageindex and store_id.
            if (!category_id.equals("0")) {
                data.put("category_id", category_id); // 分类id，为"0"时不传
            }
            // Negative order_type values pass this test and are sent as they are.
            if (order_type != 0) {
                data.put("order_type", order_type); // 排序值，为0时不传
            }
            data.put("pageindex", pageIndex); // 页数
            data.put("store_id", store_id); // 店铺id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2(
                "ApiChainStore/getChainStoreGoodsList", HttpMethod.HTTP_METHOD_POST, false,
                data, requestCallBack);
    }

    /**
     * 获取连锁店信息
     */
    public static void getChainStoreInfo(Context context, String store_id, HttpServiceRequestCallBack requestCallBack) {
        // Info, goods categories, ads, hot goods, article categories, add and cancel all send the
        // same three-field body of member_id, session_id and store_id. They differ only in the
        // endpoint path.
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2(
                "ApiChainStore/getChainStoreInfo", HttpMethod.HTTP_METHOD_POST, false,
                data, requestCallBack);
    }

    /**
     * 获取连锁店促销
     */
    public static void getChainStoreSalesPromotion(Context context, String store_id, int pageIndex,
                                                   HttpServiceRequestCallBack requestCallBack) {
        // Same identity and store fields as getChainStoreInfo, plus paging with the fixed page
        // size of 10.
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
            data.put("pageindex", pageIndex); // 页数
            data.put("pagesize", 10); // 页面大小

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2(
                "ApiChainStore/getChainStoreSalesPromotion", HttpMethod.HTTP_METHOD_POST, false,
                data, requestCallBack);
    }


    /**
     * 获取连锁店商品分类列表
     */
    public static void getChainStoreGoodsCategoryList(Context context, String store_id,
                                                      HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2(
                "ApiChainStore/getChainStoreGoodsCategoryList", HttpMethod.HTTP_METHOD_POST, false,
                data, requestCallBack);
    }


    /**
     * 添加到我的最爱
     */
    public static void addChainStore(Context context, String store_id,
                                     HttpServiceRequestCallBack requestCallBack) {
        // addChainStore and cancelChainStore send the same body to two endpoints. Nothing here
        // tracks whether the store is already a favourite, so repeating either call just sends
        // another request.
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2(
                "ApiChainStore/addChainStore", HttpMethod.HTTP_METHOD_POST, false,
                data, requestCallBack);
    }

    /**
     * 取消收藏
     */
    public static void cancelChainStore(Context context, String store_id,
                                        HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2(
                "ApiChainStore/cancelChainStore", HttpMethod.HTTP_METHOD_POST, false,
                data, requestCallBack);
    }

    /**
     * 分享购商品列表
     */
    public static void getShareTradeGoodsList(Context context, int pageIndex, String type,
                                              String keyword, HttpServiceRequestCallBack requestCallBack) {
        // This list takes no store_id, unlike its neighbours, and sends the page size as the
        // string "10" rather than the number 10.
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("pageindex", pageIndex); // 页数
            data.put("pagesize", "10"); // 页面大小

            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            // type is added only when StringUtil.isEmpty reports it non-empty. Otherwise the key
            // is absent from the body.
            if (!StringUtil.isEmpty(type)) {
                data.put("type", type); // 类型
            }
            // keyword is checked inline instead: null and "" both leave the key out, but a string
            // of spaces is sent.
            if (keyword != null && !keyword.equals("")) {
                data.put("keyword", keyword); // 关键字
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2(
                "ApiChainStore/getShareTradeGoodsList", HttpMethod.HTTP_METHOD_GET, false,
                data, requestCallBack);
    }

    /**
     * 获取连锁店广告
     */
    public static void getChainStoreAD(Context context, String store_id,
                                       HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context)
                .requestV2("ApiChainStore/getChainStoreAD",
                        HttpMethod.HTTP_METHOD_POST, false, data, requestCallBack);
    }

    /**
     * 获取连锁店热销商品
     */
    public static void getChainStoreHotGoods(Context context, String store_id,
                                             HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context)
                .requestV2("ApiChainStore/getChainStoreHotGoods",
                        HttpMethod.HTTP_METHOD_POST, false, data, requestCallBack);
    }

    /**
     * 获取连锁店文章列表
     */
    public static void getChainStoreArticleList(Context context,
                                                String store_id, String classifyId, int pageIndex,
                                                HttpServiceRequestCallBack requestCallBack) {
        // classifyId goes out under category_id with no "0" filter, unlike the goods list, so
        // every value, including "0", reaches the server.
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺id
            data.put("category_id", classifyId); // 分类Id
            data.put("pageindex", pageIndex); // 页数
            data.put("pagesize", 10); // 页面大小
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context)
                .requestV2("ApiChainStore/getChainStoreArticleList",
                        HttpMethod.HTTP_METHOD_POST, false, data, requestCallBack);
    }

    /**
     * 获取连锁店文章分类列表
     */
    public static void getChainStoreArticleClassifyList(Context context,
                                                        String store_id,
                                                        HttpServiceRequestCallBack requestCallBack) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId); // 用户Id
            data.put("session_id", Member.getInstance(context).sessionId); // session_id
            data.put("store_id", store_id); // 店铺Id

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context)
                .requestV2("ApiChainStore/getChainStoreArticleClassifyList",
                        HttpMethod.HTTP_METHOD_POST, false, data, requestCallBack);
    }
}
