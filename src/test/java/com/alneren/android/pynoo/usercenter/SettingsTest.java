/*
 * Drives the user-centre settings screens in Robolectric against the test backend and checks both
 * what each screen shows and what request text reaches the server. The password and feedback tests
 * fill fields, tap commit and then search `server.requests()` through `lastRequest`. A test calls
 * `reply` or `replyFailure` for a path before the tap that sends that request. The QR test writes
 * a PNG into `data` and points the screen at it by URL on `PORT`. Each test builds its own
 * activity.
 */
package com.alneren.android.pynoo.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.usercenter.AboutActivity;
import com.alneren.android.pynoo.controllers.usercenter.FeedbackActivity;
import com.alneren.android.pynoo.controllers.usercenter.MineQrCodeActivity;
import com.alneren.android.pynoo.controllers.usercenter.ModifyUserPassActivity;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account settings of the user centre: login password, feedback, my QR code, about. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends BackendTest {

    /**
     * Scans every recorded request and keeps overwriting `found`, so the last one whose text
     * contains `path` wins. For example, with two password updates it returns the second. It
     * returns null when no request matched, which is what `passwordChecksStopBeforeTheRequest`
     * relies on.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /**
     * Builds a fresh activity for each call, so a test that calls this twice holds two separate
     * screens while the toasts come from one shared `ShadowToast`.
     */
    private ModifyUserPassActivity fillPasswords(String oldPass, String newPass, String confirm) {
        ModifyUserPassActivity activity = Robolectric.buildActivity(ModifyUserPassActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.etCodeForUserCentre)).setText(oldPass);
        ((TextView) activity.findViewById(R.id.etPWDForUserCentre)).setText(newPass);
        ((TextView) activity.findViewById(R.id.etConfirmPWDForUserCentre)).setText(confirm);
        // The commit tap is the only trigger. Every check and request the tests assert starts
        // here, so callers can inspect the result right after this returns.
        activity.findViewById(R.id.tvCommitForUserCentre).performClick();
        return activity;
    }

    @Test
    public void loginPasswordIsChangedWithHashedPasswords() throws Exception {
        reply("ApiUserCenter/loginPasswordUpdate", "[]");
        final ModifyUserPassActivity activity = fillPasswords("old123", "new456", "new456");
        waitUntil(activity::isFinishing);
        String sent = lastRequest("ApiUserCenter/loginPasswordUpdate");
        // The request must hold the `UtilsMD5.Md5` digest of both the old and the new password, so
        // hashing happens on the screen before sending. The request text is passed as the message
        // so a failure prints it.
        assertTrue(sent, sent.contains(UtilsMD5.Md5("old123")) && sent.contains(UtilsMD5.Md5("new456")));
        assertEquals(activity.getString(R.string.text_modify_pass_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChecksStopBeforeTheRequest() throws Exception {
        ModifyUserPassActivity mismatch = fillPasswords("old123", "new456", "new789");
        assertEquals(mismatch.getString(R.string.toast_two_pass_not_same), ShadowToast.getTextOfLatestToast());
        // After a mismatch the commit button stays enabled, so validation rejects the input before
        // the button would be locked for a request.
        assertTrue(mismatch.findViewById(R.id.tvCommitForUserCentre).isEnabled());
        ModifyUserPassActivity empty = fillPasswords("", "new456", "new456");
        assertEquals(empty.getString(R.string.toast_old_pass_null), ShadowToast.getTextOfLatestToast());
        // Both invalid attempts end in toasts, and `settle()` runs before the null check so that
        // any stray password request would already be recorded.
        settle();
        assertNull(lastRequest("ApiUserCenter/loginPasswordUpdate"));
    }

    @Test
    public void failedPasswordChangeKeepsTheScreenOpen() throws Exception {
        replyFailure("ApiUserCenter/loginPasswordUpdate", "原密码错误");
        final ModifyUserPassActivity activity = fillPasswords("bad", "new456", "new456");
        // Waiting for the commit button to come back enabled is how the test knows the failure
        // reply was handled. The screen must then still be open.
        waitUntil(() -> activity.findViewById(R.id.tvCommitForUserCentre).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackIsSentWithContact() throws Exception {
        reply("ApiPublic/feedback", "[]");
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.tvCommitForFeedback).performClick();
        // An empty advice field is refused with a toast before any input is filled, and the same
        // activity is reused for the valid send below.
        assertEquals(activity.getString(R.string.text_please_input_advice), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etAdviceForFeedback)).setText("希望增加夜间模式");
        ((EditText) activity.findViewById(R.id.etContactForFeedback)).setText("13800000000");
        activity.findViewById(R.id.tvCommitForFeedback).performClick();
        waitUntil(activity::isFinishing);
        String sent = lastRequest("ApiPublic/feedback");
        assertTrue(sent, sent.contains("希望增加夜间模式") && sent.contains("13800000000"));
    }

    @Test
    public void myQrCodeShowsTheServedPicture() throws Exception {
        // A solid 40×40 ARGB bitmap compressed as PNG gives a real image file. `NATIVE` graphics
        // mode on the class is what makes `compress` write actual image bytes.
        Bitmap code = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        code.eraseColor(Color.BLACK);
        FileOutputStream out = new FileOutputStream(new File(data, "qr.png"));
        code.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineQrCodeActivity.class);
        intent.putExtra("qrCodeUrl", "http://127.0.0.1:" + PORT + "/qr.png");
        final MineQrCodeActivity activity = Robolectric.buildActivity(MineQrCodeActivity.class, intent).setup().get();
        // No assertion follows. The test passes once the `ImageView` has any drawable loaded from
        // the served `qr.png`.
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.ivQrCodeForMineQrCode)).getDrawable() != null);
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The shown text is the `text_about_version_code` string directly followed by `1.0`, with
        // nothing in between.
        assertEquals(activity.getString(R.string.text_about_version_code) + "1.0",
                ((TextView) activity.findViewById(R.id.aboutVersionCodeForAbout)).getText().toString());
    }
}
