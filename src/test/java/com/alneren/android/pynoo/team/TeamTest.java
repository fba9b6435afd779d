package com.alneren.android.pynoo.team;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareFragment;
import com.alneren.android.pynoo.controllers.workbench.friend.FriendTeamActionActivity;
import com.alneren.android.pynoo.controllers.workbench.friend.FriendTeamFragment;
import com.alneren.android.pynoo.controllers.workbench.friend.InviteRegisterActivity;
import com.alneren.android.pynoo.controllers.workbench.friend.MyTeamFragment;
import com.alneren.android.pynoo.controllers.workbench.products.PreviewActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.utils.Pref;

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
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My team, the parent shop and invitations, opened as the workbench menu opens them. */
public class TeamTest extends BackendTest {

    @Before
    public void signIn() {
        // Sets the shared Member instance by hand, so each test starts signed in without a login
        // request.
        Member member = new Member();
        member.memberId = 42;
        member.sessionId = "s1";
        member.username = "小王";
        Member.mInstance = member;
    }

    /** Opens the link as SystemUtil.UrlJump does, through the manifest's intent-filter. */
    private FriendTeamActionActivity openTeam(String link) {
        // The link must resolve to FriendTeamActionActivity by the manifest's intent-filter, or
        // the assertion below fails before the activity is built.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Intent resolution for an activity only matches filters that declare the default
        // category, so it is added here.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(FriendTeamActionActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(FriendTeamActionActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type that the activity's fragment manager holds, and
        // throws an AssertionError if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Callable<Boolean> rows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stays false while no adapter is set, so a wait for 0 rows cannot pass before the
                // list is loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    private static GridView shareGrid(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // Looks only among the host fragment's child fragments, where the share panel is
            // added.
            if (f instanceof ShareFragment) return (GridView) f.getView().findViewById(R.id.gridView);
        }
        throw new AssertionError("no share panel");
    }

    @Test
    public void myTeamListsCancelsAndShares() throws Exception {
        reply("ApiFriendTeam/getChildrenShops", "{\"children_shops\":["
                + "{\"shop_id\":\"11\",\"shop_name\":\"甲店\",\"shop_logo\":\"\",\"shop_sale_money\":\"12.00\"},"
                + "{\"shop_id\":\"12\",\"shop_name\":\"乙店\",\"shop_logo\":\"\",\"shop_sale_money\":\"3.50\"}]}");
        // A parent shop reply of "null" means there is no parent shop.
        reply("ApiFriendTeam/getParentShop", "null");
        reply("ApiFriendTeam/cancelChildShop", "{}");
        FriendTeamActionActivity activity = openTeam("pynoo://friendteam?tab=0");
        MyTeamFragment myTeam = fragment(activity, MyTeamFragment.class);
        ListView list = (ListView) myTeam.getView().findViewById(R.id.myTeamList);
        waitUntil(rows(list, 2));

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager_for_friend_main)).getCurrentItem());
        // The team code shown is the signed-in member's id.
        assertEquals("42", ((TextView) myTeam.getView().findViewById(R.id.tvCodeForMyTeam)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        // The sale money is shown with a ¥ prefix added to the reply's string.
        assertEquals("¥12.00", ((TextView) row.findViewById(R.id.shopMoneyForMyFriendTeam)).getText().toString());
        row.findViewById(R.id.bntCancelForMyFriendTeam).performClick();
        waitUntil(rows(list, 1));
        // The cancel call sends the child shop id in a JSON body, and the row goes from the list
        // without a reload.
        assertTrue(server.requests().toString().contains("\"child_shop_id\":\"11\""));
        assertEquals("乙店", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.shopNameForMyFriendTeam)).getText().toString());

        // Places a copy of a stub PNG under data as img/logo.png@!small before the logo path is
        // set to img/logo.png on the local server.
        File logo = new File(data, "img/logo.png@!small");
        logo.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/backend/data/img/shop_head.png"), logo.toPath());
        Shop.getInstance(activity).shopLogoPath = "http://127.0.0.1:" + PORT + "/img/logo.png";
        GridView grid = shareGrid(myTeam);
        assertEquals(5, grid.getAdapter().getCount());
        // Position 0 of the five share targets is WeChat, whose last share parameters are read
        // below.
        grid.performItemClick(null, 0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "分享完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Platform.ShareParams sp = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        // The shared link is the friend shop share URL followed by member id 42 and a link_id
        // parameter, and the text carries the id in brackets.
        assertTrue(sp.getUrl(), sp.getUrl().startsWith(activity.getString(R.string.share_url_friend_shop) + "42&link_id="));
        assertTrue(sp.getText().contains("[42]"));
    }

    @Test
    public void myTeamViewMadeAgainListsEachShopOnce() throws Exception {
        reply("ApiFriendTeam/getChildrenShops", "{\"children_shops\":[{\"shop_id\":\"11\",\"shop_name\":\"甲店\"},"
                + "{\"shop_id\":\"12\",\"shop_name\":\"乙店\"}]}");
        reply("ApiFriendTeam/getParentShop", "null");
        FriendTeamActionActivity activity = openTeam("pynoo://friendteam?tab=0");
        MyTeamFragment myTeam = fragment(activity, MyTeamFragment.class);
        waitUntil(rows((ListView) myTeam.getView().findViewById(R.id.myTeamList), 2));

        // As the pager does for a page it lets go of and takes back: the view is made again, the fragment stays.
        activity.getSupportFragmentManager().beginTransaction().detach(myTeam).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(myTeam).commitNow();
        settle();
        ListView list = (ListView) myTeam.getView().findViewById(R.id.myTeamList);
        assertTrue(rows(list, 2).call());
    }

    @Test
    public void cancellingTheLastShopHidesTheTeamAndFailuresAreShown() throws Exception {
        reply("ApiFriendTeam/getChildrenShops", "{\"children_shops\":[{\"shop_id\":\"11\",\"shop_name\":\"甲店\"}]}");
        reply("ApiFriendTeam/getParentShop", "null");
        // With no tab parameter the pager stays on page 0, my team.
        FriendTeamActionActivity activity = openTeam("pynoo://friendteam");
        MyTeamFragment myTeam = fragment(activity, MyTeamFragment.class);
        ListView list = (ListView) myTeam.getView().findViewById(R.id.myTeamList);
        waitUntil(rows(list, 1));
        View section = myTeam.getView().findViewById(R.id.linearMyTeam);
        assertEquals(View.VISIBLE, section.getVisibility());

        // A failed cancel keeps the row and shows the server's text in a dialog.
        replyFailure("ApiFriendTeam/cancelChildShop", "不能取消");
        list.getAdapter().getView(0, null, list).findViewById(R.id.bntCancelForMyFriendTeam).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("不能取消", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        reply("ApiFriendTeam/cancelChildShop", "{}");
        list.getAdapter().getView(0, null, list).findViewById(R.id.bntCancelForMyFriendTeam).performClick();
        waitUntil(rows(list, 0));
        // Removing the last child shop hides the whole my team section.
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void parentShopIsBoundByTheLinkCodeAndCancelled() throws Exception {
        reply("ApiFriendTeam/getChildrenShops", "{\"children_shops\":[]}");
        reply("ApiFriendTeam/getParentShop", "null");
        // tab=1 opens the parent shop page, and code fills in the invite code field.
        FriendTeamActionActivity activity = openTeam("pynoo://friendteam?tab=1&code=8866");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_for_friend_main)).getCurrentItem());
        FriendTeamFragment parent = fragment(activity, FriendTeamFragment.class);
        settle();
        View block = parent.getView().findViewById(R.id.linearShowParent);
        // The parent block stays hidden while no parent shop is set.
        assertEquals(View.GONE, block.getVisibility());
        assertEquals("8866", ((EditText) parent.getView().findViewById(R.id.etCodeForFriendTeam)).getText().toString());

        reply("ApiFriendTeam/addParentShop", "{}");
        // Set before the commit, so the reload after binding returns the parent shop.
        reply("ApiFriendTeam/getParentShop", "{\"shop_id\":\"7\",\"shop_name\":\"上家店\",\"shop_logo\":\"\"}");
        parent.getView().findViewById(R.id.tvCommitForFriendTeam).performClick();
        final ListView list = (ListView) parent.getView().findViewById(R.id.lvForFriendTeam);
        waitUntil(rows(list, 1));
        // The code is sent as invite_code in a JSON body.
        assertTrue(server.requests().toString().contains("\"invite_code\":\"8866\""));
        assertEquals(View.VISIBLE, block.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("上家店", ((TextView) row.findViewById(R.id.shopNameForFriendTeam)).getText().toString());

        reply("ApiFriendTeam/cancelParentShop", "{}");
        row.findViewById(R.id.bntCancelForFriendTeam).performClick();
        // After the cancel the block is hidden again.
        settle();
        assertTrue(server.requests().toString().contains("ApiFriendTeam/cancelParentShop"));
        assertEquals(View.GONE, block.getVisibility());
    }

    @Test
    public void onlyRoleOneMayInvite() throws Exception {
        reply("ApiFriendTeam/getChildrenShops", "{\"children_shops\":[]}");
        reply("ApiFriendTeam/getParentShop", "null");
        FriendTeamActionActivity plain = openTeam("pynoo://friendteam");
        // With no member_role saved the invite menu item is not added.
        assertNull(shadowOf(plain).getOptionsMenu().findItem(R.id.invite_for_friend));

        // Only role "1" shows the invite item, which opens the invite screen.
        Pref.saveString("member_role", "1", RuntimeEnvironment.getApplication());
        FriendTeamActionActivity owner = openTeam("pynoo://friendteam");
        shadowOf(owner).clickMenuItem(R.id.invite_for_friend);
        assertEquals(InviteRegisterActivity.class.getName(),
                shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteListsFriendsAndSharesTheInviteLink() throws Exception {
        // The first friend has opened a shop and has a shop URL; the second has not.
        reply("ApiFriendTeam/getInviteFriend", "{\"invite_register_url\":\"http://127.0.0.1:" + PORT + "/reg?c=42\",\"friends\":["
                + "{\"mobile\":\"13800000001\",\"register_time\":\"1500000000\",\"is_dredge_shop\":\"1\",\"shop_logo\":\"\",\"shop_url\":\"http://127.0.0.1:" + PORT + "/shop/5\"},"
                + "{\"mobile\":\"13800000002\",\"register_time\":\"1500000000\",\"is_dredge_shop\":\"0\"}]}");
        InviteRegisterActivity activity = Robolectric.buildActivity(InviteRegisterActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.invite_friend_teamList);
        waitUntil(rows(list, 2));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmptyForInvite).getVisibility());

        View opened = list.getAdapter().getView(0, null, list);
        assertEquals("13800000001", ((TextView) opened.findViewById(R.id.tvMobileForInvite)).getText().toString());
        // Tapping a friend who has a shop opens the preview with that shop's URL.
        opened.findViewById(R.id.linearForInvite).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + PORT + "/shop/5", preview.getStringExtra("url"));
        View notOpened = list.getAdapter().getView(1, null, list);
        // A friend without a shop shows a shop state label.
        assertEquals(View.VISIBLE, notOpened.findViewById(R.id.tvShopStateForInvite).getVisibility());

        GridView grid = (GridView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.share_invite_friend_container).getView().findViewById(R.id.gridView);
        // Position 4 of the share panel is SMS, which starts a SENDTO intent instead of going
        // through a platform.
        grid.performItemClick(null, 4, 1006);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS text starts with the member's name and ends with the invite register URL from
        // the reply.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("小王")
                && sms.getStringExtra("sms_body").endsWith("/reg?c=42"));

    }

    @Test
    public void inviteWithoutFriendsShowsTheEmptyText() throws Exception {
        // A reply with no friends array shows the empty text.
        reply("ApiFriendTeam/getInviteFriend", "{\"invite_register_url\":\"http://h/reg\"}");
        InviteRegisterActivity activity = Robolectric.buildActivity(InviteRegisterActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmptyForInvite).getVisibility());

        reply("ApiFriendTeam/getInviteFriend", "{}");
        // A reply with neither friends nor URL must still leave no dialog showing once it has been
        // handled.
        Robolectric.buildActivity(InviteRegisterActivity.class).setup();
        settle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
