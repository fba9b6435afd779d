/*
 * Sends one logistics-log lookup: the member and session ids, the shipping name id and the
 * tracking number go as a POST body to ApiExpress/getExpressLog, and results reach the caller only
 * through the callback.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.service.ICHttpManager.HttpMethod;
import com.alneren.android.pynoo.service.ICHttpManager.HttpServiceRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiExpressRequest {

    /**
     * 获取物流信息
     */
    public static void getExpressLog(Context context, String shipping, String express_id, HttpServiceRequestCallBack requestCallBack){
        JSONObject data = null;
        try{
            data = new JSONObject();
            data.put("member_id", Member.getInstance(context).memberId );	// 用户Id
            data.put("session_id", Member.getInstance(context).sessionId );	// session_id
            data.put("shipping", shipping );	// 快递名称Id
            data.put("express_id", express_id );	// 快递单号
        }catch(JSONException e){
            e.printStackTrace();
        }

        // This goes through request rather than requestV2, which most other helpers here use, with
        // false as the third argument.
        ICHttpManager.getInstance(context).request("ApiExpress/getExpressLog", HttpMethod.HTTP_METHOD_POST, false, data, requestCallBack);
    }
}
