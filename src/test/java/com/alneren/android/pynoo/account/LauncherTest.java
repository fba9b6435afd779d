/*
 * Robolectric tests of the start flow, in which the MainActivity launcher routes to the guide, to
 * login or to the main tabs. The route depends on the saved "guide.shown" flag and on a saved
 * auto-login member with a session. Each test builds the activities itself and follows the intents
 * that started() returns. Where the launcher waits for login, the login result is fed back with
 * receiveResult.
 */
package com.alneren.android.pynoo.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.MainActivity;
import com.alneren.android.pynoo.controllers.MainTabActivity;
import com.alneren.android.pynoo.controllers.login.LoginActivity;
import com.alneren.android.pynoo.custommodule.ViewPageActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AccountTestBase {

    /**
     * Class name of the component the intent targets, compared against the expected activity.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Resource id the dot's background drawable was created from, which tells the focused
     * indicator from the unfocused one.
     */
    private static int dotRes(View dot) {
        return shadowOf(dot.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageLeadsToLogin() throws Exception {
        // With no "guide.shown" flag saved, the launcher starts the guide and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toGuide = started();
        assertEquals(ViewPageActivity.class.getName(), target(toGuide));
        assertTrue(main.isFinishing());

        ViewPageActivity guide = Robolectric.buildActivity(ViewPageActivity.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.viewGroup);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.uu_indicator_focus, dotRes(dots.getChildAt(0)));
        assertEquals(R.drawable.uu_indicator_unfocus, dotRes(dots.getChildAt(2)));

        // Jumps to the last page without animation. Idling the main looper lets the page-change
        // handling run before the dots are checked.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.uu_indicator_unfocus, dotRes(dots.getChildAt(0)));
        assertEquals(R.drawable.uu_indicator_focus, dotRes(dots.getChildAt(2)));
        // The pager's children need not be in page order, so the last page is found by its title
        // text, with the last child as the default.
        View last = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.tvPagerTitle)).getText().toString().equals("随时随地做生意")) {
                last = pager.getChildAt(i);
            }
        }
        Button start = (Button) last.findViewById(R.id.btnImport);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("立即体验", start.getText().toString());
        // The start button on the last page returns to the launcher and closes the guide.
        start.performClick();
        assertEquals(MainActivity.class.getName(), target(started()));
        assertTrue(guide.isFinishing());

        // Back in the launcher, the guide is not shown again: the user logs in first.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent now targets login rather than the guide.
        assertEquals(LoginActivity.class.getName(), target(started()));
    }

    @Test
    public void afterLoginTheMainTabsOpen() throws Exception {
        // The flag is saved up front so the launcher skips the guide and goes straight to login.
        Pref.saveBoolean("guide.shown", true, RuntimeEnvironment.getApplication());
        reply("ApiMember/doLogin_v2", "[{\"member_id\":3,\"session_id\":\"s-3\",\"shop_id\":4,\"shop_name\":\"小店\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toLogin = started();
        assertEquals(LoginActivity.class.getName(), target(toLogin));
        // The launcher stays open, waiting for the login result.
        assertFalse(main.isFinishing());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.etphoneForLoginMain)).setText("13800000000");
        ((EditText) login.findViewById(R.id.etPassForLoginMain)).setText("secret");
        ((CheckBox) login.findViewById(R.id.check_user)).setChecked(true);
        // reply has supplied the doLogin_v2 body beforehand. The login completes off the click, so
        // the test waits until the login screen finishes.
        login.findViewById(R.id.btloginForLoginMain).performClick();
        waitUntil(login::isFinishing);

        // Hands login's own result code back to the launcher, as if the login screen had returned.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertEquals(MainTabActivity.class.getName(), target(started()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingLoginWithoutLoggingInClosesTheLauncher() throws Exception {
        Pref.saveBoolean("guide.shown", true, RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toLogin = started();
        // A cancelled login closes the launcher without starting anything else.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        assertNull(started());
    }

    @Test
    public void savedAutoLoginMemberOpensTheMainTabsDirectly() throws Exception {
        // A plain Activity serves only as the Context for prefs and the member.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        Pref.saveBoolean("guide.shown", true, app);
        Member.getInstance(app).setAutoLogin(app, true);
        Member.getInstance(app).sessionId = "s-1";

        // An auto-login member with a session skips login and opens the main tabs directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), target(started()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMemberFileHoldingAnotherObjectIsNotReadAndLoginOpens() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        Pref.saveBoolean("guide.shown", true, app);
        // The file path matches FileUtil's folder for the name "Member". It holds an ArrayList,
        // whose class readObject's check rejects, so reading it yields null.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "pynoo/files/Member");
        saved.getParentFile().mkdirs();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(saved))) {
            out.writeObject(new java.util.ArrayList<>(java.util.Arrays.asList("s-1")));
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        // With no member read back, the launcher falls back to login.
        assertEquals(LoginActivity.class.getName(), target(started()));
    }

    @Test
    public void guideOfAnAutoLoginMemberLeadsToTheMainTabs() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // The guide flag is not saved here, so the guide still appears and carries the "autoLogin"
        // extra.
        Member.getInstance(app).setAutoLogin(app, true);
        Member.getInstance(app).sessionId = "s-1";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toGuide = started();
        assertTrue(toGuide.getBooleanExtra("autoLogin", false));
        ViewPageActivity guide = Robolectric.buildActivity(ViewPageActivity.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicks whichever page's start button is visible, since child order need not match page
        // order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button b = (Button) pager.getChildAt(i).findViewById(R.id.btnImport);
            if (b.getVisibility() == View.VISIBLE) b.performClick();
        }
        assertEquals(MainTabActivity.class.getName(), target(started()));
    }
}
