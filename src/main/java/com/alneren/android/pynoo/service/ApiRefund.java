/*
 * Builds requests for the member's refund and return flow: listing by status, looking up an
 * order's product names, applying for a refund, shipping goods back, and reading a refund's
 * details and its shipping. Each body starts from the Member singleton's member_id and session_id
 * and is posted through ICHttpManager with the POST method. A JSONException while building is
 * printed and the partial body is still sent. Results reach the caller only through its callback.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单退款相关接口
 */

public class ApiRefund {

	/**
	 * 获取退款/退货列表
	 *
	 * @param context
	 * @param type     状态
	 * @param pageinde 页码
	 * @param pagesize 每页条数
	 * @param callBack
	 */
	public static void getRefundListByType(Context context, int type, int pageinde, int pagesize, ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// All three values are sent as JSON numbers. The parameter pageinde goes under the key
			// pageindex.
			jsonObject.put("type", type);
			jsonObject.put("pageindex", pageinde);
			jsonObject.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager httpManager = ICHttpManager.getInstance(context);
		httpManager.request(
				"ApiRefund/getRefundListByType",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 退货发货
	 *
	 * @param context
	 * @param refund_id      退款/退货id
	 * @param express_id     快递号
	 * @param shipping       快递公司名
	 * @param shipping_id    快递公司id
	 * @param shipping_from2 shipping_from
	 * @param callBack
	 */
	public static void doRefundShipping(Context context, String refund_id,
	                                    String express_id, String shipping, int shipping_id,
	                                    String shipping_from2, ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// express_id and shipping are strings, while shipping_id is sent as a number. The
			// shipping_from2 parameter is sent under the key shipping_from.
			jsonObject.put("express_id", express_id);
			jsonObject.put("shipping", shipping);
			jsonObject.put("shipping_id", shipping_id);
			jsonObject.put("refund_id", refund_id);
			jsonObject.put("shipping_from", shipping_from2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager httpManager = ICHttpManager.getInstance(context);
		httpManager.request(
				"ApiRefund/doRefundShipping",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 查看退款物流
	 *
	 * @param context
	 * @param refund_id2 退款/退货id
	 * @param callBack
	 */
	public static void viewRefundShipping(Context context, String refund_id2,
	                                      ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// refund_id2 is sent under refund_id, the same key that getRefundInfoByID uses for its
			// lookup.
			jsonObject.put("refund_id", refund_id2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager httpManager = ICHttpManager.getInstance(context);
		httpManager.request(
				"ApiRefund/viewRefundShipping",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}


	/**
	 * 查询退货信息
	 *
	 * @param context
	 * @param refund_id  退货编号
	 * @param callBack
	 */
	public static void getRefundInfoByID(Context context, String refund_id,
	                                     ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			jsonObject.put("refund_id", refund_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager httpManager = ICHttpManager.getInstance(context);
		httpManager.request(
				"ApiRefund/getRefundInfoByID",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 根据订单号获取商品名称
	 *
	 * @param context
	 * @param order_id 订单号
	 * @param callBack
	 */
	public static void getProductNameByOrderID(Context context, String order_id,
	                                           ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// Only the order number is sent; the server returns the product names used when
			// choosing items for a refund.
			jsonObject.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager httpManager = ICHttpManager.getInstance(context);
		httpManager.request(
				"ApiRefund/getProductNameByOrderID",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 申请退货
	 *
	 * @param context
	 * @param order_id       订单号
	 * @param type           refund_type
	 * @param item_id        商品id, 以逗号分隔传出
	 * @param refund_remark  退货原因
	 * @param refund_picture 退货图片
	 * @param callBack
	 */
	public static void doRefund(Context context, String order_id, String type,
	                            ArrayList<String> item_id, String refund_remark, ArrayList<String> refund_picture,
	                            ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			jsonObject.put("order_id", order_id);
			// Joins the item ids into one comma-separated string, so ["11", "12"] becomes "11,12"
			// and an empty list becomes "".
			StringBuilder nameBuilder = new StringBuilder();
			for (String name : item_id) {

				try {
					// A comma is added only once the trimmed builder has content, so leading blank
					// ids add no separator: ["", "12"] gives "12". A blank id after the first one
					// still adds a comma, so ["11", ""] gives "11,".
					if (!nameBuilder.toString().trim().equals("")) {
						nameBuilder.append(",");
					}
					nameBuilder.append(name);
				} catch (Exception e) {

				}
			}

			jsonObject.put("item_id", nameBuilder.toString());
			// The type parameter is sent under the key refund_type.
			jsonObject.put("refund_type", type);
			jsonObject.put("refund_remark", refund_remark);
			JSONArray jsonArray = new JSONArray();
			// pictures are sent in reverse order
			for (int i = refund_picture.size() - 1; i >= 0; i--) {
				// Walking down from the last index, a list [a, b, c] yields refund_pic entries c,
				// b, a, each wrapped as a pic object. An empty list gives an empty array.
				String str = refund_picture.get(i);
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("pic", str);
				jsonArray.put(jsonObject2);
			}

			jsonObject.put("refund_pic", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager httpManager = ICHttpManager.getInstance(context);
		httpManager.request(
				"ApiRefund/doRefund",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);

	}
}
