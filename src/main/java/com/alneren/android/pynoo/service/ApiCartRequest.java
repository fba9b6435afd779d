/*
 * Builds cart requests for the ApiCarts endpoints. Every method sends through
 * ICHttpManager.requestV2 with the flag true and, unlike the public requests, adds no member or
 * session ids itself.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;
import android.text.TextUtils;

import com.alneren.android.pynoo.models.CartItem;
import com.alneren.android.pynoo.models.ListItemModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCartRequest {
    public static void fetchCartList(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;

        // No body is sent (params stays null); the list is fetched by GET.
        ICHttpManager.getInstance(context).requestV2("ApiCarts/carts", ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, params, callBack);
    }

    public static void delete(Context context, HashMap<String, String> carts, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            // Only the map's keys are used, joined with commas, so keys 12 and 15 become "12,15"
            // in HashMap iteration order; the values are ignored.
            params.put("cart_ids", TextUtils.join(",", carts.keySet()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCarts/deleteCart", ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, params, callBack);
    }

    public static void add(Context context, String goodsID, String productID, int quantity, int opType, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goodsID);
            params.put("product_id", productID);
            // op_type is passed through as given, with its meaning left to the server.
            params.put("op_type", opType);
            params.put("num", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCarts/addCart", ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, params, callBack);
    }

    public static void update(Context context, List<ListItemModel> carts, ICHttpManager.HttpServiceRequestCallBack callBack) {
        // An empty list returns before any request, so the callback is never called in that case.
        if (carts.size() == 0)
            return;
        JSONObject params = new JSONObject();
        JSONArray dataArray = new JSONArray();
        try {
            int count = carts.size();
            for (int i = 0; i < count; i++) {
                ListItemModel item = carts.get(i);
                // Only rows whose data is a CartItem are sent; other rows in the list are skipped.
                if (item.getData() instanceof CartItem) {
                    CartItem cartItem = (CartItem) item.getData();
                    JSONObject temp = new JSONObject();
                    // Each entry carries just the cart id and new quantity, as {"cart_id": ...,
                    // "num": ...}.
                    temp.put("cart_id", cartItem.getCart_id());
                    temp.put("num", cartItem.getNum());

                    dataArray.put(temp);
                }
            }
            params.put("carts", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiCarts/updateCart", ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, params, callBack);
    }
}
