/*
 * Sends the requests for a member's shop relationships: joining a parent shop by invite code,
 * listing child shops, reading the parent, removing a child or the parent, and fetching invite
 * details. Every method builds a JSONObject of member_id and session_id read from Member and adds
 * at most one field of its own. It then POSTs the body to an ApiFriendTeam endpoint through
 * requestV2 with false as the third argument. The methods keep no state, and each result reaches
 * the caller only through its callback. Nothing here enforces an order, such as adding a parent
 * before cancelling it.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.service.ICHttpManager.HttpMethod;
import com.alneren.android.pynoo.service.ICHttpManager.HttpServiceRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiFriendTeam {

    /**
     * 添加上级 梦之队
     */
    public static void addParentShop(Context context, String invite_code, HttpServiceRequestCallBack requestCallBack){
        // A failed put is only logged, and the request is sent with whatever fields were added
        // before it.
        JSONObject param = null;
        try{
            param = new JSONObject();
            param.put("member_id", Member.getInstance(context).memberId );			// 用户Id
            param.put("session_id", Member.getInstance(context).sessionId );		// session_id
            // The invite code is sent as given. A null code is dropped from the body by put rather
            // than sent as null.
            param.put("invite_code", invite_code );		// 邀请码
        }catch(JSONException e){
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiFriendTeam/addParentShop",
                HttpMethod.HTTP_METHOD_POST, false, param, requestCallBack);
    }

    /**
     * 我的下级 梦之队
     */
    public static void getChildrenShops(Context context, HttpServiceRequestCallBack requestCallBack){
        JSONObject param = null;
        try{
            param = new JSONObject();
            param.put("member_id", Member.getInstance(context).memberId );			// 用户Id
            param.put("session_id", Member.getInstance(context).sessionId );		// session_id
        }catch(JSONException e){
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiFriendTeam/getChildrenShops",
                HttpMethod.HTTP_METHOD_POST, false, param, requestCallBack);
    }

    /**
     * 我的上级 梦之队
     */
    public static void getParentShop(Context context, HttpServiceRequestCallBack requestCallBack){
        // getChildrenShops, getParentShop, cancelParentShop and getInviteFriend send only the two
        // identity fields, so the endpoint path alone tells them apart.
        JSONObject param = null;
        try{
            param = new JSONObject();
            param.put("member_id", Member.getInstance(context).memberId );			// 用户Id
            param.put("session_id", Member.getInstance(context).sessionId );		// session_id
        }catch(JSONException e){
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiFriendTeam/getParentShop",
                HttpMethod.HTTP_METHOD_POST, false, param, requestCallBack);
    }

    /**
     * 取消我的下级 梦之队
     */
    public static void cancelChildShop(Context context, String child_shop_id, HttpServiceRequestCallBack requestCallBack){
        // Removing a child needs its shop id, whereas removing the parent needs none. This body
        // differs from cancelParentShop's only by child_shop_id.
        JSONObject param = null;
        try{
            param = new JSONObject();
            param.put("member_id", Member.getInstance(context).memberId );			// 用户Id
            param.put("session_id", Member.getInstance(context).sessionId );		// session_id
            param.put("child_shop_id", child_shop_id );		// 下级店铺id
        }catch(JSONException e){
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiFriendTeam/cancelChildShop",
                HttpMethod.HTTP_METHOD_POST, false, param, requestCallBack);
    }

    /**
     * 取消我的上级 梦之队
     */
    public static void cancelParentShop(Context context, HttpServiceRequestCallBack requestCallBack){
        JSONObject param = null;
        try{
            param = new JSONObject();
            param.put("member_id", Member.getInstance(context).memberId );			// 用户Id
            param.put("session_id", Member.getInstance(context).sessionId );		// session_id
        }catch(JSONException e){
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiFriendTeam/cancelParentShop",
                HttpMethod.HTTP_METHOD_POST, false, param, requestCallBack);
    }

    /**
     * 邀请好友 梦之队
     */
    public static void getInviteFriend(Context context, HttpServiceRequestCallBack requestCallBack){
        JSONObject param = null;
        try{
            param = new JSONObject();
            param.put("member_id", Member.getInstance(context).memberId );			// 用户Id
            param.put("session_id", Member.getInstance(context).sessionId );		// session_id
        }catch(JSONException e){
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiFriendTeam/getInviteFriend",
                HttpMethod.HTTP_METHOD_POST, false, param, requestCallBack);
    }
}
