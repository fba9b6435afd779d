/*
 * Wraps the calls that manage product categories. Each method puts member_id and session_id from
 * Member for the given Context, adds its own arguments, and posts the object through requestV2
 * with the flag false; results come back only through the callback. categoryOrderChange and
 * productCategoryChange first collapse a list of IDs into one comma-separated value, so the order
 * of the list is the order sent. A JSONException is only printed, and the request still goes out
 * with whatever fields were set.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiProductCategory {

    /**
     * 分类增加
     *
     * @param context
     * @param category_name 分类名称，30个字符内
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void categoryAdd(Context context,String category_name,ICHttpManager.HttpServiceRequestCallBack calllBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            // category_name is sent as given; no length check is made here.
            jsonObject.put("category_name",category_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiProductCategory/categoryAdd",ICHttpManager.HttpMethod.HTTP_METHOD_POST,false,
                jsonObject,calllBack);
    }

    /**
     * 修改分类名称
     *
     * @param context
     * @param category_id 分类id，32位
     * @param category_name 分类名称，30个字符内
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void categoryUpdate(Context context,String category_id,String category_name,ICHttpManager.HttpServiceRequestCallBack calllBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            // Both the new name and the target category_id are required for the update; neither is
            // checked here.
            jsonObject.put("category_name",category_name);
            jsonObject.put("category_id",category_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiProductCategory/categoryUpdate",ICHttpManager.HttpMethod.HTTP_METHOD_POST,false,
                jsonObject,calllBack);
    }

    /**
     * 分类删除
     *
     * @param context
     * @param category_id 要删除的分类ID
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void categoryDelete(Context context,String category_id,ICHttpManager.HttpServiceRequestCallBack calllBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            // Only a single category_id is sent, so removing several categories takes one call
            // each.
            jsonObject.put("category_id",category_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiProductCategory/categoryDelete",ICHttpManager.HttpMethod.HTTP_METHOD_POST,false,
                jsonObject,calllBack);
    }

    /**
     * 商品分类排序同步
     *
     * @param context
     * @param sort_order 父类或者子类规一,此处传输所有父类ID或者子类ID,按显示的顺序排列
     * @param callBack
     * @see HttpServiceRequestCallBack
     */
    public static void categoryOrderChange(Context context, List<String> sort_order, ICHttpManager.HttpServiceRequestCallBack callBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

            // Joins the IDs with commas and no trailing comma, e.g. [a, b, c] becomes "a,b,c". An
            // empty list gives an empty value, and a null list throws before anything is sent.
            StringBuffer stringBuffer = new StringBuffer();
            for(int i = 0 ;i< sort_order.size(); i++){
                // The last element is detected by comparing the index with size() - 1, so exactly
                // one comma fewer than the number of IDs is written.
                if ( i == ( sort_order.size() -1 ) ){
                    stringBuffer.append(sort_order.get(i));
                }else  {
                    stringBuffer.append(sort_order.get(i) + ",");
                }
            }

            // The StringBuffer object itself is stored, not a String made from it.
            jsonObject.put("sort_order",stringBuffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiProductCategory/categoryOrderChange" ,ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, jsonObject, callBack);
    }


    /**
     * 分类列表
     *
     * @param context
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void categoryListGet(Context context,ICHttpManager.HttpServiceRequestCallBack calllBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            // Only the member pair is sent; the list comes back through the callback.
            jsonObject.put("session_id", Member.getInstance(context).sessionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiProductCategory/categoryListGet",ICHttpManager.HttpMethod.HTTP_METHOD_POST,false,
                jsonObject,calllBack);
    }

    /**
     *  将数据中商品添加或者移除分类
     *
     * @param context
     * @param category_id 分类ID
     * @param product_id 商品ID，退出分类或者加入此分类时传值ID,多个用逗号分隔
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void productCategoryChange(Context context,String category_id,List<String> product_id,ICHttpManager.HttpServiceRequestCallBack calllBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("category_id",category_id);

            // Uses the same joining as categoryOrderChange: ["p1", "p2"] becomes "p1,p2", and a
            // single ID is sent with no comma.
            StringBuffer stringBuffer = new StringBuffer();
            for(int i = 0 ;i< product_id.size(); i++){
                if ( i == ( product_id.size() -1 ) ){
                    stringBuffer.append(product_id.get(i));
                }else  {
                    stringBuffer.append(product_id.get(i) + ",");
                }
            }

            jsonObject.put("product_id",stringBuffer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiProductCategory/productCategoryChange",ICHttpManager.HttpMethod.HTTP_METHOD_POST,false,
                jsonObject,calllBack);
    }


    /**
     *  分类中商品列表
     *  参数：待查询的分类ID category_id，页码 pageindex，每页数量 pagesize
     *
     * @param context
     * @param category_id
     * @param pageindex
     * @param pagesize
     * @param calllBack
     * @see HttpServiceRequestCallBack
     */
    public static void categoryPorductList(Context context,String category_id, String pageindex, String pagesize,ICHttpManager.HttpServiceRequestCallBack calllBack){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("member_id", Member.getInstance(context).memberId);
            jsonObject.put("session_id", Member.getInstance(context).sessionId);
            jsonObject.put("category_id",category_id);
            // Page values arrive as strings chosen by the caller and are sent unchanged.
            jsonObject.put("pageindex", pageindex);
            jsonObject.put("pagesize", pagesize);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance(context).requestV2("ApiProductCategory/categoryPorductList",ICHttpManager.HttpMethod.HTTP_METHOD_POST,false,
                jsonObject,calllBack);
    }


}
