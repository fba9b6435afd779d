/*
 * Static helpers for the customer-group API: each method packs its arguments into a JSONObject and
 * hands it, with a fixed ApiCustomer path and HTTP method, to
 * ICHttpManager.getInstance(context).requestV2, so results reach the caller only through the
 * supplied callback. The list and ranking queries are GET requests carrying page_index and
 * page_size, while creating, renaming and deleting groups and adding or removing members are POST
 * requests. No state is kept between calls, so they can be made in any order.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCustomManage {
    /**
     * 全部 客户群统计价格
     */
    public static void priceSum(Context context, int orderType, int pageIndex,
                                ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        // Declared outside the try so the request below can still use whatever was built if a put
        // throws.
        JSONObject param = null;
        try {
            param = new JSONObject();
            // orderType is forwarded unchanged as ordertype; recentlyBuy and buyCount build
            // exactly the same three keys and differ from this method only in endpoint path.
            param.put("ordertype", orderType);
            param.put("page_index", pageIndex);
            // Page size comes from the shared Constants.PageSize, so every paged call in this
            // class asks for the same number of rows and the caller only advances pageIndex.
            param.put("page_size", Constants.PageSize);
        } catch (JSONException e) {
            // A JSON failure is only printed; the method does not return, so the request is still
            // sent with the keys added before the failure.
            e.printStackTrace();
        }
        // The parameter object is passed as built, so its key names must match what
        // ApiCustomer/sum reads.
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/sum",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, param, requestCallBack);
    }

    /**
     * 全部 客户群最后下单时间
     */
    public static void recentlyBuy(Context context, int orderType, int pageIndex,
                                   ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("ordertype", orderType);
            param.put("page_index", pageIndex);
            param.put("page_size", Constants.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same parameters as priceSum; ordering by last purchase is selected by the path, not by
        // any parameter.
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/recentlyBuy",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, param, requestCallBack);
    }

    /**
     * 全部 客户群总计购买 次数
     */
    public static void buyCount(Context context, int orderType, int pageIndex,
                                ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("ordertype", orderType);
            param.put("page_index", pageIndex);
            param.put("page_size", Constants.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same parameters again; only the buyCount path distinguishes this query.
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/buyCount",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, param, requestCallBack);
    }

    /**
     * 群发短信 删除群
     */
    public static void deleteCategory(Context context, int categoryId,
                                      ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            // Deleting a group needs only its id, sent as a POST.
            param.put("category_id", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/categoryDelete",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, param, requestCallBack);
    }

    /**
     * 删除群联系人
     */
    public static void deleteBuyer(Context context, String mobile, int categoryId,
                                   ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("category_id", categoryId);
            // A member is addressed by the pair of group id and mobile number, both sent in one
            // POST.
            param.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/categoryDeleteBuyer",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, param, requestCallBack);
    }

    /**
     * 编辑群
     */
    public static void categoryUpdate(Context context, String categoryName, int categoryId,
                                      ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            // Renaming sends the new name with the id of the group to change, whereas categoryAdd
            // sends a name with no id.
            param.put("category_name", categoryName);
            param.put("category_id", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2(
                "ApiCustomer/categoryUpdate", ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true, param, requestCallBack);
    }

    /**
     * 新增群
     */
    public static void categoryAdd(Context context, String categoryName,
                                   ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("category_name", categoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/categoryAdd",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, param, requestCallBack);
    }

    /**
     * 群客户列表
     */
    public static void categoryBuyerList(Context context, int categoryId, int pageIndex,
                                         ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            // Members of one group are paged like the other lists and selected by category_id.
            param.put("category_id", categoryId);
            param.put("page_index", pageIndex);
            param.put("page_size", Constants.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/categoryBuyerList",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, param, requestCallBack);
    }

    /**
     * 选择客户列表
     */
    public static void buyerList(Context context, int pageIndex, String keyword,
                                 ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            // The keyword key is left out entirely when StringUtil.isEmpty reports it empty, so
            // such a request carries only the paging keys.
            if (!StringUtil.isEmpty(keyword)) {
                param.put("keyword", keyword);
            }
            param.put("page_index", pageIndex);
            param.put("page_size", Constants.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/buyerList",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, param, requestCallBack);
    }

    /**
     * 增加客户到群
     */
    public static void categoryAddBuyer(Context context, int categoryId, ArrayList<String> mobileList,
                                        ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        // Each mobile number becomes its own object in this array, attached under buyer_list; for
        // example categoryId 7 with mobiles m1 and m2 gives
        // {"category_id":7,"buyer_list":[{"mobile":"m1"},{"mobile":"m2"}]}.
        JSONArray jsonArray = new JSONArray();
        JSONObject buyerListJson = null;
        try {
            buyerListJson = new JSONObject();
            buyerListJson.put("category_id", categoryId);
            // An empty list still sends buyer_list as an empty array; a null list throws
            // NullPointerException here, which the JSONException catch does not handle.
            for (String mobile : mobileList) {
                JSONObject json = new JSONObject();
                json.put("mobile", mobile);
                jsonArray.put(json);
            }
            // The array is attached only after the loop, so if a put inside the loop fails,
            // buyer_list is never added and the POST carries only category_id.
            buyerListJson.put("buyer_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/categoryAddBuyer",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, buyerListJson, requestCallBack);
    }

    /**
     * 群发送信 列表
     */
    public static void categoryList(Context context, int pageIndex,
                                    ICHttpManager.HttpServiceRequestCallBack requestCallBack) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            // Listing groups takes no filter, only the paging keys.
            param.put("page_index", pageIndex);
            param.put("page_size", Constants.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCustomer/categoryList",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, param, requestCallBack);
    }
}
