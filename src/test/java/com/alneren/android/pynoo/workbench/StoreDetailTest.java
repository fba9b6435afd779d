/*
 * Exercises a chain store's detail screen, and the screens it leads to, against canned backend
 * replies. Each test registers replies per API path with reply or replyFailure before the action
 * that sends the request. It then opens the screen through Routes or a hand-built intent and polls
 * with waitUntil until the asynchronous load shows in the views. Assertions check both what is
 * drawn and the request bodies recorded by server, found with lastRequest. openStore supplies
 * empty defaults for every page the detail screen loads, so a test sets only the replies it cares
 * about. Helpers such as hotGoodsRow, row and firstRow turn adapter output into views that can be
 * read and clicked.
 */
package com.alneren.android.pynoo.workbench;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.CartActivity;
import com.alneren.android.pynoo.controllers.workbench.stores.BrandADFragment;
import com.alneren.android.pynoo.controllers.workbench.stores.BrandAdvertorialFragment;
import com.alneren.android.pynoo.controllers.workbench.stores.BrandHotGoodsFragment;
import com.alneren.android.pynoo.controllers.workbench.stores.BrandListActivity;
import com.alneren.android.pynoo.controllers.workbench.stores.GoodsListActivity;
import com.alneren.android.pynoo.controllers.workbench.stores.StoreGoodsListFragment;
import com.alneren.android.pynoo.controllers.workbench.stores.StoreSearchActivity;
import com.alneren.android.pynoo.controllers.workbench.stores.StoresDetailActivity;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chain store's pages and actions, opened by its link: ads, hot goods, goods, articles, the cart, share, QQ, search. */
public class StoreDetailTest extends BackendTest {

    /**
     * Left without its closing brace so callers can append more fields. openStore adds a
     * contact_qq field and then the brace, while openGoodsList closes it with a bare brace.
     */
    private static final String STORE = "{\"store_id\":\"5\",\"store_name\":\"茶舍\",\"is_join\":\"0\"";
    /**
     * One goods entry, shared by the hot goods and goods list replies. The list replies drop its
     * leading brace with substring(1) and prefix total_count, giving
     * {"total_count":1,"goods":[...]}.
     */
    private static final String GOODS = "{\"goods\":[{\"goods_id\":\"7\",\"product_id\":\"70\",\"goods_name\":\"龙井\","
            + "\"goods_price\":\"20.00\",\"profit\":\"2.00\",\"allow_purchase\":true,\"share_goods_url\":\"http://example.invalid/g7\"}]}";
    /**
     * Reply for getProductByID that openCartPopup needs before the add-to-cart popup can open; its
     * product_id 70 is what the addCart request is later expected to carry.
     */
    private static final String PRODUCT = "[{\"product_id\":\"70\",\"name\":\"龙井\",\"product_pic\":[{\"pic\":\"\"}],"
            + "\"goods\":[{\"goods_id\":\"7\",\"store\":\"5\",\"wholesale_price\":\"18.00\"}]}]";

    /**
     * Scans every recorded request and keeps overwriting the match, so the newest one containing
     * path wins. After a sort click, for example, it returns the re-sent goods list request rather
     * than the first one. Returns null when nothing matched.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /**
     * Leaves a reply the test registered earlier in place, since that reply already exists as path
     * plus .json under data; only unset paths get the default.
     */
    private void replyUnlessSet(String path, String json) throws Exception {
        if (!new File(data, path + ".json").exists()) reply(path, json);
    }

    /** Opens pynoo://store?store_id=5 with the store info plus extra fields; pages that a test has not set get empty data. */
    private FragmentActivity openStore(String extra) throws Exception {
        // Always set here, because the extra fields differ per test. The other pages use
        // replyUnlessSet so that a test's own reply for them survives.
        reply("ApiChainStore/getChainStoreInfo", STORE + extra + "}");
        replyUnlessSet("ApiChainStore/getChainStoreGoodsCategoryList", "{\"categories\":[{\"category_id\":\"3\",\"category_name\":\"绿茶\"}]}");
        replyUnlessSet("ApiChainStore/getChainStoreArticleClassifyList", "{\"categories\":[]}");
        replyUnlessSet("ApiChainStore/getChainStoreArticleList", "{\"articles\":[]}");
        replyUnlessSet("ApiChainStore/getChainStoreHotGoods", "{\"goods\":[]}");
        replyUnlessSet("ApiChainStore/getChainStoreGoodsList", "{\"total_count\":0,\"goods\":[]}");
        // The default cart count is 2, so a test expecting another badge value sets ApiCarts/carts
        // itself first.
        replyUnlessSet("ApiCarts/carts", "{\"total_count\":\"2\"}");
        replyUnlessSet("ApiChainStore/getChainStoreSalesPromotion", "{\"goods\":[]}");
        final FragmentActivity detail = (FragmentActivity) Routes.open("pynoo://store?store_id=5");
        // A tab grid with an adapter marks the screen as built; before that, its pages and
        // fragments may not exist.
        waitUntil(() -> ((GridView) detail.findViewById(R.id.gvTab)).getAdapter() != null);
        settle();
        return detail;
    }

    /**
     * Returns the first attached support fragment of the given type, or null when the pager has
     * not created that page yet. Callers that poll ask again on every check.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Null while the hot goods fragment is absent, which lets hotGoodsRow poll without failing.
     */
    private static ListView hotGoods(FragmentActivity a) {
        BrandHotGoodsFragment f = fragment(a, BrandHotGoodsFragment.class);
        return f == null ? null : (ListView) f.getView().findViewById(R.id.lvHotGoodsForBrandHotGoods);
    }

    /** The first hot goods row, made by the list's own adapter once the goods have arrived. */
    private View hotGoodsRow(FragmentActivity a) throws Exception {
        // Exactly one row is waited for because the hot goods replies used with this helper hold
        // the single GOODS entry. hotGoods is looked up afresh in each check because the fragment
        // may appear during the wait.
        waitUntil(() -> hotGoods(a) != null && hotGoods(a).getAdapter() != null && hotGoods(a).getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter inflate a new row outside the list. Its
        // click listeners are still the adapter's, so tests can tap buttons on it.
        return hotGoods(a).getAdapter().getView(0, null, hotGoods(a));
    }

    /**
     * Measuring and laying out at a fixed 1080 by 1920 makes the layout manager create child
     * views. Without this, findViewByPosition returns null because nothing has been laid out.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the failure dialog ("获取信息失败") that the screens show when a request is refused. */
    private MaterialDialog waitForFailureDialog() throws Exception {
        return waitForFailureDialog("获取信息失败");
    }

    /**
     * Scans all dialogs shown so far on each poll and keeps a showing MaterialDialog whose title
     * equals title. A one-element array carries the match out of the lambda, which cannot assign a
     * local variable.
     */
    private MaterialDialog waitForFailureDialog(String title) throws Exception {
        final MaterialDialog[] found = new MaterialDialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getTitleView() != null
                        && title.equals(String.valueOf(((MaterialDialog) d).getTitleView().getText()))) found[0] = (MaterialDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void homeShowsAdsAndHotGoods() throws Exception {
        // An ad of type 1 with a link is expected to open WebViewActivity, with that link as the
        // link extra, when its page is tapped.
        reply("ApiChainStore/getChainStoreAD", "{\"ads\":[{\"type\":\"1\",\"name\":\"春茶节\",\"link\":\"http://example.invalid/ad\",\"pic\":\"\"}]}");
        reply("ApiChainStore/getChainStoreHotGoods", GOODS);
        // The hot goods reply is set before opening so that openStore keeps it instead of its
        // empty default.
        FragmentActivity detail = openStore("");
        View item = hotGoodsRow(detail);
        assertEquals("龙井", text(item, R.id.tvTitleStoreGoodsListItem));
        assertEquals("¥20.00", text(item, R.id.tvPriceStoreGoodsListItem));
        // The request body is matched as JSON text, so the store id from the link shows up as
        // "store_id":"5".
        assertTrue(lastRequest("getChainStoreHotGoods").contains("\"store_id\":\"5\""));

        ViewPager ads = (ViewPager) fragment(detail, BrandADFragment.class).getView().findViewById(R.id.adViewPager);
        // The ad pager fills asynchronously; one page is expected for the one ad.
        waitUntil(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 1);
        ((View) ads.getAdapter().instantiateItem(ads, 0)).performClick();
        // instantiateItem returns the page view, and clicking it starts the next activity, which
        // Robolectric records instead of launching.
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.invalid/ad", web.getStringExtra("link"));
    }

    @Test
    public void refusedHotGoodsShowAFailureDialog() throws Exception {
        // The refusal's message is not checked here; only the screen's generic failure dialog
        // title is.
        replyFailure("ApiChainStore/getChainStoreHotGoods", "门店已关闭");
        openStore("");
        waitForFailureDialog();
    }

    @Test
    public void goodsByCategoryAreSortedBySales() throws Exception {
        // The goods list reply carries total_count 1 and the single GOODS entry.
        reply("ApiChainStore/getChainStoreGoodsList", "{\"total_count\":1," + GOODS.substring(1));
        FragmentActivity detail = openStore("");
        ((AutoScrollViewPager) detail.findViewById(R.id.autoScrollViewPager)).setCurrentItem(1);
        // Page 1 of the pager holds the goods list fragment, so the fragment is reachable once
        // setCurrentItem(1) has run.
        UltimateRecyclerView list = (UltimateRecyclerView) fragment(detail, StoreGoodsListFragment.class).getView().findViewById(R.id.ultimate_recycler_view);
        // Three conditions are checked: the adapter is set, it has at least one item, and the
        // first row is laid out, since row returns null until layout has produced it.
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 0 && row(list.mRecyclerView, 0) != null);
        assertEquals("龙井", text(row(list.mRecyclerView, 0), R.id.tvTitleStoreGoodsListItem));
        // The sort action is expected to be visible while the goods page is showing.
        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.action_sort).isVisible());

        shadowOf(detail).clickMenuItem(R.id.action_sort);
        // Choosing sales in the sort dialog re-sends the goods list request with order_type 2 and
        // stores 2 in the screen's sort field. Waiting on lastRequest catches the re-sent request,
        // not the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.linearSalesForSortDialog).performClick();
        waitUntil(() -> lastRequest("getChainStoreGoodsList").contains("\"order_type\":2"));
        assertEquals(2, ((StoresDetailActivity) detail).sort);

        detail.findViewById(R.id.linearGoodsClassify).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // One reply category yields two popup rows, with the reply's category at position 1.
        // Tapping it opens GoodsListActivity with category_id 3 as the id extra.
        ListView categories = (ListView) popup.getContentView().findViewById(R.id.lvStoreCategory);
        assertEquals(2, categories.getAdapter().getCount());
        View green = categories.getAdapter().getView(1, null, categories);
        assertEquals("绿茶", text(green, R.id.tvNameStoreCategory));
        green.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
    }

    @Test
    public void categoryGoodsListAsksForItsCategory() throws Exception {
        // openGoodsList supplies the store, category id 3 and title 绿茶 as extras. The screen is
        // expected to ask for category 3 and to show that title in its action bar.
        reply("ApiChainStore/getChainStoreGoodsList", "{\"total_count\":1," + GOODS.substring(1));
        GoodsListActivity screen = openGoodsList();
        UltimateRecyclerView list = (UltimateRecyclerView) screen.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 0 && row(list.mRecyclerView, 0) != null);
        assertTrue(lastRequest("getChainStoreGoodsList").contains("\"category_id\":\"3\""));
        assertEquals("龙井", text(row(list.mRecyclerView, 0), R.id.tvTitleStoreGoodsListItem));
        assertEquals("绿茶", String.valueOf(screen.getSupportActionBar().getTitle()));
        settle();
    }

    @Test
    public void refusedCategoryGoodsShowAFailureDialog() throws Exception {
        // There is no openStore here, so the failure reply reaches only the standalone goods list
        // screen.
        replyFailure("ApiChainStore/getChainStoreGoodsList", "分类已下架");
        openGoodsList();
        waitForFailureDialog();
        settle();
    }

    private GoodsListActivity openGoodsList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        // The store extra is the STORE JSON closed with a brace and parsed by the app's own ICGson
        // into a Stores model.
        intent.putExtra("store", ICGson.getInstance().fromJson(STORE + "}", Stores.class));
        intent.putExtra("id", "3");
        intent.putExtra("title", "绿茶");
        return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
    }

    @Test
    public void articlesPageListsArticlesAndOpensOne() throws Exception {
        // Page 3 is the articles page. Its first load asks for category_id 0, and tapping a row
        // starts an activity carrying article_url as link.
        reply("ApiChainStore/getChainStoreArticleList", "{\"articles\":[{\"article_id\":\"3\",\"article_title\":\"春茶上市\","
                + "\"article_url\":\"http://example.invalid/a3\",\"article_time\":\"1500000000\",\"category_name\":\"资讯\"}]}");
        FragmentActivity detail = openStore("");
        ((AutoScrollViewPager) detail.findViewById(R.id.autoScrollViewPager)).setCurrentItem(3);
        UltimateRecyclerView list = (UltimateRecyclerView) fragment(detail, BrandAdvertorialFragment.class).getView().findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 0 && row(list.mRecyclerView, 0) != null);
        assertTrue(lastRequest("getChainStoreArticleList").contains("\"category_id\":\"0\""));
        View item = row(list.mRecyclerView, 0);
        assertEquals("春茶上市", text(item, R.id.tvAdvertorialNameForListItem));
        item.findViewById(R.id.linearBrandAdvertorialListItem).performClick();
        assertEquals("http://example.invalid/a3", shadowOf(detail).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void articleCategoryFromTheArticlePageOpensItsArticles() throws Exception {
        // Two article categories give three popup rows, and the popup height is three times the
        // screen's height field, one row height each. For example, a height of 100 gives 300.
        reply("ApiChainStore/getChainStoreArticleClassifyList", "{\"categories\":[{\"category_id\":\"4\",\"category_name\":\"资讯\"},"
                + "{\"category_id\":\"6\",\"category_name\":\"茶道\"}]}");
        reply("ApiChainStore/getChainStoreArticleList", "{\"articles\":[{\"article_id\":\"3\",\"article_title\":\"春茶上市\"}]}");
        FragmentActivity detail = openStore("");
        ((AutoScrollViewPager) detail.findViewById(R.id.autoScrollViewPager)).setCurrentItem(3);
        detail.findViewById(R.id.linearGoodsClassify).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = (ListView) popup.getContentView().findViewById(R.id.lvStoreCategory);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals(3 * ((StoresDetailActivity) detail).height, popup.getHeight());
        View news = categories.getAdapter().getView(1, null, categories);
        assertEquals("资讯", text(news, R.id.tvNameStoreCategory));
        // Tapping the first reply category, id 4, opens BrandListActivity. Building that screen
        // from the recorded intent shows that the id travels into its article list request.
        news.performClick();

        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrandListActivity.class.getName(), next.getComponent().getClassName());
        BrandListActivity screen = Robolectric.buildActivity(BrandListActivity.class, next).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) screen.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 0 && row(list.mRecyclerView, 0) != null);
        assertTrue(lastRequest("getChainStoreArticleList").contains("\"category_id\":\"4\""));
        assertEquals("春茶上市", text(row(list.mRecyclerView, 0), R.id.tvAdvertorialNameForListItem));
    }

    @Test
    public void refusedArticlesShowAFailureDialog() throws Exception {
        // This refusal is waited for by the title 上传失败, which the articles page's failure dialog
        // shows, instead of the default title.
        replyFailure("ApiChainStore/getChainStoreArticleList", "暂无权限");
        openStore("");
        waitForFailureDialog("上传失败");
    }

    @Test
    public void cartBadgeShowsTheCountAndFollowsRefreshes() throws Exception {
        // Overrides openStore's default count of 2, so the badge value proves it came from this
        // reply.
        reply("ApiCarts/carts", "{\"total_count\":\"3\"}");
        FragmentActivity detail = openStore("");
        TextView badge = (TextView) detail.findViewById(R.id.tvCartCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // The new count is registered before the CART.REFRESH local broadcast, because the
        // broadcast triggers a fresh carts request whose reply moves the badge to 4.
        reply("ApiCarts/carts", "{\"total_count\":\"4\"}");
        LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent("CART.REFRESH"));
        waitUntil(() -> "4".equals(badge.getText().toString()));
        // Tapping the cart area starts CartActivity.
        detail.findViewById(R.id.linearCart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the cart popup from the first hot goods row's "more" panel. */
    private PopupWindow openCartPopup(FragmentActivity detail) throws Exception {
        // Must be registered before the add-to-cart tap, which requests the product before the
        // popup appears.
        reply("ApiProductCenter/getProductByID", PRODUCT);
        View item = hotGoodsRow(detail);
        // ivMore reveals the lyMore panel that holds the add-to-cart button; the visibility check
        // confirms the panel opened before the button is tapped.
        item.findViewById(R.id.ivMore).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.lyMore).getVisibility());
        item.findViewById(R.id.btnAddCartStoreGoodsListItem).performClick();
        // Also checks for edtNum, because the latest popup window may be an earlier one until the
        // quantity popup is shown.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edtNum) != null);
        assertTrue(lastRequest("getProductByID").contains("\"product_id\":\"7\""));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void goodsAreAddedToTheCartAndTheBadgeRefreshes() throws Exception {
        reply("ApiChainStore/getChainStoreHotGoods", GOODS);
        FragmentActivity detail = openStore("");
        View popup = openCartPopup(detail).getContentView();
        assertEquals("5", text(popup, R.id.tvGoodsStockForChooseSN));
        ((EditText) popup.findViewById(R.id.edtNum)).setText("2");
        // The addCart reply and the follow-up carts reply are set before the tap. The quantity 2
        // typed above is sent as the number 2, with goods_id 7 from GOODS and product_id 70 from
        // PRODUCT.
        reply("ApiCarts/addCart", "{\"cart_id\":\"31\"}");
        reply("ApiCarts/carts", "{\"total_count\":\"4\"}");
        popup.findViewById(R.id.btnAddCartForChooseSN).performClick();
        waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        String add = lastRequest("addCart");
        assertTrue(add, add.contains("\"goods_id\":\"7\"") && add.contains("\"product_id\":\"70\"") && add.contains("\"num\":2"));
        // A successful add refreshes the cart count, moving the badge from the default 2 to 4.
        waitUntil(() -> "4".equals(((TextView) detail.findViewById(R.id.tvCartCount)).getText().toString()));
    }

    @Test
    public void refusedCartAddShowsWhy() throws Exception {
        reply("ApiChainStore/getChainStoreHotGoods", GOODS);
        FragmentActivity detail = openStore("");
        View popup = openCartPopup(detail).getContentView();
        // Registered after the popup is open, since only the add button sends addCart; the refusal
        // message becomes the dialog's content.
        replyFailure("ApiCarts/addCart", "库存不足");
        popup.findViewById(R.id.btnAddCartForChooseSN).performClick();
        assertEquals("库存不足", String.valueOf(waitForFailureDialog().getContentView().getText()));
    }

    @Test
    public void hotGoodsAreSharedToWechat() throws Exception {
        reply("ApiChainStore/getChainStoreHotGoods", GOODS);
        // Sharing sends saveShareInfo, so that path needs a reply; the wait covers both that
        // request and the toast that follows.
        reply("ApiPublic/saveShareInfo", "{}");
        Platform.ShareParams sp = shareToWechat(hotGoodsRow(openStore("")));
        waitUntil(() -> lastRequest("saveShareInfo") != null && ShadowToast.getTextOfLatestToast() != null);
        // WeChat receives the store name as title and the goods name as text. The url is checked
        // only by its prefix, share_goods_url.
        assertEquals("茶舍", sp.getTitle());
        assertEquals("龙井", sp.getText());
        assertTrue(sp.getUrl(), sp.getUrl().startsWith("http://example.invalid/g7"));
    }

    @Test
    public void storeIsContactedOverQq() throws Exception {
        // The appended contact_qq field makes the contact entry visible.
        FragmentActivity detail = openStore(",\"contact_qq\":\"12345\"");
        View contact = detail.findViewById(R.id.linearContactCustomer);
        assertEquals(View.VISIBLE, contact.getVisibility());

        // the first tap shows only the notice; 确定 opens QQ once (no QQ client here: the QQ stand-in says so)
        int toasts = ShadowToast.shownToastCount();
        // The shown-toast count is compared around the tap, which proves the notice dialog, not a
        // toast, is the first response.
        contact.performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing() && Views.text(notice.getWindow().getDecorView()).contains("将打开QQ与对方联系"));
        Views.confirmLatestDialog();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // Registering a resolver for the chat intent makes the package manager report a QQ client.
        // The next tap is then expected to start the chat carrying uin 12345 from contact_qq.
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.ChatActivity";
        // This intent must match the one the screen builds, chat_type, uin and version included,
        // for the registered resolver to answer it.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(chat, qq);
        contact.performClick();
        assertEquals("12345", shadowOf(detail).getNextStartedActivity().getData().getQueryParameter("uin"));
    }

    /** Opens the search from the store's menu and searches 龙井, which the stand-in finds. */
    private StoreSearchActivity searchTea() throws Exception {
        FragmentActivity detail = openStore("");
        // The search menu action starts StoreSearchActivity, and the recorded intent is used to
        // build that screen.
        shadowOf(detail).clickMenuItem(R.id.action_search_store);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        StoreSearchActivity search = Robolectric.buildActivity(StoreSearchActivity.class, intent).setup().get();

        // The goods list reply is set only now, after openStore has used its empty default,
        // because searching sends a new goods list request.
        reply("ApiChainStore/getChainStoreGoodsList", "{\"total_count\":1," + GOODS.substring(1));
        EditText key = (EditText) search.findViewById(R.id.edtSearch);
        key.setText("龙井");
        // Sends IME_ACTION_SEARCH as the keyboard would, which starts the search with the typed
        // keyword.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> firstRow(search) != null);
        return search;
    }

    /** The first row of the screen's goods list, once it has one. */
    private static View firstRow(FragmentActivity screen) {
        RecyclerView rv = ((UltimateRecyclerView) screen.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Null until the adapter exists and has an item, and row has laid out the first view.
        return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 ? row(rv, 0) : null;
    }

    /** Taps the row's share button, then WeChat (the panel's first item); gives what WeChat was handed. */
    private Platform.ShareParams shareToWechat(View row) throws Exception {
        // The previous params are kept so a new share can be detected by identity: the wait ends
        // once WeChat holds a different ShareParams object.
        Platform.ShareParams before = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        row.findViewById(R.id.btnShareStoreGoodsListItem).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) panel.getContentView().findViewById(R.id.gridView);
        // Item 0 of the share panel is WeChat; performItemClick passes the adapter's own id for
        // that position.
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        waitUntil(() -> ShareSDK.getPlatform(Wechat.NAME).getLastShareParams() != before);
        settle();
        return ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
    }

    @Test
    public void storeGoodsAreSearched() throws Exception {
        StoreSearchActivity search = searchTea();
        // The search request carries both the keyword and the store id from the link.
        String asked = lastRequest("getChainStoreGoodsList");
        assertTrue(asked, asked.contains("\"keyword\":\"龙井\"") && asked.contains("\"store_id\":\"5\""));
        assertEquals("龙井", text(firstRow(search), R.id.tvTitleStoreGoodsListItem));

        // A refusal registered after the first search shows the failure dialog on the next search
        // action.
        replyFailure("ApiChainStore/getChainStoreGoodsList", "搜索暂不可用");
        ((EditText) search.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForFailureDialog();
    }

    @Test
    public void searchedGoodsAreSharedToWechat() throws Exception {
        // Search rows share with the goods name as title, while hot goods rows use the store name.
        Platform.ShareParams sp = shareToWechat(firstRow(searchTea()));
        assertEquals("龙井", sp.getTitle());
        assertTrue(sp.getUrl(), sp.getUrl().startsWith("http://example.invalid/g7"));
    }

    @Test
    public void categoryGoodsAreSharedToWechat() throws Exception {
        // Sharing sends saveShareInfo, so it gets a reply here. The standalone goods list shares
        // with the store name from its store extra as title.
        reply("ApiChainStore/getChainStoreGoodsList", "{\"total_count\":1," + GOODS.substring(1));
        reply("ApiPublic/saveShareInfo", "{}");
        GoodsListActivity screen = openGoodsList();
        waitUntil(() -> firstRow(screen) != null);
        Platform.ShareParams sp = shareToWechat(firstRow(screen));
        assertEquals("茶舍", sp.getTitle());
        assertTrue(sp.getUrl(), sp.getUrl().startsWith("http://example.invalid/g7"));
    }
}
