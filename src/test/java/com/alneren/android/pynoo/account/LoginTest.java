/*
 * Drives the login screen in Robolectric against canned server replies. Each test builds a fresh
 * LoginActivity with open, sets the phone, password and agreement inputs with fill, and clicks
 * login. It then checks what was sent, what was stored in Member, Shop and Pref, or which toast or
 * dialog appeared. Replies are handled asynchronously, so the tests wait for a visible outcome
 * such as the activity finishing or a dialog appearing before they assert. One test follows the
 * agreement link into AgreeActivity and checks the text it shows.
 */
package com.alneren.android.pynoo.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.login.LoginActivity;
import com.alneren.android.pynoo.controllers.welcome.AgreeActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestBase {

    /**
     * Robolectric's setup creates, starts and resumes the activity, so its views are inflated and
     * can be clicked straight away.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * These are the three inputs the login click validates. Passing agree as false leaves only the
     * user-agreement box unchecked, which is enough to block the request.
     */
    private void fill(LoginActivity a, String phone, String password, boolean agree) {
        ((EditText) a.findViewById(R.id.etphoneForLoginMain)).setText(phone);
        ((EditText) a.findViewById(R.id.etPassForLoginMain)).setText(password);
        ((CheckBox) a.findViewById(R.id.check_user)).setChecked(agree);
    }

    @Test
    public void loginSavesMemberAndShopAndReturnsOk() throws Exception {
        // A single array element carries both the member fields and the shop fields, and the test
        // later expects each group to be saved to its own model.
        reply("ApiMember/doLogin_v2", "[{\"member_id\":7,\"session_id\":\"s-7\",\"name\":\"王五\",\"member_role\":\"2\","
                + "\"shop_id\":12,\"shop_name\":\"五金小店\",\"url_name\":\"wujin\",\"shoppic\":\"logo.png\"}]");
        final LoginActivity a = open();
        fill(a, "13800000000", "secret", true);
        ((CheckBox) a.findViewById(R.id.checkBoxForLoginMain)).setChecked(true);
        a.findViewById(R.id.btloginForLoginMain).performClick();
        // The activity finishes once the reply has been handled, so waiting on isFinishing makes
        // every assertion below run after the save.
        waitUntil(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String req = requestOf("ApiMember/doLogin_v2");
        // The password has to appear as its UtilsMD5 digest, and the phone is sent as the username
        // parameter.
        assertTrue(req, req.contains("username=13800000000") && req.contains("password=" + UtilsMD5.Md5("secret")));
        Member.mInstance = null; // read back from the saved file, as at the next start
        Member m = Member.getInstance(a);
        assertEquals(7, m.memberId);
        assertEquals("s-7", m.sessionId);
        assertEquals("13800000000", m.username);
        assertTrue(m.isAutoLogin(a));
        assertEquals("2", Pref.getString("member_role", a));
        Shop shop = Shop.getInstance(a);
        assertEquals(12, shop.shopId);
        assertEquals("五金小店", shop.shopName);
        // Only the suffix is compared, because the stored path puts more in front of url_name than
        // just wujin.
        assertTrue(shop.shopURLPath.endsWith("/wujin/"));
        assertEquals("logo.png", shop.shopLogoPath);
    }

    @Test
    public void missingPhonePasswordOrAgreementEachToastAndSendNothing() throws Exception {
        LoginActivity a = open();
        // All three cases reuse the same activity and change one input at a time. The latest toast
        // shows which check fired.
        fill(a, "", "secret", true);
        a.findViewById(R.id.btloginForLoginMain).performClick();
        assertEquals(a.getString(R.string.error_input_phone_is_null), ShadowToast.getTextOfLatestToast());

        // A password made only of spaces is rejected with the same toast as an empty one.
        fill(a, "13800000000", "  ", true);
        a.findViewById(R.id.btloginForLoginMain).performClick();
        assertEquals(a.getString(R.string.error_input_password_is_null), ShadowToast.getTextOfLatestToast());

        fill(a, "13800000000", "secret", false);
        a.findViewById(R.id.btloginForLoginMain).performClick();
        assertEquals("请同意用户注册协议", ShadowToast.getTextOfLatestToast());

        // settle lets any pending work run first, so an empty request list shows that none of the
        // three clicks reached the server.
        settle();
        assertTrue(server.requests().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void failedLoginShowsTheMessageInADialog() throws Exception {
        replyFailure("ApiMember/doLogin_v2", "密码错误");
        LoginActivity a = open();
        fill(a, "13800000000", "wrong", true);
        a.findViewById(R.id.btloginForLoginMain).performClick();
        // The condition checks the dialog type, its content view and its text together, so an
        // older or different dialog cannot end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && "密码错误".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.error_login_failed), dialog.getTitleView().getText().toString());
        assertFalse(a.isFinishing());
        // After a failed login the stored session id is still the empty string.
        assertEquals("", Member.getInstance(a).sessionId);
    }

    @Test
    public void agreementLinkShowsTheAgreement() throws Exception {
        LoginActivity a = open();
        // Clicking the link should start AgreeActivity. The started intent is then used to build
        // that activity for real.
        a.findViewById(R.id.agree_user).performClick();
        Intent started = started();
        assertEquals(AgreeActivity.class.getName(), started.getComponent().getClassName());

        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class, started).setup().get();
        String text = ((TextView) agree.findViewById(R.id.tvContentForAgree)).getText().toString();
        // The length check proves that the agreement body is shown, not just its title.
        assertTrue(text, text.startsWith("用户注册协议") && text.length() > 50);
    }
}
