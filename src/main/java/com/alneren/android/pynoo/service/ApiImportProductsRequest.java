/*
 * Imports a platform product into the current shop. It POSTs the member and session ids, the
 * product id, the price and the shop id from the Shop instance to
 * ApiImportProducts/importProductByID via request.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.service.ICHttpManager.HttpMethod;
import com.alneren.android.pynoo.service.ICHttpManager.HttpServiceRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiImportProductsRequest {
	/**
	 *从平台导入商品
	 */
	public static void importProductByID(Context context, String product_id, String price,
			HttpServiceRequestCallBack requestCallBack) {
		JSONObject data = null;
		try {
			data = new JSONObject();
			data.put("member_id", Member.getInstance(context).memberId);
			data.put("session_id", Member.getInstance(context).sessionId);
			data.put("product_id", product_id);
			data.put("price", price);
			// shop_id comes from Shop rather than a parameter, so it is whatever shop Shop holds
			// for this context when the call is made.
			data.put("shop_id", Shop.getInstance(context).shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICHttpManager.getInstance(context).request("ApiImportProducts/importProductByID", HttpMethod.HTTP_METHOD_POST,
				false, data, requestCallBack);
	}
}
