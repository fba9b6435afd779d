/*
 * Builds the request parameters for order and purchase server calls and hands each set to the
 * ICHttpManager singleton for the given Context. The result reaches the caller only through its
 * HttpServiceRequestCallBack; no method returns a value, and the class keeps no state of its own.
 * Most methods start with member_id and session_id read from Member for that Context.
 * fetchPurchasePreview, createPurchaseV2 and confirmDelivery send only their own fields and go
 * through requestV2 with the flag set to true. A JSONException while building is only printed, so
 * the call still goes out with the fields put so far.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.controllers.cart.OrderPreviewActivity;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.ListItemModel;
import com.alneren.android.pynoo.models.Member;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiOrderRequest {

    /****************************************************************买家订单*****************************************************************************************/

    /**
     * 根据 cart_ids,address_id ,获取转换为订单后的信息
     *
     *
     * cart_ids : 购物车项id,多个用逗号分隔
     * address_id	收货地址id
     */
    public static void fetchPurchasePreview(Context context, String cart_ids, String address_id, ICHttpManager.HttpServiceRequestCallBack calllBack) {


        // cart_ids is passed through unchanged, so the caller must already have joined several
        // cart item IDs with commas, e.g. "12,15". This is the only GET in the class, and these
        // two fields are its whole parameter set.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("cart_ids",cart_ids);
            jsonObject.put("address_id", address_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiPurchase/order_preview", ICHttpManager.HttpMethod.HTTP_METHOD_GET, true,
                jsonObject, calllBack);

    }

    /**
     * 首页获取订单统计
     *
     * @param context
     * @param calllBack
     */
    public static void getWorkbenchSummary(Context context, ICHttpManager.HttpServiceRequestCallBack calllBack) {

        // Sends nothing but the member_id and session_id pair; the counts come back only through
        // the callback.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).request("ApiOrder/getTodayOrderCount", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);
    }


    /**
     * 添加订单
     *
     * @param context
     * @param amount
     * @param calllBack
     */
    public static void createMyOrder(Context context,
                                     String amount,
                                     ICHttpManager.HttpServiceRequestCallBack calllBack) {

        // amount is sent exactly as the caller's string, with no formatting or range check here.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("amount",amount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).request("ApiOrder/createMyOrder", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);
    }

    /**
     * 根据购物车提交订单
     * 分类好：orders
     * <p>
     * ship_area: <省> <市> <区/县>, str(100),[必填]
     * ship_addr: <详细地址>, str(100),[必填]
     * ship_mobile: <收货电话>, str(20),[必填]
     * ship_name: <收货人姓名>, str(20),[必填]
     * ******************************
     * orders: [
     * {
     * memo: <订单留言30个字符>, str(30),[选填]
     * products:[
     * {
     * product_id: <商品cid>, str(32),[必填]
     * itemnum: <商品数量>, int,[必填]
     * price : <销售价格,Str,保留2位小数>,[必填]
     * price_sale_shop: <零售价>,[必填]
     * weight: <商品重量>,[必填]
     * spec_info: <商品规格>,[必填]
     * }
     * ]
     * }
     * ]
     */
    public static void createPurchaseV2(Context context,
                                        Address address,
                                        List<List<ListItemModel>> orderHeadPromVoucherLists,
                                        ICHttpManager.HttpServiceRequestCallBack calllBack) {
        // Created outside the try so the payload handed to requestV2 is never null, even if a put
        // fails part way through.
        JSONObject jsonObj = new JSONObject();
        try {
            //地址部分
            JSONObject addressJSONObj = new JSONObject();
            // address must be non-null; its getters fill a nested address object rather than
            // top-level fields.
            addressJSONObj.put("ship_addr", address.getAddress());
            // The three region names are joined with single spaces, e.g. Guangdong, Shenzhen and
            // Nanshan give "Guangdong Shenzhen Nanshan"; a null part would appear as the text
            // "null".
            addressJSONObj.put("ship_area", address.getProv_name() + " " + address.getCity_name() + " " + address.getArea_name());
            addressJSONObj.put("ship_mobile", address.getMobile());
            addressJSONObj.put("ship_name", address.getName());
            jsonObj.put("address", addressJSONObj);

            //订单部分
            JSONArray orderJSONOArr = new JSONArray();
            JSONObject storeOrderJSONObj;
            // Each inner list yields exactly one entry in orders. A list holding no comment or
            // goods items still adds an entry, as an empty object.
            for (List<ListItemModel> orderHeadPromVoucherModels : orderHeadPromVoucherLists) {
                storeOrderJSONObj = new JSONObject();

                //商品列表
                JSONArray productsJSONArr = new JSONArray();
                for (ListItemModel orderHeadPromVoucherModel : orderHeadPromVoucherModels) {

                    // View types are matched against the ordinal of OrderPreviewActivity.ItemType,
                    // so reordering those enum constants changes which items are read. Items of
                    // any other type are skipped, and if a list holds several comment items, the
                    // last memo wins.
                    if (orderHeadPromVoucherModel.getViewType() == OrderPreviewActivity.ItemType.VIEW_TYPE_COMMENT.ordinal()) {
                        storeOrderJSONObj.put("memo", String.valueOf(orderHeadPromVoucherModel.getData()));
                    } else if (orderHeadPromVoucherModel.getViewType() == OrderPreviewActivity.ItemType.VIEW_TYPE_GOODS.ordinal()) {
                        // A goods item must carry a JSONObject as its data or the cast throws,
                        // which the JSONException catch does not handle. The cast does not copy,
                        // so the next put adds itemnum to the model's own object.
                        JSONObject productJSONObj = (JSONObject) orderHeadPromVoucherModel.getData();
                        // itemnum mirrors num: num 3 gives itemnum 3, while optInt gives 0 when
                        // num is missing or not numeric.
                        productJSONObj.put("itemnum", productJSONObj.optInt("num"));
                        productsJSONArr.put(productJSONObj);
                        // Putting the same array again after every goods item is harmless, because
                        // the key keeps pointing at one array. A group with no goods items never
                        // gets a products key.
                        storeOrderJSONObj.put("products", productsJSONArr);
                    }

                }
                orderJSONOArr.put(storeOrderJSONObj);
            }
            jsonObj.put("orders", orderJSONOArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiPurchase/createPurchaseV2", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, jsonObj, calllBack);
    }


    /**
     * 使用currentStatus获取其订单列表
     *
     * @param context
     * @param currentStatus
     * @param currentPageNumber
     * @param key_word
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void getOrderListByType(Context context, String currentStatus, int currentPageNumber, String key_word, ICHttpManager.HttpServiceRequestCallBack calllBack) {

        // pageindex goes in as a number and pagesize comes from Constants.PageSize10, whereas
        // getSaleTotalByDay sends both as strings.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("type", currentStatus);
            jsonObject.put("pageindex", currentPageNumber);
            jsonObject.put("pagesize", Constants.PageSize10);
            // keyword is left out entirely when null or empty, so no blank keyword field is sent.
            if (key_word != null && !key_word.equals("")) {
                jsonObject.put("keyword", key_word);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).request("ApiOrder/getOrderListByType", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);
    }

    /**
     * 获取销售总额统计
     *
     * @param context
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void getSaleTotalList(Context context, ICHttpManager.HttpServiceRequestCallBack calllBack) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiOrder/getSaleTotalList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);

    }

    /**
     * 获取按天销售总额统计
     *
     * @see HttpServiceRequestCallBack
     */
    public static void getSaleTotalByDay(Context context, String order_type, int pageindex, int pagesize, ICHttpManager.HttpServiceRequestCallBack calllBack) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("type", order_type);
            // Page values are converted to strings, e.g. page 2 of size 20 sends "2" and "20".
            jsonObject.put("pageindex", String.valueOf(pageindex));
            jsonObject.put("pagesize", String.valueOf(pagesize));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiOrder/getSaleTotalByDay", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);

    }

    /**
     * Sends order_id with the remark text as given; no length or emptiness check is made here.
     */
    public static void editOrderRemark(Context context, String orderId, String remark, ICHttpManager.HttpServiceRequestCallBack calllBack) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("order_id", orderId);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiOrder/editOrderRemark", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);

    }

    /**
     * 订单详情
     *
     * @param context
     * @param orderId
     * @param callBack
     */
    public static void getOrderInfoByID(Context context, String orderId, ICHttpManager.HttpServiceRequestCallBack callBack) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiOrder/getOrderInfoByID", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, callBack);
    }

    /**
     * 确定已在“线下”完成付款
     *
     * @param context
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void doPayedByOverpay(Context context, String orderId, ICHttpManager.HttpServiceRequestCallBack calllBack) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiOrder/doPayedByOverpay", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);

    }

    /**
     * 商家确认发货
     *
     * @see HttpServiceRequestCallBack
     */
    public static void doShipping(Context context,
                                  String orderId,
                                  String shippingType,
                                  String logistics,
                                  String shipNumber,
                                  String invoiceDate,
                                  ICHttpManager.HttpServiceRequestCallBack calllBack) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("order_id", orderId);

            // shippingType must be non-null, since equals is called on it. Only the exact string
            // "0" takes the first branch, which sends shipping_id and shipping as empty strings
            // and ignores logistics. Any other value, e.g. "1", sends shipping_id "2" with the
            // logistics name.
            if (shippingType.equals("0")) {
                //商家送货
                jsonObject.put("shipping_id", "");
                jsonObject.put("shipping", "");

            } else {
                //配送方式为第三方快递
                jsonObject.put("shipping_id", "2");
                jsonObject.put("shipping", logistics);
            }
            // Both branches send shipNumber as express_id and invoiceDate as shipping_from, even
            // when those are empty.
            jsonObject.put("express_id", shipNumber);
            jsonObject.put("shipping_from", invoiceDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiOrder/doShipping", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);

    }

    public static void totalChartGet(final Context context,
                                     String datatype,
                                     ICHttpManager.HttpServiceRequestCallBack calllBack) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("type", datatype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other member-scoped calls in this class, this one goes through requestV2,
        // with the flag false.
        ICHttpManager.getInstance(context).requestV2("ApiOrder/totalChartGet", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);
    }

    /**
     * 买家确认收货
     *
     * @param context
     * @param orderId
     * @param delivery_type
     * @param calllBack
     */
    public static void confirmDelivery(final Context context,
                                       String orderId,
                                       String delivery_type,
                                       ICHttpManager.HttpServiceRequestCallBack calllBack) {
        // Only order_id and delivery_type are sent; no member_id or session_id is added for this
        // call.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            jsonObject.put("delivery_type", delivery_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context)
                .requestV2("ApiOrder/confirmDelivery", ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, jsonObject, calllBack);

    }

    /**
     * 买家取消订单
     *
     * @param context
     * @param orderId
     * @param calllBack
     */
    public static void cancelOrderByID(final Context context,
                                       String orderId,
                                       ICHttpManager.HttpServiceRequestCallBack calllBack) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            // The member pair plus the single order_id is the whole payload, so cancelling several
            // orders needs one call each.
            jsonObject.put("order_id", orderId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).request("ApiOrder/cancelOrderByID", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false,
                jsonObject, calllBack);
    }
}
