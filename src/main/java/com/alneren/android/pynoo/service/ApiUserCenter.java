/*
 * Wraps the member-account endpoints under ApiUserCenter: the address book, password change,
 * promotion code, teacher binding and coupon lookups. Each static method reads member_id and
 * session_id from the Member singleton at call time and adds its own fields to a new JSONObject.
 * It then posts the object through ICHttpManager, using request for the address calls and
 * requestV2 for the rest, always with false as the third argument. The caller's callback is the
 * only channel for the result, and no state is kept between calls.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */
public class ApiUserCenter {


    /**
     * 获取地址列表
     *
     * @param mContext
     */
    public static void getMemberAddressList(Context mContext, ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest)
    {
        // If a put throws, the exception is printed and the partly filled params is still posted;
        // this holds for every method in the class.
        JSONObject params = null ;
        try {
             params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiUserCenter/getMemberAddressList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     *添加地址
     * @param mContext
     * @param mAddress
     * @param mHttpServiceRequest
     */
    public static void addMemberAddress(Context mContext, Address mAddress,
                                        ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {

        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // Address fields are copied from the Address getters. prov, city and area carry the
            // ids from getProv_id, getCity_id and getArea_id, not display names.
            params.put("name", mAddress.getName());
            params.put("mobile", mAddress.getMobile());
            params.put("prov", mAddress.getProv_id());
            params.put("city", mAddress.getCity_id());
            params.put("area", mAddress.getArea_id());
            params.put("address", mAddress.getAddress());

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiUserCenter/addMemberAddress", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     *删除地址
     * @param mContext
     * @param mAddrId
     * @param mHttpServiceRequest
     */
    public static void deleteMemberAddress(Context mContext,String mAddrId,
                                            ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest)
    {
        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // addr_id is the only field beyond identity. setDefaultAddress sends the same body
            // shape, and only the endpoint differs.
            params.put("addr_id", mAddrId);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiUserCenter/deleteMemberAddress", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     *设置默认地址
     * @param mContext
     * @param mAddrId
     * @param mHttpServiceRequest
     */
    public static void setDefaultAddress(Context mContext,String mAddrId,ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest)
    {
        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            params.put("addr_id", mAddrId);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiUserCenter/setDefaultAddress", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 编辑地址
     *
     * @param mContext
     * @param mAddress
     *            原始对象
     */
    public static void editMemberAddress(Context mContext, Address mAddress,
                                         ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {


        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // Sends the same fields as addMemberAddress plus addr_id taken from the same Address
            // object. mAddress must therefore carry the id it was loaded with, not just the edited
            // values.
            params.put("addr_id", mAddress.getAddr_id());
            params.put("name", mAddress.getName());
            params.put("mobile", mAddress.getMobile());
            params.put("prov", mAddress.getProv_id());
            params.put("city", mAddress.getCity_id());
            params.put("area", mAddress.getArea_id());
            params.put("address", mAddress.getAddress());

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiUserCenter/editMemberAddress", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);

    }

    /**
     * 修改密码
     * @param mContext
     * @param mOldPassword
     * @param mPassword
     * @param mHttpServiceRequest
     */
    public static void loginPasswordUpdate(Context mContext, String mOldPassword, String mPassword, ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // Both passwords are sent exactly as given. No UtilsMD5 hashing happens here, unlike
            // in agreeLinkTeacher.
            params.put("old_pwd", mOldPassword);
            params.put("new_pwd",mPassword);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiUserCenter/loginPasswordUpdate", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);

    }
    /**
     * 获取推广二维码
     *
     * @param mContext
     */
    public static void promotionCodeGet(Context mContext, ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest)
    {
        // Sends only the identity pair, so the code returned belongs to the member held by
        // Member.getInstance at call time.
        JSONObject params = null ;
        try {
             params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiUserCenter/promotionCodeGet", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);
    }

    /**
     * 同意或拒绝绑定老师
     *
     * @param mContext 首选项
     * @param mType 同意或拒绝
     * @param mHttpServiceRequest 回调监听
     */
    public static void agreeLinkTeacher(Context mContext, int mType, ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // The password is UtilsMD5.Md5 of the password stored on the Member singleton, not a
            // value passed by the caller. That stored password must be loaded before this runs.
            params.put("password", UtilsMD5.Md5(Member.getInstance(mContext).password));
            // mType is put as an int without any check. Which value means agree and which means
            // reject is not decided in this method.
            params.put("type",mType);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiUserCenter/agreeLinkTeacher", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);

    }

    /**
     * 获取优惠券列表
     *
     * @param mContext 首选项
     * @param mPageIndex 页数
     * @param mHttpServiceRequest 回调监听
     */
    public static void getCouponList(Context mContext, int mPageIndex, ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // Only pageindex is sent for paging; unlike getRefundList, no pagesize field is added.
            params.put("pageindex",mPageIndex);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiUserCenter/getCouponList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);

    }

    /**
     * 根据订单ID获取可用的优惠券
     *
     * @param mContext 首选项
     * @param OrderId 订单ID
     * @param mHttpServiceRequest 回调监听
     */
    public static void getUsableCouponList(Context mContext, String OrderId, ICHttpManager.HttpServiceRequestCallBack mHttpServiceRequest) {
        JSONObject params = null ;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            // The order id is put under order_id exactly as given, and the coupon list that comes
            // back through the callback is tied to that order.
            params.put("order_id",OrderId);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiUserCenter/getUsableCouponList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, mHttpServiceRequest);

    }
}
