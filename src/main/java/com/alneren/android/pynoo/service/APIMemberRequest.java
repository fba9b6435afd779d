/*
 * Builds the JSON parameters for each member-account endpoint and hands them, with the caller's
 * HttpServiceRequestCallBack, to ICHttpManager.getInstance(context). Every method returns void,
 * and results reach the caller only through that callback. Calls that act on the current account
 * read memberId and sessionId from Member.getInstance(context), so they send whatever that object
 * holds at call time. Login, pay-password and security-answer values pass through UtilsMD5.Md5
 * before they are put, while the registration and password-reset passwords go out as given.
 * Several flows are split into steps (get a code, check it, then submit), and each step is its own
 * call; nothing here enforces their order.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;

import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.RSAUtil;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods that all follow one pattern: create a JSONObject inside a try
 * block, catch only JSONException, print its trace, then always issue the request. If a put fails,
 * the request is still sent with whichever keys were added before the exception. Any other
 * exception, such as a NullPointerException, propagates to the caller and no request is made.
 */
public class APIMemberRequest {


    /**
     * [注销]会员申请注销接口
     *
     */
        public static void getZhuxiao(final Context context, final ICHttpManager.HttpServiceRequestCallBack cb) {
            // Reads memberId and sessionId through two separate Member.getInstance(context) calls.
            // No null or empty check is made, so the values are put exactly as the Member object
            // holds them.
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("member_id", Member.getInstance(context).memberId);
                params.put("session_id", Member.getInstance(context).sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses GET and passes true as the third argument. Most calls here pass false, and the
            // flag does not follow from whether params carries member_id and session_id, since
            // both kinds of call use both values.
            ICHttpManager.getInstance(context).requestV2("ApiMember/deleteUser",
                    ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                    true,
                    params,
                    cb);
        }

    /**
     * [登录] 会员名、手机号、邮箱_登录
     *
     * @param username
     * @param password
     */
        public static void doLogin_v2(final Context context, String username, String password, final ICHttpManager.HttpServiceRequestCallBack cb) {
            // Reads no Member state, so login does not depend on any session already being stored.
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("username", username);
                // Only the UtilsMD5.Md5 digest of the password is put into params; the raw
                // password itself never enters the JSON.
                params.put("password", UtilsMD5.Md5(password));
                // The token is recomputed by RSAUtil.pynooToken(context) on every call rather than
                // passed in by the caller. getRegisterVerifyCode and getVerifyCodeByRepwd build it
                // the same way.
                params.put("token", RSAUtil.pynooToken(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Login uses requestV2 with GET and false, so username, digest and token are all
            // handled on that path.
            ICHttpManager.getInstance(context).requestV2("ApiMember/doLogin_v2",
                    ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                    false,
                    params,
                    cb);
        }

    /**
     * [注册] 发送注册的手机验证码
     * @param context
     * @param mobile
     * @param imageVerifyCode
     * @param cb
     */
    public static void getRegisterVerifyCode(final Context context, String mobile, String imageVerifyCode, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // mobile and imageVerifyCode are put unchanged: there is no trimming, format check or
        // hashing. Any validation has to happen before this call.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", mobile);
            params.put("token", RSAUtil.pynooToken(context));
            params.put("image_verify_code", imageVerifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through request, not requestV2. The member calls are split between these two
        // ICHttpManager paths, so moving a call from one to the other changes which path handles
        // it, even when the params stay the same.
        ICHttpManager.getInstance(context).request("ApiMember/getRegVerifyCode",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                false,
                params,
                cb);
    }

    /**
     * [注册] 检测注册手机号的验证码是否正确
     * @param context
     * @param mobile
     * @param verifyCode
     * @param cb
     */
    public static void checkRegVerifyCode(final Context context, String mobile, String verifyCode, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Sends only mobile and verifycode, with no token and no session. It therefore works
        // without a logged-in Member.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", mobile);
            params.put("verifycode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses POST through request, whereas the code-fetching step above uses GET.
        ICHttpManager.getInstance(context).request("ApiMember/checkregverifycode",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [注册]验证验证码是否正确
     * @param mobile
     * @param verifyCode
     * @param cb
     */
    public static void checkRegVerifyCode_V2(final Context context, String mobile, String verifyCode, final ICHttpManager.HttpServiceRequestCallBack cb){
        // The keys and values are identical to checkRegVerifyCode. Only the route name and the use
        // of requestV2 differ, so choosing between the two decides which server route receives the
        // same payload.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", mobile);
            params.put("verifycode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/checkRegVerifyCode_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [注册] 会员名、手机号注册
     * @param context
     * @param username
     * @param password
     * @param mobile
     * @param verifyCode
     * @param cb
     */
    public static void doRegister_V3(final Context context, String username, String password, String mobile, String verifyCode, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // password is put exactly as received. Unlike doLogin_v2, no UtilsMD5.Md5 step is applied
        // here.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("username", username);
            params.put("password", password);
            params.put("mobile", mobile);
            // The key is spelled verifycode, as in the other registration and login-password
            // calls. The pay-password calls use verify_code instead, so each key has to stay as
            // written for its route.
            params.put("verifycode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/doRegister_V3",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }


    /**
     * [注册] 老用户注册接口
     * @param context
     * @param memberId
     * @param username
     * @param password
     * @param verifyCode
     * @param cb
     */
    public static void doRegisterByOldUser_V3(final Context context,
                                              String memberId,
                                              String username,
                                              String password,
                                              String verifyCode,
                                              final ICHttpManager.HttpServiceRequestCallBack cb) {
        // memberId comes from the argument rather than from Member.getInstance, and no session_id
        // is sent. The target account is therefore whatever id the caller supplies.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", memberId);
            params.put("username", username);
            // password is put without hashing, the same as in doRegister_V3.
            params.put("password", password);
            params.put("verifycode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/doRegisterByOldUser_V3",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [修改登录密碼]发送修改密码的验证码
     * @param context
     * @param mobile
     * @param imageVerifyCode
     * @param cb
     */
    public static void getVerifyCodeByRepwd(Context context,
                                            String mobile, String imageVerifyCode,
                                            final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Has the same key set as getRegisterVerifyCode (mobile, token, image_verify_code), but is
        // sent with POST to its own route.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", mobile);
            params.put("token", RSAUtil.pynooToken(context));
            params.put("image_verify_code", imageVerifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/getVerifyCodeByRepwd",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [修改登录密码]判断发送修改密码的验证码是否正确
     * @param mobile
     * @param verifyCode
     * @param cb
     */
    public static void checkVerifyCodeByRepwd(final Context context,
                                              String mobile, String verifyCode,
                                              final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Mirrors checkRegVerifyCode: mobile and verifycode only, with no token or session. The
        // route name is the only difference.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", mobile);
            params.put("verifycode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/checkVerifyCodeByRepwd",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [用户设置密码/重新设置密码] 会员进行设置密码
     * @param context
     * @param mobile
     * @param password
     * @param token
     * @param cb
     */
    public static void doEditPwd_V2(Context context,
                                    String mobile,
                                    String password,
                                    String token,
                                    final ICHttpManager.HttpServiceRequestCallBack cb) {
        // token is taken from the argument rather than computed with RSAUtil.pynooToken, as the
        // code-request calls do. Whatever value the caller passes is sent unchanged.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", mobile);
            params.put("password", password);
            // password2 is filled from the same argument as password, so the two keys always hold
            // equal values. If two user entries must be compared, that has to happen before
            // calling. Neither value is hashed.
            params.put("password2", password);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/doEditPwd_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [安贝]安贝、额度信息
     *
     * @param context
     * @param cb
     */
    public static void doViewAdvance_V2(final Context context, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Only session identity is sent. The result depends entirely on which member
        // Member.getInstance(context) holds at call time.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/doViewAdvance_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [安贝]判断修改安贝密码输入验证码是否正确
     * @param context
     * @param verifyCode
     * @param cb
     */
    public static void checkVerifyCodeByEditAdvancePwd(final Context context,
                                                       String verifyCode,
                                                       final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Sends member_id and session_id plus verify_code. The underscore spelling here differs
        // from the verifycode key used by the registration and login-password routes.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("verify_code",  verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/checkVerifyCodeByEditAdvancePwd",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [安贝]判断密保问题及答案是否正确
     * @param context
     * @param question
     * @param answer
     * @param cb
     */
    public static void checkQaByEditAdvancePwd(final Context context,
                                                String question,
                                                String answer,
                                                final ICHttpManager.HttpServiceRequestCallBack cb) {
        // The question is sent as given, while the answer on the next puts is hashed with
        // UtilsMD5.Md5. This matches how setProtectionQa and doCreateAdvancePwd_V2 store answers,
        // so the same answer text produces the same digest in both.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("question", question);
            params.put("answer", UtilsMD5.Md5(answer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/checkQaByEditAdvancePwd",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * 重置安贝密码
     * @param verifyCode
     * @param advancePwd
     * @param cb
     */
    public static void resetAdvancePwd(final Context context,
                                       String verifyCode,
                                       String advancePwd,
                                       final ICHttpManager.HttpServiceRequestCallBack cb) {
        // verify_code is sent as typed, while advance_pwd is hashed before it is put.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("verify_code", verifyCode);
            params.put("advance_pwd", UtilsMD5.Md5(advancePwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/resetAdvancePwd",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * 检查安贝支付密码是否正确
     * @param context
     * @param advancePwd
     * @param cb
     */
    public static void checkAdvancePwd(final Context context,
                                       String advancePwd,
                                       final ICHttpManager.HttpServiceRequestCallBack cb) {
        // advance_pwd is put as passed, without the UtilsMD5.Md5 step that resetAdvancePwd,
        // setProtectionQa, doEditAdvancePwd_V2 and doCreateAdvancePwd_V2 apply. The server
        // receives whatever form the caller supplies.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("advance_pwd", advancePwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/checkAdvancePwd",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [Alipay]安贝支付宝账号管理/支付宝账号信息展示接口
     *
     * @param context
     * @param cb
     */
    public static void getAilpay(final Context context, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // A session-only read. It uses the same two keys as doViewAdvance_V2 and getBankCard_V2,
        // but goes through request rather than requestV2.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/getAilpay",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [Bank]会员修改银行信息接口
     *
     * @param context
     * @param bankName
     * @param bankId
     * @param name
     * @param openBankName
     * @param openBankCity
     * @param cb
     */
    public static void doEditBankCard_V2(final Context context,
                                         String bankName,
                                         String bankId,
                                         String name,
                                         String openBankName,
                                         String openBankCity,
                                         final ICHttpManager.HttpServiceRequestCallBack cb) {
        // The argument order (bankName, bankId, name) differs from the put order. JSON keys are
        // unordered, so only the pairing of each key with its argument matters when editing this
        // method.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("bank_name", bankName);
            params.put("name", name);
            params.put("bank_id", bankId);
            params.put("open_bank_name", openBankName);
            params.put("open_bank_city", openBankCity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is identical to doBankCardBinding_V2; only the route name separates editing
        // from first binding.
        ICHttpManager.getInstance(context).requestV2("ApiMember/doEditBankCard_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [Bank]安贝银行卡绑定接口
     * @param context
     * @param bankName
     * @param bankId
     * @param name
     * @param openBankName
     * @param openBankCity
     * @param cb
     */
    public static void doBankCardBinding_V2(final Context context,
                                            String bankName,
                                            String bankId,
                                            String name,
                                            String openBankName,
                                            String openBankCity,
                                            final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Puts the same seven keys, from the same arguments, as doEditBankCard_V2.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("bank_name", bankName);
            params.put("name", name);
            params.put("bank_id", bankId);
            params.put("open_bank_name", openBankName);
            params.put("open_bank_city", openBankCity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/doBankCardBinding_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [Bank]展示安贝银行卡绑定相关信息接口
     *
     * @param context
     * @param cb
     */
    public static void getBankCard_V2(final Context context, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Session-only read with the same key set as doViewAdvance_V2, sent through requestV2 with
        // POST.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/getBankCard_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [安贝]设置密保
     * @param context
     * @param advancePwd
     * @param question1
     * @param answer1
     * @param question2
     * @param answer2
     * @param question3
     * @param answer3
     * @param cb
     */
    public static void setProtectionQa(final Context context,
                                       String advancePwd,
                                       String question1,
                                       String answer1,
                                       String question2,
                                       String answer2,
                                       String question3,
                                       String answer3,
                                       final ICHttpManager.HttpServiceRequestCallBack cb) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            // The pay password is hashed with UtilsMD5.Md5 before it is stored under advance_pwd.
            params.put("advance_pwd", UtilsMD5.Md5(advancePwd));
            // Question and answer pairs are collected in slot order. For example, answers "a", "",
            // "c" give a two-element array holding question1 then question3. Three empty answers
            // give an empty array, which is still sent as protection_info.
            JSONArray array = new JSONArray();
            // An empty answer drops its whole pair, including the question. A null answer makes
            // length() throw NullPointerException, which the JSONException catch does not handle,
            // so no request is sent.
            if (answer1.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("question", question1);
                obj.put("answer", UtilsMD5.Md5(answer1));
                array.put(obj);
            }
            if (answer2.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("question", question2);
                obj.put("answer", UtilsMD5.Md5(answer2));
                array.put(obj);
            }
            if (answer3.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("question", question3);
                obj.put("answer", UtilsMD5.Md5(answer3));
                array.put(obj);
            }
            // The array is put only after all three slots are checked, so later changes to the
            // array cannot affect the request once params is handed over.
            params.put("protection_info", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through request with POST, like the other pay-password security-question calls.
        ICHttpManager.getInstance(context).request("ApiMember/setProtectionQa",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);

    }

    /**
     * [安贝]修改安贝密码
     * @param context
     * @param oldPassword
     * @param newPassword
     * @param cb
     */
    public static void doEditAdvancePwd_V2(final Context context,
                                           String oldPassword,
                                           String newPassword,
                                           final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Both passwords go through the same UtilsMD5.Md5 call. The old value is therefore sent in
        // the same digest form that the create and reset calls used when storing it.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("old_password", UtilsMD5.Md5(oldPassword));
            params.put("new_password", UtilsMD5.Md5(newPassword));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/doEditAdvancePwd_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [安贝]创建安贝支付密码
     * @param context
     * @param advancePwd
     * @param name
     * @param question1
     * @param answer1
     * @param question2
     * @param answer2
     * @param question3
     * @param answer3
     * @param cb
     */
    public static void doCreateAdvancePwd_V2(final Context context,
                                             String advancePwd,
                                             String name,
                                             String question1,
                                             String answer1,
                                             String question2,
                                             String answer2,
                                             String question3,
                                             String answer3,
                                             final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Builds the same protection_info array as setProtectionQa, with the same empty-answer
        // skipping and null-answer exception. It also adds name, and the pay password is hashed.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            // name is sent as given, with no check for empty or null.
            params.put("name", name);
            params.put("advance_pwd", UtilsMD5.Md5(advancePwd));
            JSONArray array = new JSONArray();
            if (answer1.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("question", question1);
                obj.put("answer", UtilsMD5.Md5(answer1));
                array.put(obj);
            }
            if (answer2.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("question", question2);
                obj.put("answer", UtilsMD5.Md5(answer2));
                array.put(obj);
            }
            if (answer3.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("question", question3);
                obj.put("answer", UtilsMD5.Md5(answer3));
                array.put(obj);
            }
            params.put("protection_info", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/doCreateAdvancePwd_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [安贝]发送修改安贝密码的验证码
     *
     * @param context
     * @param mobile
     * @param cb
     */
    public static void getVerifyCodeByEditAdvancePwd_V2(final Context context,
                                                        String mobile,
                                                        final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Sends mobile explicitly alongside the session keys. The number used is therefore the
        // caller's argument, not anything read from Member.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/getVerifyCodeByEditAdvancePwd_V2",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [Alipay]会员进行支付宝绑定接口
     *
     * @param context
     * @param ailpayId
     * @param ailpayName
     * @param cb
     */
    public static void doAilpayBinding(final Context context,
                                       String ailpayId,
                                       String ailpayName,
                                       final ICHttpManager.HttpServiceRequestCallBack cb) {
        // The payload and keys are identical to doEditAilpay; only the route name differs.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("ailpay_id", ailpayId);
            params.put("ailpay_name", ailpayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/doAilpayBinding",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    /**
     * [Alipay]会员修改支付宝绑定信息接口
     *
     * @param context
     * @param ailpayId
     * @param ailpayName
     * @param cb
     */
    public static void doEditAilpay(final Context context,
                                    String ailpayId,
                                    String ailpayName,
                                    final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Same four keys as doAilpayBinding, both sent through request with POST.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("member_id", Member.getInstance(context).memberId);
            params.put("session_id", Member.getInstance(context).sessionId);
            params.put("ailpay_id", ailpayId);
            params.put("ailpay_name", ailpayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).request("ApiMember/doEditAilpay",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                false,
                params,
                cb);
    }

    //*******************************安贝余额*********************************

    /**
     *  安贝账户余额查询
     *
     * @param context
     * @param cb
     */
    public static void advanceAccounts(final Context context, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Puts no keys, so no try block is needed. The empty object is still passed, which means
        // requestV2 never receives null params from this method.
        JSONObject params = new JSONObject();
        ICHttpManager.getInstance(context).requestV2("ApiMember/advanceAccounts",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                true,
                params,
                cb);
    }

    //***************************安贝 交易明细*****************************

    /**
     *  交易明细列表(分页)
     *
     * @param context
     * @param pageIndex
     * @param pageSize
     * @param cb
     */
    public static void tradingList(final Context context, int pageIndex, int pageSize, final ICHttpManager.HttpServiceRequestCallBack cb) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            // pageIndex and pageSize are put as JSON numbers rather than strings. No range check
            // is made, so 0 or negative values are sent as given.
            params.put("pageindex", pageIndex);
            params.put("pagesize",  pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/tradingList",
                ICHttpManager.HttpMethod.HTTP_METHOD_GET,
                true,
                params,
                cb);
    }

    //**************************安贝-余额-申请提现***************************

    /**
     * 删除支付宝账号
     *
     * @param context
     * @param alipayId
     * @param cb
     */
    public static void deleteAlipayAccount(final Context context, String alipayId, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // The key is alipay_id, spelled differently from the ailpay_id used by the binding calls.
        // Each key must stay as written for its route.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("alipay_id", alipayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/deleteAlipayAccount",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true,
                params,
                cb);
    }

    /**
     * 删除银行账号
     *
     * @param bankId
     * @param cb
     */
    public static void deleteBankAccount(final Context context, String bankId, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Sends bank_id alone, with no member_id or session_id in params, and passes true like the
        // other calls in this group.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("bank_id", bankId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/deleteBankAccount",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true,
                params,
                cb);
    }

    /**
     * 检查银行账号
     *
     * @param context
     * @param bankAccount
     * @param cb
     */
    public static void checkBankAccount(final Context context, String bankAccount, final ICHttpManager.HttpServiceRequestCallBack cb) {
        // Only bank_account is sent. Any format check on the account number has to happen before
        // the call.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("bank_account", bankAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICHttpManager.getInstance(context).requestV2("ApiMember/checkBankAccount",
                ICHttpManager.HttpMethod.HTTP_METHOD_POST,
                true,
                params,
                cb);
    }
}
