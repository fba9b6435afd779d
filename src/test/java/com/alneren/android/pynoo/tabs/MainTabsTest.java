/*
 * Drives MainTabActivity under Robolectric and checks each of its tabs against canned backend
 * replies: the workbench, message, source centre, cart and user centre screens, the tab badges,
 * link handling and logout. Every test queues its replies with reply before calling open, because
 * the tabs start their requests while the activity is being set up. A tab's fragment is then
 * reached through show and root, and waitUntil polls until the asynchronous data has reached the
 * views. The helpers layout and row force a measure and layout pass so that adapter-backed
 * children and view holders exist before a test reads or clicks them.
 */
package com.alneren.android.pynoo.tabs;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.MainTabActivity;
import com.alneren.android.pynoo.models.Member;

import android.widget.TabHost;

import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.viewholder.AdsHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleOneHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleSupportHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleTitleHolder;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.controllers.MainActivity;
import com.alneren.android.pynoo.controllers.WebViewActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

public class MainTabsTest extends BackendTest {

    /**
     * Shop reply shared by the workbench and user centre tests. Its one entry carries the shop
     * name that both screens are expected to display.
     */
    static final String SHOP = "[{\"shop_name\":\"小王的店\",\"shoppic\":\"\",\"url_name\":\"xw\"}]";

    private MainTabActivity open() {
        // setup() runs the activity through create, start, resume and visible, so its views and
        // the first tab exist when this returns.
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    private View root(MainTabActivity a, int titleId) {
        // Tab fragments are found by the tab's title string used as the tag. The result is null
        // until the tab has been shown, so callers run show first.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(a.getString(titleId));
        return f == null ? null : f.getView();
    }

    /**
     * Without an explicit measure and layout at a fixed 1080 by 1920 size, GridView and ViewPager
     * create no child views, and getChildAt would return null.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void workbenchShowsShopHeaderAndMenuGrid() throws Exception {
        // The username goes on the Member singleton before open, because the workbench reads it
        // while building its header into tvAccountName.
        Member.getInstance(RuntimeEnvironment.getApplication()).username = "13900000000";
        reply("ApiShopBase/doViewShopBase", SHOP);
        reply("ApiPublic/WorkspaceData", "{\"menus\":[{\"title\":\"订单管理\",\"subtitle\":\"今日2单\",\"image\":\"\",\"actions\":\"pynoo://orders\"},"
                + "{\"title\":\"我的钱包\",\"image\":\"\",\"actions\":\"pynoo://wallet\"}],\"footer_banners\":[]}");
        final MainTabActivity a = open();
        waitUntil(() -> {
            View ws = a.findViewById(R.id.tvShopName);
            return ws != null && "小王的店".equals(((TextView) ws).getText().toString());
        });
        assertEquals("13900000000", ((TextView) a.findViewById(R.id.tvAccountName)).getText().toString());
        final GridView grid = (GridView) a.findViewById(R.id.gridViewForWorkCategory);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        layout(a.getWindow().getDecorView());
        assertEquals("订单管理", ((TextView) grid.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // footer_banners is empty in this reply, so the banner strip stays GONE.
        // menuEntryAndAdOpenTheirLinks checks the opposite case.
        assertEquals(View.GONE, a.findViewById(R.id.linearForWBCategory).getVisibility());
    }

    private static View row(RecyclerView rv, int position) {
        // A 4000-pixel height lets several rows be laid out at once. findViewByPosition returns
        // null for any position that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private void show(MainTabActivity a, int index) throws Exception {
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        settle();
    }

    /** The badge of a tab, as MainTabActivity registers it under the tab's title. */
    private View tabBadge(MainTabActivity a, int titleId) {
        // Constants.tabTag is a static map from a tab's title to its badge view, and the cast
        // assumes that each entry is a View.
        return (View) Constants.tabTag.get(a.getString(titleId));
    }

    @Test
    public void messageTabShowsCategoriesWithCountsAndBadge() throws Exception {
        reply("ApiMessage/getMessageTotal", "[{\"type\":\"1\",\"count\":\"2\",\"desc\":\"新订单\",\"time\":\"\"},"
                + "{\"type\":\"3\",\"count\":\"1\",\"desc\":\"\",\"time\":\"\"},{\"type\":\"2\",\"count\":\"0\",\"desc\":\"\",\"time\":\"\"}]");
        MainTabActivity a = open();
        show(a, 1);
        final UltimateRecyclerView list = (UltimateRecyclerView) root(a, R.string.message).findViewById(R.id.ultimate_recycler_view);
        // The badge is expected to show the sum of the three counts, 2 + 1 + 0 = 3.
        waitUntil(() -> "3".equals(((TextView) tabBadge(a, R.string.message)).getText().toString()));
        assertEquals(View.VISIBLE, tabBadge(a, R.string.message).getVisibility());
        // The adapter holds five rows even though only three message types come back.
        assertEquals(5, list.mRecyclerView.getAdapter().getItemCount());
        View business = row(list.mRecyclerView, 0);
        assertEquals("交易消息", ((TextView) business.findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) business.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("新订单", ((TextView) business.findViewById(R.id.detail)).getText().toString());
        // Position 4 carries type 3's count of 1. Because that entry's desc is empty, its detail
        // line is expected to fall back to text_not_new_message.
        View system = row(list.mRecyclerView, 4);
        assertEquals("1", ((TextView) system.findViewById(R.id.tvCount)).getText().toString());
        assertEquals(a.getString(R.string.text_not_new_message), ((TextView) system.findViewById(R.id.detail)).getText().toString());
        // The row at position 3 hides its count view entirely rather than showing a zero.
        assertEquals(View.GONE, row(list.mRecyclerView, 3).findViewById(R.id.tvCount).getVisibility());
    }

    @Test
    public void sourceCentreShowsBannerTitleAndSectionRows() throws Exception {
        reply("ApiProductCenter/getProductCenterHome", "{\"product_center\":{\"banner\":[{\"pic\":\"\",\"url_scheme\":\"pynoo://a\"},{\"pic\":\"\",\"url_scheme\":\"pynoo://b\"}],"
                + "\"sections\":[{\"show_pic\":\"1\",\"pic\":\"\",\"section\":[{\"style_id\":1,\"content\":[{\"pic\":\"\",\"url_scheme\":\"pynoo://g1\"}]}]},"
                + "{\"show_pic\":\"0\",\"section\":[{\"style_id\":0,\"content\":[{\"pic\":\"\",\"url_scheme\":\"pynoo://g2\"},{\"pic\":\"\",\"url_scheme\":\"pynoo://g3\"}]}]}]}}");
        MainTabActivity a = open();
        show(a, 2);
        final ICRecyclerView list = (ICRecyclerView) root(a, R.string.source_center).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() >= 4);
        // The returned row is not used. The call only lays the list out so that
        // findViewHolderForAdapterPosition can return holders.
        row(list, 0);
        // Expected order: position 0 is the banner, 1 is the title of the first section (its
        // show_pic is "1"), 2 is that section's style_id 1 block, and 3 is the second section's
        // style_id 0 block. The second section has no title row because its show_pic is "0".
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof AdsHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof GoodsCenterStyleTitleHolder);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof GoodsCenterStyleOneHolder);
        GoodsCenterStyleSupportHolder support = (GoodsCenterStyleSupportHolder) list.findViewHolderForAdapterPosition(3);
        // The support holder's grid holds one cell per content entry of the style_id 0 section,
        // which has two.
        assertEquals(2, support.gridView.getAdapter().getCount());
        AdsHolder ads = (AdsHolder) list.findViewHolderForAdapterPosition(0);
        // The assertion expects 3 pages even though the reply has two banner entries.
        assertEquals(3, ads.viewPager.getAdapter().getCount());
    }

    @Test
    public void cartTabShowsStoreAndGoodsRowsAndTotalOfTheSelection() throws Exception {
        reply("ApiCarts/carts", "{\"stores\":[{\"store_name\":\"甲店\",\"items\":[{\"cart_id\":\"1\",\"name\":\"茶\",\"price\":12.5,\"num\":2},"
                + "{\"cart_id\":\"2\",\"name\":\"杯\",\"price\":3,\"num\":1}]},{\"store_name\":\"乙店\",\"items\":[{\"cart_id\":\"3\",\"name\":\"壶\",\"price\":10,\"num\":1}]}]}");
        MainTabActivity a = open();
        show(a, 3);
        View cart = root(a, R.string.cart);
        final ICRecyclerView list = (ICRecyclerView) cart.findViewById(R.id.recycler_view);
        // Five rows are expected: a store header, its two items, then the second store's header
        // and its one item.
        waitUntil(() -> list.getAdapter().getItemCount() >= 5);
        assertEquals("店铺：甲店", ((TextView) row(list, 0).findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("x2", ((TextView) row(list, 1).findViewById(R.id.edtNum)).getText().toString());
        assertEquals("¥12.50", ((TextView) row(list, 1).findViewById(R.id.tvPrice)).getText().toString());
        // Ticking the first item selects only the first item's line, so the total is 12.50 × 2 =
        // 25.00.
        row(list, 1).findViewById(R.id.cbxSingleCheck).performClick();
        assertEquals("¥25.00", ((TextView) cart.findViewById(R.id.tvAllPrice)).getText().toString());
        cart.findViewById(R.id.cbxAll).performClick();
        // Select-all adds 25.00 + 3 × 1 + 10 × 1 = 38.00.
        assertEquals("¥38.00", ((TextView) cart.findViewById(R.id.tvAllPrice)).getText().toString());
        // The button counts the three selected lines, not the four units.
        assertEquals("结算(3)", ((TextView) cart.findViewById(R.id.tvStatement)).getText().toString());
    }

    @Test
    public void userCentreShowsShopNameAndOrderCounts() throws Exception {
        Member.getInstance(RuntimeEnvironment.getApplication()).username = "13900000000";
        reply("ApiShopBase/doViewShopBase", SHOP);
        reply("ApiPurchase/getPurchaseCount", "[{\"wait_pay\":\"1\",\"wait_ship\":\"12\",\"wait_delivery\":\"0\",\"is_refund\":\"0\",\"is_close\":\"3\"}]");
        final MainTabActivity a = open();
        show(a, 4);
        final View uc = root(a, R.string.user_center);
        // Shop data and order counts arrive by separate requests, so the test waits for each one
        // separately.
        waitUntil(() -> ((TextView) uc.findViewById(R.id.tvCountSent)).getText().length() > 0);
        waitUntil(() -> ((TextView) uc.findViewById(R.id.tvShopName)).getText().length() > 0);
        // The shop name and the username are joined with a newline in a single TextView.
        assertEquals("小王的店\n13900000000", ((TextView) uc.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("1", ((TextView) uc.findViewById(R.id.tvCountWaiting)).getText().toString());
        assertEquals("12", ((TextView) uc.findViewById(R.id.tvCountSent)).getText().toString());
        // wait_delivery is "0", and that counter is hidden rather than showing zero.
        assertEquals(View.GONE, uc.findViewById(R.id.tvCountWaitCollect).getVisibility());
        // Back to the first tab: the workbench is shown again.
        show(a, 0);
        assertTrue(root(a, R.string.workbench).isShown());
    }

    @Test
    public void aShopWithoutAHeadPictureShowsInTheWorkbenchAndTheUserCentre() throws Exception {
        // This reply omits the shoppic key entirely. The test only needs the shop name to reach
        // both screens without the picture.
        reply("ApiShopBase/doViewShopBase", "[{\"shop_name\":\"小王的店\",\"url_name\":\"xw\"}]");
        final MainTabActivity a = open();
        waitUntil(() -> a.findViewById(R.id.tvShopName) != null
                && "小王的店".equals(((TextView) a.findViewById(R.id.tvShopName)).getText().toString()));
        show(a, 4);
        final View uc = root(a, R.string.user_center);
        waitUntil(() -> ((TextView) uc.findViewById(R.id.tvShopName)).getText().toString().startsWith("小王的店"));
    }

    @Test
    public void badgesFollowSetTabBadge() throws Exception {
        MainTabActivity a = open();
        HashMap<String, String> badges = new HashMap<>();
        badges.put(a.getString(R.string.message), "0");
        badges.put(a.getString(R.string.user_center), "2");
        // Each key is a tab title and each value is a badge count as a string.
        a.setTabBadge(badges);
        // A count of "0" hides the badge.
        assertEquals(View.GONE, tabBadge(a, R.string.message).getVisibility());
        TextView user = (TextView) tabBadge(a, R.string.user_center);
        assertEquals(View.VISIBLE, user.getVisibility());
        // The user centre badge becomes visible with "2" but shows no text.
        assertEquals("", user.getText().toString());
        badges.put(a.getString(R.string.message), "4");
        // The same map is passed again with message changed to "4", which shows that a later call
        // updates a badge that was hidden earlier.
        a.setTabBadge(badges);
        assertEquals(View.VISIBLE, tabBadge(a, R.string.message).getVisibility());
        assertEquals("4", ((TextView) tabBadge(a, R.string.message)).getText().toString());
    }

    @Test
    public void menuEntryAndAdOpenTheirLinks() throws Exception {
        reply("ApiPublic/WorkspaceData", "{\"menus\":[{\"title\":\"订单管理\",\"image\":\"\",\"actions\":\"pynoo://orders\"}],"
                + "\"footer_banners\":[{\"image\":\"\",\"actions\":\"http://127.0.0.1/ad.html\"}]}");
        final MainTabActivity a = open();
        final GridView grid = (GridView) a.findViewById(R.id.gridViewForWorkCategory);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        layout(a.getWindow().getDecorView());
        // The grid has children only after the layout above. Position 0 is the single menu entry.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // getNextStartedActivity removes intents in the order they were started, so this call
        // takes the menu intent and the later call takes the ad intent.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("pynoo://orders", started.getDataString());
        // The menu action is sent as an implicit ACTION_VIEW intent with the default category,
        // which lets an intent-filter in the manifest resolve the custom-scheme link.
        assertTrue(started.hasCategory(Intent.CATEGORY_DEFAULT));

        // The strip is shown here because footer_banners has one entry.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearForWBCategory).getVisibility());
        ViewPager ads = (ViewPager) a.findViewById(R.id.adViewPager);
        layout(a.getWindow().getDecorView());
        ads.getChildAt(0).performClick();
        started = shadowOf(a).getNextStartedActivity();
        // An http action from the ad is not sent as an implicit intent. It opens WebViewActivity
        // with the address in the "link" extra.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/ad.html", started.getStringExtra("link"));
    }

    @Test
    public void logoutFromUserCentreReturnsToMainActivity() throws Exception {
        // Auto-login and the session id are set before open, so the test can prove that logout
        // clears both.
        Member.getInstance(RuntimeEnvironment.getApplication()).setAutoLogin(RuntimeEnvironment.getApplication(), true);
        Member.getInstance(RuntimeEnvironment.getApplication()).sessionId = "s-1";
        MainTabActivity a = open();
        show(a, 4);
        root(a, R.string.user_center).findViewById(R.id.tvUnLogin).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The MainActivity intent must carry FLAG_ACTIVITY_CLEAR_TOP, and the tab activity must
        // finish itself.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        assertFalse(Member.getInstance(RuntimeEnvironment.getApplication()).isAutoLogin(RuntimeEnvironment.getApplication()));
        assertEquals("", Member.getInstance(RuntimeEnvironment.getApplication()).sessionId);
    }
}
