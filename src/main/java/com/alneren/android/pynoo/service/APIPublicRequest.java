/*
 * Builds JSON bodies for the ApiPublic endpoints and passes each, with the caller's callback
 * untouched, to the ICHttpManager singleton for the given Context. Most methods read memberId and
 * sessionId from the Member singleton at call time, so each request carries whoever is signed in
 * at that moment. Calls go through either request or requestV2, with the HTTP method and boolean
 * flag chosen per endpoint. The class holds no fields of its own. JSON errors are caught and
 * printed, and the request is still sent afterwards.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.SaveEditShop;
import com.alneren.android.pynoo.utils.RSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIPublicRequest {

    /**
     * Sends no body at all (null params); the version endpoint is fetched with a GET through
     * requestV2.
     */
    public static void fetchVersion(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        ICHttpManager.getInstance(context).requestV2("ApiPublic/version",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, false, null, callBack);
    }

    public static void feedback(Context context,
                                String advice, String contact, String nickname, List<String> images,
                                ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("advice", advice);
            // The pics key is added only when at least one image is given, so a null or empty list
            // leaves the key out instead of sending an empty array.
            if (images != null && images
                    .size() > 0) {
                JSONArray pics = new JSONArray();
                // Copies each image string into the array in list order, with no wrapping object,
                // unlike the product and refund uploads below.
                for (int i = 0; i < images.size(); i++) {
                    String pic = images.get(i);
                    pics.put(pic);
                }
                params.put("pics", pics);
            }
            // Contact and nickname are sent only when non-null and non-empty, so the server sees
            // them missing rather than blank.
            if (!TextUtils.isEmpty(contact)) {
                params.put("contact", contact);
            }
            if (!TextUtils.isEmpty(nickname)) {
                params.put("nickname", nickname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Feedback goes through requestV2 as a POST, while most other endpoints here use request.
        ICHttpManager.getInstance(context).requestV2("ApiPublic/feedback",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * The caller passes a ready-built JSONArray, which is sent as is under refund_pic together
     * with the member id; uploadRefund builds the same key from bitmaps.
     */
    public static void uploadRefundPictures(Context context, JSONArray pictures, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("refund_pic", pictures);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/uploadRefund",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * Sends only the screen value, with no member or session id.
     */
    public static void launchInfo(Context context, String screen, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("screen", screen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/launchInfo",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * 分享存储
     */
    public static void saveShareInfo(Context context, ShareParams shareParams, ICHttpManager.HttpServiceRequestCallBack callBack) {
        // Member and session ids are read from the Member singleton when the share is saved, not
        // when the ShareParams were built.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("share_link_id", shareParams.linkId);
            // The URL sent is composed by ShareManager.generateShareLinkURL from shareURL and
            // linkId, not the raw shareURL field.
            params.put("share_url", ShareManager.generateShareLinkURL(shareParams.shareURL, shareParams.linkId));
            params.put("share_type", shareParams.shareType);
            params.put("share_to", shareParams.shareTo);
            params.put("share_info", shareParams.shareInfo);
            // The boolean is sent as the integer 1 or 0 rather than a JSON boolean.
            params.put("is_qrcode", shareParams.isQRCode ? 1 : 0); // 是否在分享的图片下面显示二维码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/saveShareInfo",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    public static void uploadPicByShop(Context context, SaveEditShop mSaveEditShop, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            // Whatever getIvLogoBase returns on the SaveEditShop is sent under shoppic without
            // further encoding here.
            params.put("shoppic", mSaveEditShop.getIvLogoBase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/uploadPicByShop",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * The header picture string is sent as given under shopheader, with only the member id added.
     */
    public static void uploadShopHeader(Context context, String headerPic, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("shopheader", headerPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/uploadShopHeader",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    public static void uploadPicByProduct(Context context, ArrayList<String> imgData, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            JSONArray jsonArray = new JSONArray();
            // Each string is wrapped in its own object, so ["a","b"] is sent as
            // [{"pic":"a"},{"pic":"b"}].
            for (int i = 0; i < imgData.size(); i++) {
                String imgUrl = imgData.get(i);
                // A failure on one entry skips only that entry; the remaining pictures are still
                // added.
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("pic", imgUrl);
                    jsonArray.put(temp);
                } catch (Exception e) {

                }
            }
            params.put("product_pic", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/uploadPicByProduct",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    //支付宝配置信息
    public static void getAppAlipayInfo(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            // Authenticates with the token from RSAUtil.pynooToken instead of member and session
            // ids.
            params.put("token", RSAUtil.pynooToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/getAppAlipayInfo",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * Sends only the session credentials; the bank list takes no filter.
     */
    public static void getBankList(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/getBankList",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    public static void getExpressName(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            // Only the session id is sent, without the member id.
            params.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/getExpressName",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }


    public static void getCityByID(Context context, String parentID, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
            // The parent region id is sent as a string under region_id.
            params.put("region_id", parentID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/getCityByID",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    public static void getAreaByID(Context context, int areaID, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
            // Uses the same region_id key as getCityByID, but sends the id as a JSON number
            // instead of a string.
            params.put("region_id", areaID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/getAreaByID",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * Top level of the region lookup: no region id, just the session credentials.
     */
    public static void getProvList(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/getProvList",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * Converts each bitmap to a Base64 string first, then builds the JSON, so the body is
     * assembled only after every image has been encoded.
     */
    public static void uploadRefund(Context context, ArrayList<Bitmap> images, ICHttpManager.HttpServiceRequestCallBack callBack) {


        ArrayList<String> tempImages = new ArrayList<>();
        JSONObject params = null;
        try {

            // Each bitmap gets its own stream, so bytes from one image never mix into the next.
            for (Bitmap bitmap : images) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                try {

                    // PNG is lossless, so the quality value of 100 is ignored. A bitmap whose
                    // compress returns false is skipped, so three bitmaps with one failure yield
                    // two pictures.
                    if ((bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos))) {
                        bos.flush();
                        bos.close();

                        // Base64.DEFAULT inserts line breaks into long output, and those breaks
                        // are part of the string sent.
                        String base64 = android.util.Base64.encodeToString(bos.toByteArray(),
                                android.util.Base64.DEFAULT);
                        tempImages.add(base64);
                    }

                } catch (Exception e) {

                } finally {
                    // Closing a ByteArrayOutputStream has no effect, so the earlier close in the
                    // try did not stop toByteArray from working.
                    bos.close();
                }
            }

            params = new JSONObject();
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
            JSONArray jsonArray = new JSONArray();
            // Gives each encoded image the same {"pic": ...} shape used by uploadPicByProduct.
            for (String imgUrl : tempImages) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("pic", imgUrl);
                    jsonArray.put(temp);
                } catch (Exception e) {
                }
            }
            params.put("refund_pic", jsonArray);
        } catch (Exception e) {

        }

        // Same endpoint as uploadRefundPictures, but this body also carries session_id and holds
        // pictures encoded here.
        ICHttpManager.getInstance(context).request("ApiPublic/uploadRefund",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * Encodes bitmaps exactly as uploadRefund does, then adds order_id so the pictures are tied to
     * one order.
     */
    public static void uploadShopRefund(Context context, ArrayList<Bitmap> images, String orderID, ICHttpManager.HttpServiceRequestCallBack callBack) {
        ArrayList<String> tempImages = new ArrayList<>();
        JSONObject params = null;
        try {

            // Each bitmap is compressed to PNG and Base64-encoded; any that fail are dropped
            // without error.
            for (Bitmap bitmap : images) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                try {

                    if ((bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos))) {
                        bos.flush();
                        bos.close();

                        String base64 = android.util.Base64.encodeToString(bos.toByteArray(),
                                android.util.Base64.DEFAULT);
                        tempImages.add(base64);
                    }

                } catch (Exception e) {

                } finally {
                    bos.close();
                }
            }

            params = new JSONObject();
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
            JSONArray jsonArray = new JSONArray();
            for (String imgUrl : tempImages) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("pic", imgUrl);
                    jsonArray.put(temp);
                } catch (Exception e) {
                }
            }
            params.put("refund_pic", jsonArray);
            // order_id is added after refund_pic in the same body.
            params.put("order_id", orderID);
        } catch (Exception e) {

        }

        ICHttpManager.getInstance(context).request("ApiPublic/uploadShopRefund",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callBack);
    }

    /**
     * Writes type, session_id and member_id into the caller's own params object, so the caller
     * sees these keys afterwards; any existing values under them are replaced.
     */
    public static void uploadPicture(Context context, String key, JSONObject params, ICHttpManager.HttpServiceRequestCallBack callback) {
        try {
            params.put("type", key);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiPublic/uploadPicture",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callback);
    }

    public static void uploadPictureV2(Context context, String key, JSONObject params, ICHttpManager.HttpServiceRequestCallBack callback) {
        try {
            // Type is set only for a non-empty key, and no session or member ids are added here,
            // unlike uploadPicture.
            if (!TextUtils.isEmpty(key))
                params.put("type", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This upload goes through requestV2 with the flag true, while uploadPicture uses request
        // with false.
        ICHttpManager.getInstance(context).requestV2("ApiPublic/uploadPictureV2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, params, callback);
    }

    public static void uploadPictureV2Change(Context context, ArrayList<Object> pics, ICHttpManager.HttpServiceRequestCallBack callback) {
        JSONObject params = new JSONObject();
        try {
            // Only File items are stored, under "pic" plus their list index. Other items are
            // skipped, but the index still advances, so [File, "url", File] gives keys pic0 and
            // pic2.
            for (int i = 0; i < pics.size(); i++) {
                String key = "pic" + i;
                Object item = pics.get(i);
                // The File object itself is put into the JSON; turning it into upload data is left
                // to ICHttpManager.
                if (item instanceof File) {
                    params.put(key, item);
                }
            }
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiPublic/uploadPictureV2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, true, params, callback);
    }

    public static void uploadPictureForEditProduct(Context context, String key, ArrayList<Object> pics, ICHttpManager.HttpServiceRequestCallBack callback) {
        JSONObject params = new JSONObject();
        try {
            // Uses the same indexed keys as uploadPictureV2Change, skipping non-File items and
            // leaving gaps in the numbering.
            for (int i = 0; i < pics.size(); i++) {
                String k = "pic" + i;
                Object item = pics.get(i);
                if (item instanceof File) {
                    params.put(k, item);
                }
            }
            params.put("type", key);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike uploadPictureV2Change, this sends to ApiPublic/uploadPicture through request,
        // with the type key added.
        ICHttpManager.getInstance(context).request("ApiPublic/uploadPicture",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST, false, params, callback);
    }

    public static void getProvCityByCityName(Context context, String cityName, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("city_name", cityName);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A GET with the flag true, carrying the city name plus session credentials.
        ICHttpManager.getInstance(context).request("ApiPublic/getProvCityByCityName",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, params, callBack);
    }

    public static void checkAppOption(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends only the session credentials as a GET through request.
        ICHttpManager.getInstance(context).request("ApiPublic/checkAppOption",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, params, callBack);
    }

    /**
     * 工作台 数据
     */
    public static void WorkspaceData(Context context, ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("member_id", Member.getInstance(context).memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same credentials as checkAppOption, but sent through requestV2.
        ICHttpManager.getInstance(context).requestV2("ApiPublic/WorkspaceData",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET, true, params, callBack);
    }
}
