/*
 * Builds the JSON bodies for the shop-setup endpoints under ApiShopBase and hands each one to the
 * ICHttpManager singleton along with the caller's callback. Every method is a static one-shot that
 * keeps no state. It reads the current ids and session from the Member and Shop singletons or from
 * a SaveEditShop form object, fills a fresh JSONObject, then issues either request or requestV2 as
 * a POST or a GET. doEditShopBase, doCreateShop, doCreateQRCode and doViewShopBase put identity
 * fields such as member_id and shop_id into the body themselves. Most requestV2 calls send only
 * the fields of the action. Results reach the caller only through the callback, and nothing is
 * returned or cached here.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Certificate;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.SaveEditShop;
import com.alneren.android.pynoo.models.Shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店基础接口
 */
public class ApiShopBaseRequest {

    /**
     * 提交编辑基础信息（修改，新建）
     *
     * @param mContext 首选项
     * @param saveEditShop 保存商店基础信息实体类
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void doEditShopBase(Context mContext, SaveEditShop saveEditShop,
                                      ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest) {
        // params starts as null, but new JSONObject() does not throw, so it is non-null by the
        // time of the request call. A JSONException from a later put only stops the filling, and
        // the partly filled object is still sent.
        JSONObject params = null;
        try {
            params = new JSONObject();
            // shop_id and member_id are read from the Shop and Member singletons at call time, not
            // from saveEditShop. Those singletons must therefore already hold the current member
            // and shop when this runs.
            params.put("shop_id", Shop.getInstance(mContext).shopId);
            params.put("member_id", Member.getInstance(mContext).memberId);
            // Form values such as the name, personal URL and WeChat id are copied exactly as the
            // SaveEditShop getters return them. No trimming or validation happens here.
            params.put("shop_name",saveEditShop.getEtName());
            params.put("url_name",saveEditShop.getEtpersonalityUrl());
            params.put("wechat",saveEditShop.getEtWeiXin());
            params.put("freight",saveEditShop.getEtFreight());
            params.put("range",saveEditShop.getEtSendRange());//服务范围
            // noexpress and overpay take whatever the checkbox getters return, and that value goes
            // into the JSON unchanged.
            params.put("noexpress",saveEditShop.getCbNoCourier());//暂不支持快递
            params.put("overpay",saveEditShop.getCbTopay());//支持付款到发货
            params.put("shopinfo",saveEditShop.getEtNotice());//商店公告
            // The picture fields use the "ChangeShop" head and signature URL getters. The caller
            // must therefore have stored those URLs on saveEditShop before calling.
            params.put("shoppic",saveEditShop.getChangeShopHeadPicUrl());//小图
            params.put("shopheader",saveEditShop.getChangeShopSignaPicUrl());//微店签名图片
            // With session_id the body matches doCreateShop field for field; only the endpoint
            // name differs.
            params.put("session_id", Member.getInstance(mContext).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through request with false as the third argument. The result and any error reach
        // the caller only through mHttpServiceHttpRequest, because this method returns nothing.
        ICHttpManager.getInstance(mContext).request("ApiShopBase/doEditShopBase", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false, params, mHttpServiceHttpRequest);
    }
    /**
     * 运费设置(编辑)
     *
     * @param mContext 首选项
     * @param saveEditShop 保存商店基础信息实体类
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void editShopShippingInfo(Context mContext, SaveEditShop saveEditShop,
                                      ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest)
    {
        // Only the four shipping fields go into this body. No member_id, shop_id or session_id is
        // added, unlike doEditShopBase.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("freight",saveEditShop.getEtFreight());
            params.put("range",saveEditShop.getEtSendRange());//服务范围
            params.put("noexpress",saveEditShop.getCbNoCourier());//暂不支持快递
            params.put("overpay",saveEditShop.getCbTopay());//支持付款到发货
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through requestV2 with true as the third argument, the same combination used by
        // every body in this class that carries no ids.
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/editShopShippingInfo", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, params, mHttpServiceHttpRequest);
    }
    /**
     * 设置基础信息(编辑)
     *
     * @param mContext 首选项
     * @param saveEditShop 保存商店基础信息实体类
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void editShopBaseInfo(Context mContext, SaveEditShop saveEditShop,
                                      ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest)
    {
        // Holds only the descriptive fields. Saving shipping settings and base info are therefore
        // two separate requests, which together cover the content fields that doEditShopBase sends
        // at once.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("shop_name",saveEditShop.getEtName());
            params.put("url_name",saveEditShop.getEtpersonalityUrl());
            params.put("wechat",saveEditShop.getEtWeiXin());
            params.put("shopinfo",saveEditShop.getEtNotice());//商店公告
            // The pictures come from getShopHeadUrl and getShopSignaUrl, not from the ChangeShop
            // getters used by doEditShopBase and doCreateShop. The caller must keep these two
            // fields current for this path.
            params.put("shoppic",saveEditShop.getShopHeadUrl());//小图
            params.put("shopheader",saveEditShop.getShopSignaUrl());//微店签名图片
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/editShopBaseInfo", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, params, mHttpServiceHttpRequest);
    }

    /**
     * 提交创建商店
     *
     * @param mContext 首选项
     * @param saveEditShop 保存商店基础信息实体类
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void doCreateShop(Context mContext, SaveEditShop saveEditShop,
                                    ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest)
    {
        // Builds exactly the same fields as doEditShopBase, including shop_id from the Shop
        // singleton, and differs only in posting to doCreateShop.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("shop_id", Shop.getInstance(mContext).shopId);
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("shop_name",saveEditShop.getEtName());
            params.put("url_name",saveEditShop.getEtpersonalityUrl());
            params.put("wechat",saveEditShop.getEtWeiXin());
            params.put("freight",saveEditShop.getEtFreight());
            params.put("range",saveEditShop.getEtSendRange());//服务范围
            params.put("noexpress",saveEditShop.getCbNoCourier());//暂不支持快递
            params.put("overpay",saveEditShop.getCbTopay());//支持付款到发货
            params.put("shopinfo",saveEditShop.getEtNotice());//商店公告
            params.put("shoppic",saveEditShop.getChangeShopHeadPicUrl());//小图
            params.put("shopheader",saveEditShop.getChangeShopSignaPicUrl());//微店签名图片
            params.put("session_id", Member.getInstance(mContext).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopBase/doCreateShop", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false, params, mHttpServiceHttpRequest);
    }

    /**
     * 生成微店二维码
     *
     * @param mContext 首选项
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void doCreateQRCode(Context mContext, ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest) {
        // Sends only the identity fields. The QR code is requested for whichever shop
        // Shop.getInstance holds at call time.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("shop_id", Shop.getInstance(mContext).shopId);
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).request("ApiShopBase/doCreateQRCode", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false, params, mHttpServiceHttpRequest);
    }

    /**
     * 提交基础创建商店
     *
     * @param mContext 首选项
     * @param mShopName 商店名称
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void doShortCutCreateShop(Context mContext, String mShopName,
                                            ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest) {
        // A minimal creation that needs only a name. No shop_id is sent, yet member_id and
        // session_id are put into the body even though the call goes through requestV2.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(mContext).memberId);
            params.put("session_id", Member.getInstance(mContext).sessionId);
            params.put("shop_name",mShopName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses requestV2 with false as the third argument, unlike the other requestV2 calls in
        // this class, which pass true.
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/doShortCutCreateShop", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false, params, mHttpServiceHttpRequest);
    }
    /**
     * 微店设置:获取模块
     *
     * @param mContext 首选项
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void shopSettingModules(Context mContext, ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest)
    {
        // An empty object is sent rather than null, so the POST still has a body, just with no
        // fields.
        JSONObject params = new JSONObject();
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/shopSettingModules", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, params, mHttpServiceHttpRequest);
    }
    /**
     * 微店设置:编辑模块
     *
     * @param mContext 首选项
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void updateShopSettingModules(Context mContext,JSONObject jsonArray, ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest)
    {
        // The caller's JSONObject is forwarded untouched as the whole body. The caller owns its
        // structure, and no ids are added here.
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/updateShopSettingModules", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, jsonArray, mHttpServiceHttpRequest);
    }
    /**
     * 获取商店信息
     *
     * @param mContext 首选项
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void doViewShopBase(Context mContext, ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest)
    {
        // Puts member_id and shop_id only. Unlike the other request-based calls in this class, no
        // session_id is added.
        JSONObject params=null;
        try {
             params = new JSONObject();
            params.put("member_id",Member.getInstance(mContext).memberId);
            params.put("shop_id",Shop.getInstance(mContext).shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(mContext).request("ApiShopBase/doViewShopBase", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false, params, mHttpServiceHttpRequest);
    }

    /**
     * 证书列表
     *
     * @param mContext              首选项
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void fetchCertificates(Context mContext, ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest) {
        // A GET with null params: nothing is built here, and the certificate list reaches the
        // caller only through the callback.
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/certificates", ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                true, null, mHttpServiceHttpRequest);
    }

    /**
     * 修改证书
     *
     * @param mContext              首选项
     * @param certificateList       证书信息数组
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void updateCertificates(Context mContext, ArrayList<Object> certificateList, ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest) {
        // Wraps each certificate as {"pic": url} inside a "certificates" array. For example,
        // [Certificate(pic p1), a String, Certificate(pic p2)] becomes
        // {"certificates":[{"pic":p1},{"pic":p2}]}.
        JSONObject params = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The list is typed as Object, so entries that are not a Certificate are skipped
            // silently and the rest keep their order. A null list throws in the for-each before
            // any request is made.
            for (Object object : certificateList) {
                if (object instanceof Certificate) {
                    Certificate certificate = (Certificate) object;
                    JSONObject jsonObject = new JSONObject().put("pic", certificate.getPic());
                    jsonArray.put(jsonObject);
                }
            }
            // An empty list, or one with no Certificate entries, still sends "certificates" as an
            // empty array.
            params.put("certificates", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/updateCertificates", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, params, mHttpServiceHttpRequest);
    }

    /**
     * 获取商店认证提示状态
     *
     * @param mContext              首选项
     * @param mHttpServiceHttpRequest 回调监听
     */
    public static void certificateHint(Context mContext, ICHttpManager.HttpServiceRequestCallBack mHttpServiceHttpRequest) {
        // A GET with null params. Its counterpart for changing the hint state is
        // updateCertificateHint below.
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/certificateHint", ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                true, null, mHttpServiceHttpRequest);
    }

    /**
     * 修改商店认证提示状态
     *
     * @param mContext 首选项
     */
    public static void updateCertificateHint(Context mContext) {
        JSONObject params = new JSONObject();
        try {
            // Always sends is_hint as false; this method offers no way to set it back to true.
            params.put("is_hint", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(mContext).requestV2("ApiShopBase/updateCertificateHint", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, params, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object obj, Object addition) {
                        // 不处理
                    }

                    @Override
                    public void onFailure(Object errStr, Object addition) {
                        // 不处理
                    }
                });
    }

}
