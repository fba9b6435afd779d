/*
 * Builds JSON request bodies for the shop's product endpoints and posts each one through the
 * shared ICHttpManager instance, with the server reply reaching the caller only through the
 * callback it passes in. Every body starts from the member_id and session_id held by the Member
 * singleton, and most also carry shop_id from the Shop singleton, so both must be filled in before
 * any call. addProducts and doSaveProudcts build their bodies the same way: they filter the
 * picture list, strip the base URL from each picture, and serialise each SProductModel through its
 * own toJSONObject. A JSONException while filling a body is printed, and the request is still sent
 * with whatever fields were set before it.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.SProductModel;
import com.alneren.android.pynoo.models.Shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品相关的接口
 */

public class ApiProducts {

	/**
	 * 新增商品
	 *
	 * @param context
	 * @param name
	 * @param objectPictrues
	 * @param price
	 * @param store
	 * @param is_best
	 * @param productModels
	 * @param callBack
	 */

	public static void addProducts(
			Context context,
			String name,
			ArrayList<Object> objectPictrues,
			String price,
			String store,
			String is_best,
			ArrayList<SProductModel> productModels,
			ICHttpManager.HttpServiceRequestCallBack callBack) {
		// Declared outside the try so that the request at the end still goes out, carrying the
		// fields added before any JSONException.
		JSONObject jsonObject = null;

		// Entries equal to the string "null" are dropped so they never become pic records. The
		// filtering works on a new list, so the caller's list is left as it was.
		ArrayList<Object> objectArrayList = new ArrayList<>();
		for (Object object : objectPictrues) {
			if (object.equals("null")) {

			} else {
				objectArrayList.add(object);
			}
		}
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);
			jsonObject.put("shop_id", Shop.getInstance(context).shopId);

			jsonObject.put("name", name);

			JSONArray productPic = new JSONArray();
			for (int j = 0; j < objectArrayList.size(); j++) {

				// A picture whose record fails to build is skipped and the loop carries on, so
				// product_pic can hold fewer entries than the filtered list.
				try {
					JSONObject jObject = new JSONObject();
					// Every occurrence of Constants.URL.BaseUrl is cut from the picture's string
					// form. A value made of BaseUrl followed by "upload/a.jpg" is sent as
					// "upload/a.jpg", and a value that never contained the base URL passes through
					// unchanged.
					String imageUrl = objectArrayList.get(j).toString().replace(Constants.URL.BaseUrl, "");
					jObject.put("pic", imageUrl);
					productPic.put(jObject);
				} catch (Exception e) {

				}
			}

			jsonObject.put("product_pic", productPic);

			jsonObject.put("price", price);
			jsonObject.put("store", store);

			jsonObject.put("is_best", is_best);

			JSONArray goods = new JSONArray();
			// Each variant is turned into JSON by SProductModel.toJSONObject. One that throws is
			// left out, and the rest are still sent in their original order.
			for (int i = 0; i < productModels.size(); i++) {

				try {
					JSONObject jsonObject1 = productModels.get(i).toJSONObject();
					goods.put(jsonObject1);
				} catch (Exception e) {

				}
			}
			jsonObject.put("goods", goods);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request is posted even when building the body stopped part way, so the server may
		// receive a body with some fields missing.
		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.request(
				"ApiProducts/addProducts",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 根据产品ID 获取商品 产品 信息
	 *
	 * @param context
	 * @param product_id
	 * @param callBack
	 */

	public static void getProductsByID(Context context, String product_id, ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// Unlike the other product calls, this body has no shop_id, only the member, session
			// and product ids.
			jsonObject.put("product_id", product_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.request(
				"ApiProducts/getProductsByID",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 保存商品信息 产品库存
	 *
	 * @param context
	 * @param product_id
	 * @param productName
	 * @param objectPictrues
	 * @param productPrice
	 * @param productStock
	 * @param is_best
	 * @param productModels
	 * @param newgoodsModels
	 * @param callBack
	 */
	public static void doSaveProudcts(Context context,
									  String product_id,
									  String productName,
									  ArrayList<Object> objectPictrues,
									  String productPrice,
									  String productStock,
									  String is_best,
									  ArrayList<SProductModel> productModels,
									  ArrayList<SProductModel> newgoodsModels,
									  ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;

		// Applies the same "null" filter as addProducts, on a copy, before any picture is
		// serialised.
		ArrayList<Object> objectArrayList = new ArrayList<>();
		for (Object object : objectPictrues) {
			if (object.equals("null")) {

			} else {
				objectArrayList.add(object);
			}
		}
		try {
			jsonObject = new JSONObject();

			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);
			jsonObject.put("shop_id", Shop.getInstance(context).shopId);

			// product_id is what sets this body apart from addProducts; every other picture, price
			// and stock field is built identically.
			jsonObject.put("product_id", product_id);

			jsonObject.put("name", productName);

			JSONArray productPic = new JSONArray();
			for (int j = 0; j < objectArrayList.size(); j++) {

				try {
					JSONObject jObject = new JSONObject();
					String imageUrl = objectArrayList.get(j).toString().replace(Constants.URL.BaseUrl, "");
					jObject.put("pic", imageUrl);
					productPic.put(jObject);
				} catch (Exception e) {

				}
			}

			jsonObject.put("product_pic", productPic);

			jsonObject.put("price", productPrice);
			jsonObject.put("store", productStock);

			jsonObject.put("is_best", is_best);


			JSONArray goods = new JSONArray();
			// productModels go under goods and newgoodsModels under newgoods. Both lists are
			// converted with toJSONObject and drop failing entries in the same way, so the server
			// receives two separate arrays.
			for (int i = 0; i < productModels.size(); i++) {

				try {
					JSONObject jsonObject1 = productModels.get(i).toJSONObject();
					goods.put(jsonObject1);
				} catch (Exception e) {

				}
			}
			jsonObject.put("goods", goods);


			JSONArray newgoods = new JSONArray();
			for (int i = 0; i < newgoodsModels.size(); i++) {

				try {
					JSONObject jsonObject1 = newgoodsModels.get(i).toJSONObject();
					newgoods.put(jsonObject1);
				} catch (Exception e) {

				}
			}
			jsonObject.put("newgoods", newgoods);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.request(
				"ApiProducts/doSaveProudcts",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 获取商品列表
	 *
	 * @param context
	 * @param empty       pfrom, only sent when greater than 0
	 * @param id          status, only sent when greater than 0
	 * @param type        type, the sort column
	 * @param ordertype   ordertype, the sort direction
	 * @param keyword     keyword, the search text
	 * @param pageindex
	 * @param pagesize
	 * @param callBack
	 */
	public static void getProductsList(
			Context context,
			int empty,
			int id,
			String type,
			String ordertype,
			String keyword,
			int pageindex,
			int pagesize,
			ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();

			// pfrom and status are left out unless positive. For example, empty = 0 omits pfrom
			// entirely, while empty = 2 sends "pfrom": 2, and the same holds for id and status.
			if (empty > 0) {
				jsonObject.put("pfrom", empty);
			}


			if (id > 0) {
				jsonObject.put("status", id);
			}

			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);
			jsonObject.put("shop_id", Shop.getInstance(context).shopId);

			// type, ordertype and keyword are always put. JSONObject.put with a null value removes
			// the key, so a null keyword means no keyword field is sent.
			jsonObject.put("type", type);
			jsonObject.put("ordertype", ordertype);
			jsonObject.put("keyword", keyword);


			// Paging values are sent as strings here, so page 2 of 20 goes out as "2" and "20".
			// ApiPurchase.getPurchaseList and ApiRefund.getRefundListByType send them as numbers
			// instead.
			jsonObject.put("pageindex", String.valueOf(pageindex));

			jsonObject.put("pagesize", String.valueOf(pagesize));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.request(
				"ApiProducts/getProductsList",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 商品上下架与删除
	 *
	 * @param context
	 * @param product_id
	 * @param status     1=下架 2=上架 3=删除
	 * @param callBack
	 */
	public static void setProductsStatus(
			Context context,
			String product_id,
			int status,
			ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);
			jsonObject.put("shop_id", Shop.getInstance(context).shopId);

			jsonObject.put("product_id", product_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		// The status value is never put in the body; it only selects the endpoint. 3 calls
		// doDeleteProducts through request, 2 calls doUploadProducts and 1 calls doDownProducts,
		// both through requestV2 with the flag set to true. Any other value sends nothing, so the
		// callback is never invoked.
		if (status == 3) {
			instance.request(
					"ApiProducts/doDeleteProducts",
					ICHttpManager.HttpMethod.HTTP_METHOD_POST,
					false,
					jsonObject,
					callBack);
		} else {

			if (2 == status) {
				instance.requestV2(
						"ApiProducts/doUploadProducts",
						ICHttpManager.HttpMethod.HTTP_METHOD_POST,
						true,
						jsonObject,
						callBack);
			} else if (status == 1) {
				instance.requestV2(
						"ApiProducts/doDownProducts",
						ICHttpManager.HttpMethod.HTTP_METHOD_POST,
						true,
						jsonObject,
						callBack);
			}

		}
	}

	/**
	 * 获取信息概览(同商品详情)
	 *
	 * @param context
	 * @param product_id
	 * @param callBack
	 */
	public static void getProductsInfo(Context context, String product_id, ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);
			jsonObject.put("shop_id", Shop.getInstance(context).shopId);

			jsonObject.put("product_id", product_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.request(
				"ApiProducts/getProductsInfo",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

	/**
	 * 设置产品为 推荐与非推荐（最佳）
	 *
	 * @param context
	 * @param product_id
	 * @param tag
	 * @param callBack
	 */
	public static void setBestProduct(Context context, String product_id, String tag, ICHttpManager.HttpServiceRequestCallBack callBack) {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();
			jsonObject.put("member_id", Member.getInstance(context).memberId);
			jsonObject.put("session_id", Member.getInstance(context).sessionId);

			// The single product_id string goes under the plural key product_ids exactly as given,
			// and tag goes under is_recommend. No shop_id is added, and the request goes through
			// requestV2.
			jsonObject.put("product_ids", product_id);

			jsonObject.put("is_recommend", tag);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ICHttpManager instance = ICHttpManager.getInstance(context);
		instance.requestV2(
				"ApiProducts/setBestProduct",
				ICHttpManager.HttpMethod.HTTP_METHOD_POST,
				false,
				jsonObject,
				callBack);
	}

}
