/*
 * Builds parameter objects for the product center: home data, listing and filtering, details and
 * favorites. Each object is passed to the ICHttpManager singleton along with the caller's
 * callback. Most calls post member_id and session_id from Member through request, and
 * getProductCenterHome posts them through requestV2. getCategories and getSubCategories use
 * requestV2 with GET and the flag true, sending no parameters or only category_id. A JSONException
 * is only printed, and the request still goes out.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品中心相关请求
 */

public class ApiProductCenterRequest {


    /**
     * Same member pair as the other home calls, but routed through requestV2 instead of request.
     */
    public static void getProductCenterHome(Context context, ICHttpManager.HttpServiceRequestCallBack callBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiProductCenter/getProductCenterHome", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }


    /**
     * 特价列表
     *
     * @param context
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void getHomePage(Context context,
                                   ICHttpManager.HttpServiceRequestCallBack calllBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/getHomePage", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, calllBack);

    }


    /**
     * 获取订制分类
     * @param context
     * @param virtual_cat_id
     * @param calllBack
     */
    @Deprecated
    public static void getVirtualCat(Context context,String virtual_cat_id,ICHttpManager.HttpServiceRequestCallBack calllBack){

        // Marked deprecated, yet it still posts virtual_cat_id with the member pair through
        // request.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("virtual_cat_id",virtual_cat_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/getVirtualCat", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, calllBack);
    }

    /**
     * 获取分类信息
     */
    public static void getCategories(Context context,ICHttpManager.HttpServiceRequestCallBack callBack){
        // Passes null as the parameter object, so no fields at all are sent for this call.
        ICHttpManager.getInstance(context).requestV2("ApiProductCenter/getCategories", ICHttpManager.HttpMethod.HTTP_METHOD_GET,true,null,callBack);
    }

    /**
     * 平台分类列表
     * @param context
     * @param category_id
     */
    public static void getSubCategories(Context context,String category_id,ICHttpManager.HttpServiceRequestCallBack callBack){
        // Only category_id goes out, with no member_id or session_id.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("category_id",category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiProductCenter/getSubCategories", ICHttpManager.HttpMethod.HTTP_METHOD_GET,true,jsonObject,callBack);
    }


    /**
     * 获取商品列表
     */
    public static void getProductList(Context context,String cat_id,String suggest_name,String keyword,String brand_id,String range,String query,String type,String ordertype,int pageIndex,ICHttpManager.HttpServiceRequestCallBack callBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            // range counts as unset when it is null, empty or "0", so "0" is never sent. Each of
            // the other optional filters is left out only when it is null or empty.
            if (range != null && !range.equals("") && !range.equals("0")){
                jsonObject.put("range",range);
            }
            if (brand_id != null && !brand_id.equals("")){
                jsonObject.put("brand_id",brand_id);
            }
            if (cat_id != null && !cat_id.equals("")){
                jsonObject.put("cat_id", cat_id);
            }
            if (suggest_name != null && !suggest_name.equals("")){
                jsonObject.put("suggest_name",suggest_name);
            }
            if (keyword != null && !keyword.equals("")){
                jsonObject.put("keyword",keyword);
            }
            if (query != null && !query.equals("")){
                jsonObject.put("query",query);
            }
            // type and ordertype are put without a check; with org.json, putting a null value
            // removes the key instead of sending null.
            jsonObject.put("type",type); //品牌供货或统一价
            jsonObject.put("ordertype",ordertype); //销量，利润，添加时间
            // The page index becomes a string and the page size is fixed at 20, e.g. pageIndex 3
            // sends "3" and "20".
            jsonObject.put("pageindex", String.valueOf(pageIndex));
            jsonObject.put("pagesize", "20");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/getProductList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }

    public static void doFavorite(Context context,String product_id,ICHttpManager.HttpServiceRequestCallBack callBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/doFavorite", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }

    public static void getPriceRangeList(Context context,ICHttpManager.HttpServiceRequestCallBack callBack){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/getPriceRangeList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }


    /**
     * 获取品牌列表
     *
     */
    public static void getBrandList(Context context,ICHttpManager.HttpServiceRequestCallBack callBack){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/getBrandList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }

    /**
     * 获取商品详情
     */
    public static void getProductByID(Context context, String product_id, ICHttpManager.HttpServiceRequestCallBack callBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            // Unlike the other calls here, this also sends shopId from Shop for the given Context.
            jsonObject.put("shop_id",Shop.getInstance(context).shopId);
            jsonObject.put("product_id",product_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/getProductByID", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }


    /**
     * 收藏列表
     *
     * @param context
     * @param pageindex
     * @param pagesize
     * @param callBack
     */
    public static void getFavoriteList(Context context,
                                       int pageindex,
                                       int pagesize,
                                       ICHttpManager.HttpServiceRequestCallBack callBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            // Page values are sent as strings, e.g. 1 and 10 become "1" and "10".
            jsonObject.put("pageindex", String.valueOf(pageindex));
            jsonObject.put("pagesize", String.valueOf(pagesize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/getFavoriteList", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }


    /**
     * 取消收藏商品
     *
     * @param context
     * @param id
     * @param callBack
     */
    public static void doDeleteFavoriteById(Context context, ArrayList<String> id, ICHttpManager.HttpServiceRequestCallBack callBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            // Builds a comma-separated ID list, adding a comma before an ID only once the builder
            // holds non-blank text. For example, ["7", "9"] gives "7,9", and a leading "" leaves
            // no mark, but ["7", "", "9"] gives "7,,9". An empty list sends an empty id, and a
            // null list throws before the request.
            StringBuilder str=new StringBuilder();

            for(String s:id)
            {
                try {
                    if (!str.toString().trim().equals("")) {
                        str.append(",");
                    }
                    str.append(s);
                }catch(Exception ex){}
            }

            // Trimming strips whitespace only at the two ends, not around the inner commas.
            jsonObject.put("id",str.toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiProductCenter/doDeleteFavoriteById", ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }
}
