/*
 * Tests the forgotten-password flow from the login screen. Replies for the three API paths are
 * written first. Each screen is then built from the intent the previous one recorded, filled in
 * and clicked, and the requests the stub server logged are checked for the fields that were sent.
 * A second test checks that incomplete or mismatched input only shows a toast and sends no
 * request.
 */
package com.alneren.android.pynoo.account;

import android.content.Intent;
import android.widget.EditText;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.forget.SetPWDActivity;
import com.alneren.android.pynoo.controllers.forget.VerifyCodeActivity;
import com.alneren.android.pynoo.controllers.login.LoginActivity;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordTest extends AccountTestBase {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void codeThenNewPasswordLeadsBackToLogin() throws Exception {
        // Replies are written before any screen exists, so the first request already finds them;
        // the "t-9" token is what the last request must carry.
        reply("ApiMember/getVerifyCodeByRepwd", "[]");
        reply("ApiMember/checkVerifyCodeByRepwd", "[{\"token\":\"t-9\"}]");
        reply("ApiMember/doEditPwd_V2", "[]");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgetPWDForLoginMain).performClick();
        Intent toVerify = started();
        assertEquals(VerifyCodeActivity.class.getName(), toVerify.getComponent().getClassName());

        final VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, toVerify).setup().get();
        type(verify, R.id.etPhoneForForgetVerifyCode, "13700000002");
        type(verify, R.id.et_imngcode, "ab12");
        verify.findViewById(R.id.tvGetCodeForForgetVerifyCode).performClick();
        // Waits for both the request to reach the server and the button to be disabled once the
        // reply has been handled.
        waitUntil(() -> requestOf("ApiMember/getVerifyCodeByRepwd") != null && !verify.findViewById(R.id.tvGetCodeForForgetVerifyCode).isEnabled());
        assertTrue(requestOf("ApiMember/getVerifyCodeByRepwd").contains("\"image_verify_code\":\"ab12\""));

        type(verify, R.id.etCodeForForgetVerifyCode, "8888");
        verify.findViewById(R.id.tvCommitForForgetVerifyCode).performClick();
        // anyStarted only peeks, so the intent is still there for started() on the next line.
        waitUntil(() -> anyStarted());
        Intent toSet = started();
        assertEquals(SetPWDActivity.class.getName(), toSet.getComponent().getClassName());

        final SetPWDActivity set = Robolectric.buildActivity(SetPWDActivity.class, toSet).setup().get();
        type(set, R.id.etPWDForForgetSetPWD, "newpw");
        type(set, R.id.etConfirmPWDForForgetSetPWD, "newpw");
        set.findViewById(R.id.tvCommitForForgetSetPWD).performClick();
        waitUntil(set::isFinishing);
        String req = requestOf("ApiMember/doEditPwd_V2");
        // The phone number typed on the code screen and the token from the check reply must travel
        // through the intents into this request, and the password is sent as an MD5 of the text.
        assertTrue(req, req.contains("\"mobile\":\"13700000002\"") && req.contains("\"token\":\"t-9\"")
                && req.contains("\"password\":\"" + UtilsMD5.Md5("newpw") + "\""));
        // This result code is the one handed to the code screen below.
        assertEquals(1008, shadowOf(set).getResultCode());

        // The code screen closes on the set screen's result, which leaves the login screen on top.
        shadowOf(verify).receiveResult(toSet, shadowOf(set).getResultCode(), null);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void missingInputIsRefusedBeforeAnyRequest() throws Exception {
        // Built without an intent, unlike in the flow test.
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
        type(verify, R.id.etPhoneForForgetVerifyCode, "13700000002");
        verify.findViewById(R.id.tvGetCodeForForgetVerifyCode).performClick();
        // The image code was left empty, so the check fails at the first click.
        assertEquals("请输入对应的图片验证码", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.tvCommitForForgetVerifyCode).performClick();
        assertEquals(verify.getString(R.string.toast_input_code), ShadowToast.getTextOfLatestToast());

        SetPWDActivity set = Robolectric.buildActivity(SetPWDActivity.class).setup().get();
        type(set, R.id.etPWDForForgetSetPWD, "newpw");
        type(set, R.id.etConfirmPWDForForgetSetPWD, "other");
        set.findViewById(R.id.tvCommitForForgetSetPWD).performClick();
        assertEquals(set.getString(R.string.toast_two_password_not_same), ShadowToast.getTextOfLatestToast());

        // Waits at least 1.5 s, so a request fired by any of the clicks above would have reached
        // the server before the check.
        settle();
        for (String r : server.requests()) {
            assertFalse(r, r.contains("ByRepwd") || r.contains("doEditPwd"));
        }
    }
}
