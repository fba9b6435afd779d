/*
 * Wraps the message-center and push-registration endpoints. Each static method builds a
 * JSONObject, adds member_id and session_id from Member.getInstance(context) where the route takes
 * them, and hands it, with the caller's callback, to ICHttpManager. The list, history and read-all
 * calls take a caller-supplied type string that is passed through unchanged, and getMessageList_V2
 * adds page numbers. setUMengPush reads the device token stored under "pushDeviceToken" by Pref,
 * so it sends whatever was saved there before the call.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.Pref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods. Each one catches only JSONException, prints it, and still
 * sends the request with whichever keys were added.
 */
public class APIMessageRequest {

    /**
     * [AppMsgCenter]获取未读消息的数量
     *
     * @param context
     * @param cb
     */
    public static void getMessageTotal(final Context context, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Sends only the session pair; the returned count is for whichever member
        // Member.getInstance(context) holds.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses request with GET and false, as do getMessageList and getHistoryMessage.
        ICHttpManager.getInstance(context).request("ApiMessage/getMessageTotal",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                false,
                params,
                cb);
    }

    /**
     * [AppMsgCenter]会员：获取消息中心的消息
     * @param context
     * @param type
     * @param cb
     */
    public static void getMessageList(final Context context,
                                      String type,
                                      final ICHttpManager.HttpServiceRequestCallBack cb) {
        // type is put unchanged, with no check for null or empty.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMessage/getMessageList",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                false,
                params,
                cb);
    }

    /**
     * [AppMsgCenter]会员：获取历史消息
     * @param context
     * @param type
     * @param cb
     */
    public static void getHistoryMessage(final Context context,
                                         String type,
                                         final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Has the same keys as getMessageList; only the route decides whether current or past
        // messages are returned.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMessage/getHistoryMessage",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                false,
                params,
                cb);
    }

    /**
     * [Push] 上传推送设备号
     * @param context
     * @param cb
     */
    public static void setUMengPush(final Context context, final ICHttpManager.HttpServiceRequestCallBack cb) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            // No member_id or session_id is put here. The device token comes only from Pref, so if
            // nothing was saved under that key, Pref's result for a missing entry is what gets
            // sent.
            params.put("device_token", Pref.getString("pushDeviceToken",context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through requestV2 with POST and passes true, unlike the session-based calls in this
        // class, which pass false.
        ICHttpManager.getInstance(context).requestV2("ApiMessage/umengPush",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true,
                params,
                cb);
    }


    /**
     * [AppMsgCenter]会员：获取消息中心的消息(分页)
     *
     * @param context
     * @param type
     * @param pageIndex
     * @param pageSize
     * @param cb
     */
    public static void getMessageList_V2(final Context context,
                                         String type,
                                         int pageIndex,
                                         int pageSize,
                                         final ICHttpManager.HttpServiceRequestCallBack cb) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("type", type);
            // Page numbers are put as JSON numbers and are not range-checked, so 0 or negative
            // values are sent as given.
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMessage/getMessageList_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                false,
                params,
                cb);
    }

    /**
     * 读取单个消息接口
     * @param context
     * @param messageId
     * @param cb
     */
    public static void readMessage(final Context context,
                            String messageId,
                            final ICHttpManager.HttpServiceRequestCallBack cb) {
        // messageId is put as given. The session pair identifies whose message is being marked.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("message_id", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMessage/readMessage",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                false,
                params,
                cb);
    }

    /**
     * 阅读全部消息
     * @param context
     * @param type
     * @param cb
     */
    public static void readAllMessage(final Context context,
                                      String type,
                                      final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Uses the same key set as getMessageList, but the readAllMessage route acts on every
        // message of that type.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMessage/readAllMessage",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                false,
                params,
                cb);
    }
}
