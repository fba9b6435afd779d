/*
 * Opens web-backed screens the way the app opens links. `SystemUtil.getUrlIntent` turns a link
 * into an intent, `resolve` finds the activity class for it, and Robolectric starts that class.
 * The tests then read the shadow `WebView` to see which URL was loaded and drive its
 * `WebViewClient` by hand. `signIn` puts a known `Member` in the static `Member.mInstance` before
 * every test. The loan and game-share URLs carry that member's id 42 and session `s1`.
 */
package com.alneren.android.pynoo.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.loan.LoanActivity;
import com.alneren.android.pynoo.controllers.workbench.friend.FriendTeamActionActivity;
import com.alneren.android.pynoo.controllers.workbench.megagame.MegagameActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, the game page and the loan page, opened as the app opens them. */
public class WebPagesTest extends BackendTest {

    /**
     * Runs before each test and replaces the shared static member. Member-dependent URLs then
     * always contain `42` and `s1`, whatever an earlier test left behind.
     */
    @Before
    public void signIn() {
        Member member = new Member();
        member.memberId = 42;
        member.sessionId = "s1";
        Member.mInstance = member;
    }

    private static Class<?> resolve(Intent intent) throws Exception {
        if (intent.getComponent() != null) return Class.forName(intent.getComponent().getClassName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return Class.forName(info.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String link) throws Exception {
        Intent intent = SystemUtil.getUrlIntent(RuntimeEnvironment.getApplication(), link);
        // The cast is unchecked. A caller that assigns the result to the wrong activity type fails
        // only at that assignment, with a `ClassCastException`.
        return (T) Robolectric.buildActivity((Class<T>) resolve(intent), intent).setup().get();
    }

    @Test
    public void menuLinkOpensThePageAndPynooLinksGoToTheirScreens() throws Exception {
        String page = "http://127.0.0.1:" + PORT + "/ad/1.html";
        WebViewActivity activity = open(page);
        WebView webView = (WebView) activity.findViewById(R.id.webColumn);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        String other = "http://127.0.0.1:" + PORT + "/ad/2.html";
        // Another http page is overridden (the method returns true) and loaded into the same
        // `WebView` instead of leaving the screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, other));
        assertEquals(other, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "pynoo://friendteam?tab=1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("pynoo://friendteam?tab=1"), next.getData());
        assertEquals(FriendTeamActionActivity.class, resolve(next));
    }

    @Test
    public void pynooLinkCarriesThePageAndItsTitle() throws Exception {
        String page = "http://127.0.0.1:" + PORT + "/ad/1.html?title=" + Uri.encode("春季活动");
        // The page URL goes in encoded as the `query` parameter. The screen loads it decoded and
        // takes the action-bar title from the page's own `title` parameter.
        WebViewActivity activity = open("pynoo://webview?query=" + Uri.encode(page));
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.webColumn)).getLastLoadedUrl());
        assertEquals("春季活动", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void gamePageOpensAndHandsWeiboTheRegistrationLink() throws Exception {
        MegagameActivity activity = open("pynoo://megagame");
        WebView webView = (WebView) activity.findViewById(R.id.wvMainForSignP);
        assertEquals("http://megagame.example/index.php/login/mobile?", shadowOf(webView).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.title_megagame_share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView);
        // Position 2 is the third cell of the share grid. The click must produce a Weibo share
        // intent carrying the registration URL built from member id 42.
        grid.performItemClick(null, 2, 3);

        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareToWeiboActivity.class.getName(), weibo.getComponent().getClassName());
        ShareParams params = (ShareParams) weibo.getSerializableExtra("shareParams");
        assertEquals("http://megagame.example/index.php/reg?mid=42", params.shareURL);
        assertEquals(3, params.shareTo);
    }

    @Test
    public void gamePageDropsItsWaitDialogOnceLoaded() throws Exception {
        MegagameActivity activity = open("pynoo://megagame");
        WebView webView = (WebView) activity.findViewById(R.id.wvMainForSignP);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The wait dialog shown on open is dismissed only by `onPageFinished`, which is called by
        // hand here with the URL that was loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertFalse(wait.isShowing());
    }

    @Test
    public void loanLinkOpensThePageWithTheMember() throws Exception {
        String page = "http://127.0.0.1:" + PORT + "/loan/index.html";
        LoanActivity activity = open("pynoo://loanWap?" + page);
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The member's id and session come after the page URL as `?member_id=42&session_id=s1`.
        // The page part is taken verbatim from whatever follows `loanWap?`.
        assertEquals(page + "?member_id=42&session_id=s1", shadowOf(webView).getLastLoadedUrl());
    }
}
