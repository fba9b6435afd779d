/*
 * Exercises sharing as the screens use it: the share panel opened from a web page or the top-up
 * screen, ShareManager called directly, and the Weibo editing screen. A member with id 42 is
 * installed before every test, so the link_id that sharing appends can be matched as ten digits
 * followed by that id. Results are read from the last share params each ShareSDK platform kept,
 * from the toast shown when a share ends and from the recorded requests. Shares finish
 * asynchronously, hence waitUntil on toastShown.
 */
package com.alneren.android.pynoo.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.RechargeMainActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Stores;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel, ShareManager and the Weibo screen, as the screens use them. */
public class ShareTest extends BackendTest {

    /**
     * Runs before each test so that every share sees the same member id, 42, in its link_id.
     */
    @Before
    public void signIn() {
        Member member = new Member();
        member.memberId = 42;
        member.sessionId = "s1";
        // The member is set through the static instance field rather than a login flow.
        Member.mInstance = member;
    }

    /**
     * Opens the web-view screen as a store page. The bar_title extra becomes the share title, the
     * store's name becomes the share text, and goodsPic, when given, is the image to fetch.
     */
    private WebViewActivity openStorePage(String goodsPic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("link", "http://127.0.0.1:" + PORT + "/store.html");
        intent.putExtra("bar_title", "春季上新");
        intent.putExtra("isActivity", true);
        intent.putExtra("id", "9");
        intent.putExtra("goodsPic", goodsPic);
        Stores store = new Stores();
        store.setStore_name("好店");
        intent.putExtra("store", store);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Opens the panel through the page's share menu and picks the item at that place of the first row. */
    private PopupWindow pick(Activity activity, int menuId, int gridId, int position) {
        shadowOf(activity).clickMenuItem(menuId);
        // The panel is taken from the application shadow's latest popup, since the menu click
        // opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(gridId);
        // The item view is passed as null, so this relies on the panel's listener using only the
        // position and id.
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        return popup;
    }

    /**
     * True once any toast has been shown; the screens toast when a share succeeds or fails.
     */
    private Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    @Test
    public void webPageSharesToWechatWithLinkId() throws Exception {
        WebViewActivity activity = openStorePage(null);
        // Kept so the test can prove the platform received new params, not a value left over from
        // an earlier test.
        Platform.ShareParams before = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        PopupWindow popup = pick(activity, R.id.action_share_web, R.id.gridView, 0);

        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView);
        // The first row offers five platforms.
        assertEquals(5, grid.getAdapter().getCount());
        waitUntil(toastShown());
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        Platform.ShareParams sp = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertTrue(sp != before);
        assertEquals("春季上新", sp.getTitle());
        assertEquals("好店", sp.getText());
        // The URL is the page link with ?link_id= followed by ten digits and the member id 42, and
        // the title link equals it.
        assertTrue(sp.getUrl(), sp.getUrl().matches("http://127\\.0\\.0\\.1:\\d+/store\\.html\\?link_id=\\d{10}42"));
        assertEquals(sp.getUrl(), sp.getTitleUrl());
        // The panel closes after the share.
        assertFalse(popup.isShowing());
    }

    @Test
    public void sharedImageIsFetchedSmallAndHandedOverAsFile() throws Exception {
        // The stub data holds the small variant while the page names the big one, so the share
        // must swap the suffix to @!small before fetching.
        File img = new File(data, "img/g.png@!small");
        img.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/backend/data/img/goods1.png"), img.toPath());
        WebViewActivity activity = openStorePage("http://127.0.0.1:" + PORT + "/img/g.png@!big");
        // Position 1 of the first row shares to WeChat Moments.
        pick(activity, R.id.action_share_web, R.id.gridView, 1);

        waitUntil(toastShown());
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().toString(), server.requests().toString().contains("GET /img/g.png@!small"));
        Platform.ShareParams sp = ShareSDK.getPlatform(WechatMoments.NAME).getLastShareParams();
        // Moments folds the text into the title and is handed the image as a file.
        assertEquals("【春季上新】好店", sp.getTitle());
        assertNull(sp.getText());
        // The image reaches the platform as a path to a local file that exists.
        assertTrue(new File(sp.getFilePath()).isFile());
    }

    @Test
    public void imageThatCannotBeFetchedFailsTheShare() throws Exception {
        // Nothing listens on port 1, so the image cannot be fetched.
        WebViewActivity activity = openStorePage("http://127.0.0.1:1/none.png");
        PopupWindow popup = pick(activity, R.id.action_share_web, R.id.gridView, 0);

        waitUntil(toastShown());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The panel closes even when the share fails.
        assertFalse(popup.isShowing());
    }

    @Test
    public void linkWithFillmobileIsSharedWithoutLinkId() throws Exception {
        Activity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("link", "http://127.0.0.1:" + PORT + "/a")).setup().get();
        ShareParams params = new ShareParams();
        params.shareURL = "http://h/fillmobile?x=1";
        params.title = "t";
        params.content = "c";
        // shareTo 5 routes the share to the QQ platform, read back at the end.
        params.shareTo = 5;
        // An array lets the anonymous callback write the result code.
        final int[] code = {-1};
        ShareManager.getInstance().share(activity, params, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int c, Integer errCode, String msg) {
                code[0] = c;
            }
        });
        // Idling the main looper delivers the callback before the result is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, code[0]);
        // A link containing fillmobile is shared unchanged, without link_id, although a linkId is
        // still generated from the member id.
        assertEquals("http://h/fillmobile?x=1", ShareSDK.getPlatform("QQ").getLastShareParams().getUrl());
        assertTrue(params.linkId.endsWith("42"));
        // When the link already has a query, link_id is joined with &: p?x=1 and 7 give
        // p?x=1&link_id=7.
        assertEquals("http://h/p?x=1&link_id=7", ShareManager.generateShareLinkURL("http://h/p?x=1", "7"));
    }

    /**
     * Opens the Weibo screen with shareTo 3 and the parameters passed in the shareParams extra,
     * then idles so the screen finishes filling in.
     */
    private ShareToWeiboActivity openWeibo() {
        ShareParams params = new ShareParams();
        params.title = "开店大赛";
        params.content = "快来参加";
        params.shareURL = "http://127.0.0.1:" + PORT + "/game";
        params.shareTo = 3;
        params.shareType = 2;
        params.shareInfo = "7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareToWeiboActivity.class);
        intent.putExtra("shareParams", params);
        ShareToWeiboActivity activity = Robolectric.buildActivity(ShareToWeiboActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void weiboPostsTheEditedText() throws Exception {
        ShareToWeiboActivity activity = openWeibo();
        EditText editText = (EditText) activity.findViewById(R.id.editText);
        // The editor starts with the title and content joined by one space.
        assertEquals("开店大赛 快来参加", editText.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvNickNameShareWeibo)).getText().toString().startsWith("分享至："));

        // Leading and trailing spaces are added to show that they are trimmed before posting.
        editText.setText(" 我报名了 ");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // A posted share finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Platform.ShareParams sp = ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams();
        assertEquals("我报名了", sp.getText());
        // No image URL is passed for this share.
        assertNull(sp.getImageUrl());
        String log = server.requests().toString();
        // The share is also recorded through saveShareInfo with share_to 3.
        assertTrue(log, log.contains("ApiPublic/saveShareInfo") && log.contains("\"share_to\":3"));
    }

    @Test
    public void weiboRefusesEmptyText() throws Exception {
        ShareToWeiboActivity activity = openWeibo();
        // Kept to show that nothing new reaches Weibo.
        Platform.ShareParams before = ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams();
        ((EditText) activity.findViewById(R.id.editText)).setText("");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Empty text raises a dialog instead of posting.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(before, ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams());
        // The screen stays open so the text can be fixed.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rechargePanelSharesToWechatAndCopiesTheLink() throws Exception {
        // The page's share icon is at a fixed outside address: it is put in the image cache, as an earlier share leaves it.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().save(
                "http://hyimage.alneren.com/common/recharge_share_icon.png@!small",
                Files.newInputStream(Paths.get("stubs/backend/data/img/goods1.png")), null);
        // The top-up screen is built without a link; its share menu is enough here.
        RechargeMainActivity activity = Robolectric.buildActivity(RechargeMainActivity.class).setup().get();
        pick(activity, R.id.share_order_list, R.id.gridView, 0);
        waitUntil(toastShown());
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        Platform.ShareParams sp = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        // The shared link puts member_id before link_id.
        assertTrue(sp.getUrl(), sp.getUrl().matches(".*/mobile_recharge\\?member_id=42&link_id=\\d{10}42"));

        // Position 0 of the second row copies the link instead of sharing it.
        pick(activity, R.id.share_order_list, R.id.gridViewOther, 0);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link uses the opposite order to the shared one, with link_id first and
        // member_id last.
        assertTrue(clipboard.getText().toString(),
                clipboard.getText().toString().matches(".*/mobile_recharge\\?link_id=\\d{10}42&member_id=42"));
        assertEquals("商品信息已复制", ShadowToast.getTextOfLatestToast());
    }
}
