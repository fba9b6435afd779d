/*
 * Builds requests for topping up the member's balance and for the checkout steps that read the
 * shared cart: freight, promotional price and order creation. The cart methods walk the static
 * Cart.cartproducts list and include only entries whose isCheck is "1", each sent as product_id,
 * goods_id and itemnum. The cart's check state must therefore be set before these calls. Every
 * body starts from the Member singleton's member_id and session_id and is posted through
 * ICHttpManager, and results arrive through the callback. The three cart methods post to
 * ApiPurchase endpoints, not ApiRecharge ones.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值及提现
 */

public class ApiRecharge {

	/**
	 * 用户充值
	 *
	 * @param context
	 * @param recharge
	 */
	@Deprecated
	public static void doRecharge(Context context, String recharge, ICHttpManager.HttpServiceRequestCallBack request_callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// The amount is sent as the exact string given; no parsing or formatting happens here.
			jsonObject.put("recharge", recharge);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.request(
				"ApiRecharge/doRecharge",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				request_callBack);
	}

	/**
	 * 充值
	 *
	 * @param context
	 * @param type
	 * @param advance  充值金额
	 * @param password 密码
	 * @param callBack
	 */
	public static void doAdvance_v2(Context context, String type, String advance, String password,
									ICHttpManager.HttpServiceRequestCallBack callBack) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			jsonObject.put("type", type);
			jsonObject.put("advance", advance);
			// The password is passed through UtilsMD5.Md5, and that result is sent as advance_pwd
			// in place of the text given.
			jsonObject.put("advance_pwd", UtilsMD5.Md5(password));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.requestV2(
				"ApiRecharge/doAdvance_v2",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 计算充值手续费
	 *
	 * @param context
	 * @param type
	 * @param advance  充值金额
	 * @param callBack
	 */
	public static void checkAdvancePoundage(Context context, String type, String advance, ICHttpManager.HttpServiceRequestCallBack callBack) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// Sends the same type and advance fields as doAdvance_v2 but no advance_pwd, and goes
			// to the fee endpoint.
			jsonObject.put("type", type);
			jsonObject.put("advance", advance);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.requestV2(
				"ApiRecharge/checkAdvancePoundage",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}


	//运费查询

	public static void getPurchaseFreight_V2(Context context, String prov, String city, String area, ICHttpManager.HttpServiceRequestCallBack request_callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			jsonObject.put("prov", prov);
			jsonObject.put("city", city);
			jsonObject.put("area", area);
			JSONArray jsonarray = new JSONArray();
			// Only checked entries are sent. For a cart of three items with isCheck "1", "0", "1",
			// the product array holds two entries, the first and third, in cart order. A
			// JSONObject is built for every item but added only when checked.
			for (int i = 0; i < Cart.cartproducts.size(); i++) {
				JSONObject jsonObject2 = new JSONObject();
				if (Cart.getCartproducts().get(i).getIsCheck().equals("1")) {
					jsonObject2.put("product_id", Cart.cartproducts.get(i).productid);
					jsonObject2.put("goods_id", Cart.cartproducts.get(i).productmodelid);
					jsonObject2.put("itemnum", Cart.cartproducts.get(i).productcount);
					jsonarray.put(jsonObject2);

				}
			}
			jsonObject.put("product", jsonarray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		// This goes to the ApiPurchase freight endpoint through request, while the promo price
		// call below uses requestV2.
		instance.request(
				"ApiPurchase/getPurchaseFreight_V2",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				request_callBack);
	}

	//查询促销价格
	public static void getPurchasePromoPrice(Context context, ICHttpManager.HttpServiceRequestCallBack request_callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			JSONArray jsonarray = new JSONArray();
			// Uses the same checked-item filter and fields as the freight query, so both are
			// computed over the same set of cart lines.
			for (int i = 0; i < Cart.cartproducts.size(); i++) {
				JSONObject jsonObject2 = new JSONObject();
				if (Cart.getCartproducts().get(i).getIsCheck().equals("1")) {
					jsonObject2.put("product_id", Cart.cartproducts.get(i).productid);

					jsonObject2.put("goods_id", Cart.cartproducts.get(i).productmodelid);

					jsonObject2.put("itemnum", Cart.cartproducts.get(i).productcount);
					jsonarray.put(jsonObject2);

				}
			}

			jsonObject.put("product", jsonarray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.requestV2(
				"ApiPurchase/getPurchasePromoPrice",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				request_callBack);
	}

	//提交订单

	public static void createPurchase(Context context, String shipname, String shipmobile, String shiparea, String shipaddr, String memo, ICHttpManager.HttpServiceRequestCallBack request_callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < Cart.cartproducts.size(); i++) {
				// Each cart line has its own try, so a line that throws is skipped and the order
				// still includes the rest. In the freight and promo methods, a JSONException in
				// the loop instead jumps out before the product key is set.
				try {
					JSONObject jsonObject2 = new JSONObject();
					if (Cart.cartproducts.get(i).getIsCheck().equals("1")) {
						jsonObject2.put("product_id", Cart.cartproducts.get(i).productid);
						jsonObject2.put("goods_id", Cart.cartproducts.get(i).productmodelid);
						jsonObject2.put("itemnum", Cart.cartproducts.get(i).productcount);
						jsonArray.put(jsonObject2);
					}
				} catch (Exception e) {

				}

			}
			jsonObject.put("product", jsonArray);

			// The shipping fields and memo are added after the product array and sent exactly as
			// given. None of them is checked for empty values here.
			jsonObject.put("ship_name", shipname);

			jsonObject.put("ship_mobile", shipmobile);

			jsonObject.put("ship_area", shiparea);

			jsonObject.put("ship_addr", shipaddr);

			jsonObject.put("memo", memo);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.request(
				"ApiPurchase/createPurchase",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				request_callBack);
	}



}
