/*
 * Builds request bodies for the after-sales (refund) endpoints under ApiShopRefund and posts each
 * through ICHttpManager.request with false as the third argument. Every method starts from
 * member_id and session_id, read from the Member singleton at call time. It then adds the refund
 * or order id and the fields specific to the action. The methods cover listing the returnable
 * items of an order, filing a refund, reading refunds back, and follow-up actions on one refund
 * id. Nothing is stored here, and every outcome arrives through the caller's callback.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.SourceCenterRefundProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后
 */
public class ApiShopRefundRequest {


    /**
     * 获取售后列表
     *
     * @param mContext
     * @param mType
     *            退货方式
     * @param mPageindex
     *            当前页数
     * @param mPagesize
     *            每页显示数
     * @param mKeyword
     *            查询关键字，为可选参数
     *
     */

    public static void getRefundList(Context mContext, int mType,int mPageindex, int mPagesize, String mKeyword,
                                     ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        // As in every method of this class, a JSONException from put only stops the filling. The
        // partly built params is still posted.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // type, pageindex and pagesize are put as ints exactly as given, with no range check.
            // The caller chooses the paging, for example pageindex 1 with pagesize 10.
            params.put("type", mType);
            params.put("pageindex", mPageindex);
            params.put("pagesize", mPagesize);
            // keyword is optional: null or "" leaves the field out of the body entirely instead of
            // sending an empty string. A string of spaces is not caught by this check and is still
            // sent.
            if (mKeyword != null && !mKeyword.equals("")) {
                params.put("keyword", mKeyword);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/getRefundList",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 获取售后详情
     *
     * @param mContext
     * @param mRefundId
     *            退货单 id
     *
     */

    public static void getRefundByID(Context mContext, String mRefundId,
                                     ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);

            // The refund id is sent as the String given, with no parsing or checking.
            params.put("refund_id", mRefundId);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/getRefundByID",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 买家取消退货
     *
     * @param mContext
     * @param mRefundId
     *            退货单 id
     * @param mCancelInfo
     *            买家取消理由
     */

    public static void userCancelRefund(Context mContext, String mRefundId,String mCancelInfo,
                                        ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);

            params.put("refund_id", mRefundId);
            // The cancel reason is sent unchanged beside the refund id. A null mCancelInfo is not
            // filtered here.
            params.put("cancel_info", mCancelInfo);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/userCancelRefund",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 用户确认收货
     *
     * @param mContext
     * @param mRefundId
     *            退货单 id
     */

    public static void userReceived(Context mContext, String mRefundId,
                                    ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);

            // The body is identical to the one in userAgreeRefund: identity plus refund_id. Only
            // the endpoint decides which action is taken.
            params.put("refund_id", mRefundId);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/userReceived",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 买家同意退货单
     *
     * @param mContext
     * @param mRefundId
     *            退货单 id
     */

    public static void userAgreeRefund(Context mContext, String mRefundId,ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);

            params.put("refund_id", mRefundId);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/userAgreeRefund",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 填写发货单
     *
     * @param mContext
     * @param mRefundId
     *            退货单 id
     * @param expressId
     *            物流公司 id
     * @param shipping
     *            物流单号
     * @param shipType
     *            物流方式
     */
    public static void sentExpressInfo(Context mContext, String mRefundId,
                                       String expressId, String shipping, int shipType, String mShippingPlace,ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // express_id and shipping are passed as strings, while shipping_type is put as the int
            // shipType.
            params.put("express_id", expressId);
            params.put("shipping", shipping);
            params.put("shipping_type", shipType);
            params.put("refund_id", mRefundId);
            // The single mShippingPlace value fills both shipping_from and shipping_to, so the two
            // fields always carry the same value in this body.
            params.put("shipping_from", mShippingPlace);
            params.put("shipping_to", mShippingPlace);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/sentExpressInfo",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 根据订单 id，得到所有可以售后的订单商品信息
     *
     * @param mContext
     * @param mOrderId
     *            订单 id
     */
    public static void getProductNameByOrderID(Context mContext, String mOrderId,ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest ) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // Only the order id is added beyond identity. The reply comes back through the
            // callback.
            params.put("order_id", mOrderId);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/getProductNameByOrderID",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 提交售后
     *
     * @param mContext
     * @param mOrderId
     *            订单 id
     * @param mRefundType
     *            退货方式
     * @param mRefundProduct
     *            退货商品
     * @param mRefundInfo
     *            退货详情
     * @param mRefundPic
     *            退货图片路径数组
     */
    public static void doShopRefund(Context mContext, String mOrderId,String mRefundType,
                             ArrayList<SourceCenterRefundProduct> mRefundProduct, String mRefundInfo,
                             ArrayList<String> mRefundPic, ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        // mRefundProduct and mRefundPic must both be non-null, because size() is called on each.
        // Empty lists produce empty refund_item and refund_pic arrays.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            params.put("order_id", mOrderId);
            // 被选中的退货商品
            StringBuilder stringBuilder = new StringBuilder();
            JSONArray array = new JSONArray();
            SourceCenterRefundProduct tempRefundProduct = null;
            // Each selected product becomes {goods_id, product_id, item_id}, kept in list order.
            for(int i=0;i<mRefundProduct.size();i++)
            {
                tempRefundProduct = mRefundProduct.get(i);
                // This catch covers one item at a time. If any put for a product throws, that
                // product's object is not appended and the loop continues, so one bad entry does
                // not stop the others.
                try{
                    JSONObject tempParam =  new JSONObject();
                    tempParam.put("goods_id", tempRefundProduct.getGoods_id());
                    tempParam.put("product_id", tempRefundProduct.getProduct_id());
                    tempParam.put("item_id", tempRefundProduct.getItem_id());
                    array.put(tempParam);
                }catch (Exception e1)
                {
                }

            }
            // refund_item is set after the loop, so the array is always present even when every
            // item was skipped.
            params.put("refund_item", array);

            // refund_type is sent as the String given, not converted to a number.
            params.put("refund_type",mRefundType);

            params.put("refund_info", mRefundInfo);

            // 被选中的售后图片
            JSONArray array2 = new JSONArray();
            String tempPicUrl = null;
            // Walks the picture list from the end, so refund_pic comes out reversed: ["a","b","c"]
            // becomes [{"pic":"c"},{"pic":"b"},{"pic":"a"}]. This loop has no inner catch, so a
            // failure jumps to the outer one and refund_pic is left unset.
            for (int i = (mRefundPic.size())-1; i >= 0; i--) {
                tempPicUrl = mRefundPic.get(i);
                JSONObject tempParam =  new JSONObject();
                tempParam.put("pic", tempPicUrl);
                array2.put(tempParam);
            }
            params.put("refund_pic", array2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopRefund/doShopRefund",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }


}
