/*
 * Walks the registration flow screen by screen. The login menu opens the phone step, which asks
 * for a code and opens the code step; the code-check reply then decides the next screen.
 * throughPhoneAndCode runs these shared steps and returns the last started intent. Tests build
 * that intent into RegInfoActivity for a new phone, or into BindInfoActivity for a phone that
 * belongs to an existing customer. fillForm fills either form through resource names, and
 * assertBackToLogin checks the ending both forms share. The remaining tests build a single screen
 * directly to check input validation and failure dialogs.
 */
package com.alneren.android.pynoo.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.login.LoginActivity;
import com.alneren.android.pynoo.controllers.reg.BindInfoActivity;
import com.alneren.android.pynoo.controllers.reg.RegInfoActivity;
import com.alneren.android.pynoo.controllers.reg.RegPhoneActivity;
import com.alneren.android.pynoo.controllers.reg.VerifyCodeActivity;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTestBase {

    /**
     * Sets an EditText by id on any activity. All the form-filling helpers here go through it.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Login menu -> phone step -> code step; returns the intent that the code step started. */
    private Intent throughPhoneAndCode(String checkReply) throws Exception {
        // Both code endpoints get their replies before the login screen is built, so the chain can
        // run through without stopping.
        reply("ApiMember/getRegVerifyCode", "[]");
        // checkReply picks the branch. An empty array leads to RegInfoActivity, while an element
        // with member_id and name leads to BindInfoActivity.
        reply("ApiMember/checkregverifycode", checkReply);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Registration is entered through a menu item on the login screen.
        shadowOf(login).clickMenuItem(R.id.registerForLogin);
        Intent toPhone = started();
        assertEquals(RegPhoneActivity.class.getName(), toPhone.getComponent().getClassName());

        final RegPhoneActivity phone = Robolectric.buildActivity(RegPhoneActivity.class, toPhone).setup().get();
        type(phone, R.id.etPhoneForRegPhone, "13900000001");
        phone.findViewById(R.id.tvNextForRegPhone).performClick();
        // The code step starts only after the send-code reply arrives, so the test waits until
        // some activity has been started.
        waitUntil(() -> anyStarted());
        Intent toCode = started();
        assertEquals(VerifyCodeActivity.class.getName(), toCode.getComponent().getClassName());
        // This request carries JSON, unlike the login request, whose fields are checked in
        // name=value form.
        assertTrue(requestOf("ApiMember/getRegVerifyCode").contains("\"mobile\":\"13900000001\""));

        final VerifyCodeActivity code = Robolectric.buildActivity(VerifyCodeActivity.class, toCode).setup().get();
        // The phone number reaches the code step through the intent, and that step shows it back
        // to the user.
        assertEquals("13900000001", ((TextView) code.findViewById(R.id.tvPhoneForRegVerifyCode)).getText().toString());
        type(code, R.id.etCodeForRegVerifyCode, "4321");
        code.findViewById(R.id.tvNextForRegVerifyCode).performClick();
        waitUntil(() -> anyStarted());
        return started();
    }

    /**
     * Both forms follow one id pattern with a different suffix, so ids are resolved by name. For
     * example, prefix RegInfo gives etCodeForRegInfo and BindInfo gives etCodeForBindInfo. The
     * user name is always zhang.
     */
    private void fillForm(android.app.Activity a, String prefix, String code, String pwd, String confirm) {
        int codeId = a.getResources().getIdentifier("etCodeFor" + prefix, "id", a.getPackageName());
        type(a, codeId, code);
        type(a, a.getResources().getIdentifier("etUserNameFor" + prefix, "id", a.getPackageName()), "zhang");
        type(a, a.getResources().getIdentifier("etPWDFor" + prefix, "id", a.getPackageName()), pwd);
        type(a, a.getResources().getIdentifier("etConfirmPWDFor" + prefix, "id", a.getPackageName()), confirm);
    }

    private void assertBackToLogin(android.app.Activity a) {
        Intent back = started();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so that going back to login clears the registration
        // screens stacked above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newPhoneRegistersAndReturnsToLogin() throws Exception {
        // These two endpoints are called from RegInfoActivity itself, after the shared steps, so
        // their replies are registered here.
        reply("ApiMember/checkRegVerifyCode_V2", "[]");
        reply("ApiMember/doRegister_V3", "[]");
        Intent toInfo = throughPhoneAndCode("[]");
        assertEquals(RegInfoActivity.class.getName(), toInfo.getComponent().getClassName());

        final RegInfoActivity info = Robolectric.buildActivity(RegInfoActivity.class, toInfo).setup().get();
        assertEquals("13900000001", ((TextView) info.findViewById(R.id.tvPhoneForRegInfo)).getText().toString());
        fillForm(info, "RegInfo", "4321", "pw123", "pw123");
        info.findViewById(R.id.tvCommitForRegInfo).performClick();
        waitUntil(info::isFinishing);

        // The form checks the same code a second time through checkRegVerifyCode_V2 before it
        // registers.
        assertTrue(requestOf("ApiMember/checkRegVerifyCode_V2").contains("\"verifycode\":\"4321\""));
        String reg = requestOf("ApiMember/doRegister_V3");
        // The register request carries the form's user name, the phone from the intent and the
        // password as its MD5 digest.
        assertTrue(reg, reg.contains("\"username\":\"zhang\"") && reg.contains("\"mobile\":\"13900000001\"")
                && reg.contains("\"password\":\"" + UtilsMD5.Md5("pw123") + "\""));
        assertEquals(info.getString(R.string.toast_register_success), ShadowToast.getTextOfLatestToast());
        assertBackToLogin(info);
    }

    @Test
    public void phoneOfAnOldCustomerBindsThatCustomer() throws Exception {
        reply("ApiMember/checkRegVerifyCode_V2", "[]");
        reply("ApiMember/doRegisterByOldUser_V3", "[]");
        // The member_id in the check reply is passed on as a string extra, and the customer name
        // is shown on the bind form.
        Intent toBind = throughPhoneAndCode("[{\"member_id\":\"55\",\"name\":\"张三\"}]");
        assertEquals(BindInfoActivity.class.getName(), toBind.getComponent().getClassName());
        assertEquals("55", toBind.getStringExtra("member_id"));

        final BindInfoActivity bind = Robolectric.buildActivity(BindInfoActivity.class, toBind).setup().get();
        assertEquals("张三", ((TextView) bind.findViewById(R.id.tvCustomerNameForBindInfo)).getText().toString());
        fillForm(bind, "BindInfo", "4321", "pw123", "pw123");
        bind.findViewById(R.id.tvCommitForBindInfo).performClick();
        waitUntil(bind::isFinishing);

        String req = requestOf("ApiMember/doRegisterByOldUser_V3");
        assertTrue(req, req.contains("\"member_id\":\"55\"") && req.contains("\"verifycode\":\"4321\""));
        // The bind path must use only the old-user endpoint and never also call the plain register
        // endpoint.
        assertNull(requestOf("ApiMember/doRegister_V3"));
        assertBackToLogin(bind);
    }

    @Test
    public void wrongCodeOrUnequalPasswordsDoNotRegister() throws Exception {
        replyFailure("ApiMember/checkRegVerifyCode_V2", "验证码错误");
        // The activity is built with just the phone extra, skipping the earlier steps, because
        // only the form's own checks are under test.
        Intent intent = new Intent().putExtra("phone", "13900000001");
        RegInfoActivity info = Robolectric.buildActivity(RegInfoActivity.class, intent).setup().get();

        // pw123 and pw124 differ, so the form stops with a toast before sending anything.
        fillForm(info, "RegInfo", "4321", "pw123", "pw124");
        info.findViewById(R.id.tvCommitForRegInfo).performClick();
        assertEquals(info.getString(R.string.toast_two_password_not_same), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.requests().isEmpty());

        fillForm(info, "RegInfo", "4321", "pw123", "pw123");
        info.findViewById(R.id.tvCommitForRegInfo).performClick();
        // With matching passwords the server-side code check fails. The failure dialog shows its
        // message, and registration is not attempted.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()
                        .equals(info.getString(R.string.error_register_failed)));
        assertEquals("验证码错误", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertNull(requestOf("ApiMember/doRegister_V3"));
        assertFalse(info.isFinishing());
    }

    @Test
    public void phoneStepNeedsAPhoneAndShowsASendFailure() throws Exception {
        replyFailure("ApiMember/getRegVerifyCode", "手机号已注册");
        final RegPhoneActivity phone = Robolectric.buildActivity(RegPhoneActivity.class).setup().get();
        // The first click is made with an empty phone field and only produces a toast.
        phone.findViewById(R.id.tvNextForRegPhone).performClick();
        assertEquals(phone.getString(R.string.toast_input_phone), ShadowToast.getTextOfLatestToast());

        type(phone, R.id.etPhoneForRegPhone, "13900000001");
        phone.findViewById(R.id.tvNextForRegPhone).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().equals("手机号已注册"));
        // After a send failure nothing is started, so the user stays on the phone step.
        assertNull(started());
    }
}
