/*
 * Robolectric tests that drive the source-centre screens against the backend stub from
 * BackendTest. Each test passes response bodies to reply, builds an activity, waits with waitUntil
 * and settle for the request it expects, then checks both the request text and the rendered views.
 * The product and page helpers build list responses. lastRequest reads the recorded requests
 * newest first, so checks always see the latest call to a path. route resolves a link through the
 * package manager, and openList and openDetail bundle the start-then-wait sequence. Each test sets
 * its replies before the action that triggers the request.
 */
package com.alneren.android.pynoo.sourcecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.cart.OrderPreviewActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.ClassifyActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.FilterActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SearchActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceCenterActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceProductDetailActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceProductListActivity;
import com.alneren.android.pynoo.controllers.usercenter.CollectListActivity;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Source centre: search, categories, product list (sorts, paging, filter, import), detail, favourites. */
public class SourceCenterTest extends BackendTest {

    /**
     * Builds one goods_list entry whose name is a fixed prefix plus the id, so rows can be
     * identified by id. Prices and counts are quoted strings, while is_import is written as an
     * unquoted JSON boolean. is_allow_import and allow_purchase are always true.
     */
    private static String product(String id, boolean imported) {
        return "{\"product_id\":\"" + id + "\",\"name\":\"商品" + id + "\",\"price\":\"9.90\",\"mktprice\":\"19.90\",\"pic\":\"http://127.0.0.1/x.png\","
                + "\"buy_count\":\"5\",\"shop_import_count\":\"0\",\"is_import\":" + imported + ",\"is_allow_import\":true,\"allow_purchase\":true}";
    }

    /**
     * Builds a list response of n products with ids starting at 100 + from. For example, page(20,
     * 5, 25) yields ids 120 to 124 with total_count 25. max_import_count is fixed at 5, and the
     * batch test expects its counter to read out of 5.
     */
    private static String page(int from, int n, int total) {
        StringBuilder b = new StringBuilder("{\"total_count\":\"" + total + "\",\"max_import_count\":\"5\",\"goods_list\":[");
        // A comma goes only before entries after the first, keeping the array valid JSON, and n of
        // 0 gives an empty array. For example, page(0, 2, 2) gives ids 100 and 101, which is why
        // row 1 shows the name ending in 101.
        for (int i = 0; i < n; i++) b.append(i == 0 ? "" : ",").append(product(String.valueOf(100 + from + i), false));
        return b.append("]}").toString();
    }

    /**
     * Walks backwards so that after repeated loads of the same path (sort changes, paging) the
     * newest request is matched. Matching is a plain substring test. Returning null means nothing
     * matched yet, which the waitUntil lambdas treat as "not sent".
     */
    private String lastRequest(String path) {
        List<String> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(path)) return all.get(i);
        }
        return null;
    }

    /**
     * Presses the positive button of the most recently shown dialog, so it must run after the
     * confirmation dialog opened. The cast fails if that dialog is not a MaterialDialog.
     */
    private void clickPositive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Forces a measure and layout pass with a 480 by 20000 px box so every row of the small test
     * lists gets a view holder. findViewHolderForAdapterPosition returns null for a position that
     * was not laid out, which would throw here. Calling it again after data changes re-lays out
     * the list, so the returned view shows the new binding.
     */
    private View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Returns the latest popup window shown in the application: the share popup after an import,
     * or the spec and quantity chooser on the detail screen.
     */
    private android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Resolving through the package manager checks that a manifest intent filter accepts the link,
     * and fails with the link in the message if none does. The explicit class name is then set so
     * Robolectric.buildActivity receives the component the system would have picked.
     */
    private Intent route(String link) {
        Intent view = SystemUtil.getUrlIntent(RuntimeEnvironment.getApplication(), link);
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no screen for " + link, ri);
        view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        return view;
    }

    /**
     * An intent without a component, such as a bare new Intent(), is pointed at the list screen;
     * intents from route or from a started activity keep their own target. Waiting for the first
     * getProductList request and then settling lets the response be bound before rows are read.
     */
    private SourceProductListActivity openList(Intent i) throws Exception {
        if (i.getComponent() == null) i.setClassName("com.alneren.android.pynoo", SourceProductListActivity.class.getName());
        final SourceProductListActivity a = Robolectric.buildActivity(SourceProductListActivity.class, i).setup().get();
        waitUntil(() -> lastRequest("getProductList") != null);
        settle();
        return a;
    }

    /**
     * The inner mRecyclerView of this view is what row lays out and reads from.
     */
    private UltimateRecyclerView list(Activity a) {
        return (UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view);
    }

    @Test
    public void searchOpensTheProductListForTheKeyword() throws Exception {
        reply("ApiProductCenter/getProductList", page(0, 2, 2));
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) s.findViewById(R.id.edtSearch);
        // An empty keyword must show the prompt toast and start no activity.
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        // The keyword is padded with spaces; the request and the title are expected to carry it
        // trimmed.
        edit.setText(" 茶叶 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(SourceProductListActivity.class.getName(), next.getComponent().getClassName());
        SourceProductListActivity l = openList(next);
        assertTrue(lastRequest("getProductList").contains("\"keyword\":\"茶叶\""));
        assertEquals("茶叶", l.getSupportActionBar().getTitle().toString());
        // Row 1 is the second product from page(0, 2, 2), whose id is 101.
        assertEquals("商品101", ((TextView) row(list(l).mRecyclerView, 1).findViewById(R.id.tvProductNameForSourcingCenterProductListProductListItem)).getText().toString());
    }

    @Test
    public void categoryLinkListsSubCategoriesDownToAProductList() throws Exception {
        reply("ApiProductCenter/getVirtualCat", "[{\"category_id\":\"31\",\"category_name\":\"绿茶\",\"pic\":\"\"},{\"category_id\":\"32\",\"category_name\":\"红茶\",\"pic\":\"\"}]");
        // The query value of the link is expected to be sent unchanged as virtual_cat_id.
        Intent link = route("pynoo://classify?virtual_cat_id=3");
        assertEquals(ClassifyActivity.class.getName(), link.getComponent().getClassName());
        final ClassifyActivity c = Robolectric.buildActivity(ClassifyActivity.class, link).setup().get();
        final GridView grid = (GridView) c.findViewById(R.id.GridView);
        // Waits until both sub-categories from the reply are in the grid adapter.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertTrue(lastRequest("getVirtualCat").contains("\"virtual_cat_id\":\"3\""));
        // The cell is built directly through the adapter; position 1 is the second entry, category
        // 32.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("红茶", ((TextView) cell.findViewById(R.id.ItemText)).getText().toString());
        // Clicking a cell starts the list with the category id as the categoryid extra, which the
        // list then sends as cat_id.
        cell.performClick();
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(SourceProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getStringExtra("categoryid"));

        reply("ApiProductCenter/getProductList", page(0, 1, 1));
        openList(next);
        assertTrue(lastRequest("getProductList").contains("\"cat_id\":\"32\""));
    }

    @Test
    public void categoryMenuListsTheTopCategoriesAndACategoryIdListsItsSubCategoriesUnderItsName() throws Exception {
        reply("ApiProductCenter/getVirtualCat", "[{\"category_id\":\"3\",\"category_name\":\"茶叶\",\"pic\":\"\"}]");
        SourceCenterActivity home = Robolectric.buildActivity(SourceCenterActivity.class).setup().get();
        Toolbar bar = (Toolbar) home.findViewById(R.id.tool_bar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.source_center_module, 0));
        Intent classify = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), classify.getComponent().getClassName());
        ClassifyActivity top = Robolectric.buildActivity(ClassifyActivity.class, classify).setup().get();
        waitUntil(() -> lastRequest("getVirtualCat") != null);
        assertTrue(lastRequest("getVirtualCat").contains("\"virtual_cat_id\":\"0\""));
        assertEquals(top.getString(R.string.title_activity_classify), top.getSupportActionBar().getTitle().toString());

        Intent sub = new Intent().putExtra("id", "3").putExtra("name", "茶叶").setClassName("com.alneren.android.pynoo", ClassifyActivity.class.getName());
        ClassifyActivity c = Robolectric.buildActivity(ClassifyActivity.class, sub).setup().get();
        // lastRequest is non-null here because the first screen already sent a request; otherwise
        // contains would throw.
        waitUntil(() -> lastRequest("getVirtualCat").contains("\"virtual_cat_id\":\"3\""));
        assertEquals("茶叶", c.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void productListSortsAndPages() throws Exception {
        reply("ApiProductCenter/getProductList", page(0, 20, 25));
        final SourceProductListActivity l = openList(new Intent().putExtra("categoryid", "3"));
        String first = lastRequest("getProductList");
        // The first load uses type 1, ordertype 1 and pageindex 0.
        assertTrue(first, first.contains("\"type\":\"1\"") && first.contains("\"ordertype\":\"1\"") && first.contains("\"pageindex\":\"0\""));

        // Sorting by sales sends type 3. Each click is followed by settle so the next request
        // starts from a finished load.
        l.findViewById(R.id.rlSortBySalesForSourcingCenterProductList).performClick();
        waitUntil(() -> lastRequest("getProductList").contains("\"type\":\"3\""));
        settle();
        // The first price click sends type 2 with ordertype 1; the second click on the same
        // control switches ordertype to 2.
        l.findViewById(R.id.lyPriceSort).performClick();
        waitUntil(() -> lastRequest("getProductList").contains("\"type\":\"2\",") || lastRequest("getProductList").contains("\"type\":\"2\""));
        assertTrue(lastRequest("getProductList").contains("\"ordertype\":\"1\""));
        settle();
        l.findViewById(R.id.lyPriceSort).performClick();
        waitUntil(() -> lastRequest("getProductList").contains("\"ordertype\":\"2\""));
        settle();

        // paging continues from the number of products held
        reply("ApiProductCenter/getProductList", page(20, 5, 25));
        // The load-more listener is a private field of UltimateRecyclerView, so reflection fetches
        // it and calls it directly instead of scrolling to the end.
        Field f = UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
        f.setAccessible(true);
        ((UltimateRecyclerView.OnLoadMoreListener) f.get(list(l))).loadMore(20, 19);
        // Advances the main looper clock by 600 ms so any delayed work queued by loadMore runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // Holding 20 products, the next page is asked for at pageindex 20. The 5 returned make 25,
        // matching total_count.
        waitUntil(() -> lastRequest("getProductList").contains("\"pageindex\":\"20\""));
        settle();
        assertEquals(25, ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) list(l).getAdapter()).getAdapterItemCount());
        // The paging request keeps the last chosen sort type.
        assertTrue(lastRequest("getProductList").contains("\"type\":\"2\""));
    }

    @Test
    public void filterHandsTheChosenBrandAndPriceToTheList() throws Exception {
        reply("ApiProductCenter/getBrandList", "[{\"brand\":\"甲\",\"brand_id\":\"b1\"},{\"brand\":\"乙\",\"brand_id\":\"b2\"}]");
        reply("ApiProductCenter/getPriceRangeList", "[{\"range\":\"0-50\"},{\"range\":\"50-100\"}]");
        final FilterActivity f = Robolectric.buildActivity(FilterActivity.class).setup().get();
        final LinearLayout groups = (LinearLayout) f.findViewById(R.id.llFilterListForSourcingCenterFilter);
        // Waits for the two filter groups; group 1 holds the brands.
        waitUntil(() -> groups.getChildCount() == 2);
        settle();
        LinearLayout brands = (LinearLayout) groups.getChildAt(1).findViewById(R.id.llFilterItemListForSourcingCenterFilterFilterListItem);
        assertEquals(2, brands.getChildCount());
        View second = brands.getChildAt(1);
        assertEquals("乙", ((TextView) second.findViewById(R.id.tvFilterItemNameForSourcingCenterFilterFilterListItem)).getText().toString());
        ((CheckBox) second.findViewById(R.id.cbxChosedForSourcingCenterFilterFilterListItem)).setChecked(true);
        f.findViewById(R.id.tvCommitForSourcingCenterFilter).performClick();
        Intent next = shadowOf(f).getNextStartedActivity();
        // The brand id, not its name, is handed on. The first price range is handed on even though
        // none was ticked.
        assertEquals("b2", next.getStringExtra("filter_brand"));
        assertEquals("0-50", next.getStringExtra("filter_price"));

        reply("ApiProductCenter/getProductList", page(0, 1, 1));
        openList(next);
        String req = lastRequest("getProductList");
        // The list request carries both choices as brand_id and range.
        assertTrue(req, req.contains("\"brand_id\":\"b2\"") && req.contains("\"range\":\"0-50\""));
    }

    @Test
    public void filterListsABrandThatHasNoName() throws Exception {
        reply("ApiProductCenter/getBrandList", "[{\"brand\":\"\",\"brand_id\":\"b1\"}]");
        reply("ApiProductCenter/getPriceRangeList", "[{\"range\":\"0-50\"}]");
        final FilterActivity f = Robolectric.buildActivity(FilterActivity.class).setup().get();
        final LinearLayout groups = (LinearLayout) f.findViewById(R.id.llFilterListForSourcingCenterFilter);
        waitUntil(() -> groups.getChildCount() == 2);
        settle();
        // A brand with an empty name still gets a row, so the group holds one child.
        assertEquals(1, ((LinearLayout) groups.getChildAt(1).findViewById(R.id.llFilterItemListForSourcingCenterFilterFilterListItem)).getChildCount());
    }

    @Test
    public void singleImportMarksTheProductAndOffersSharing() throws Exception {
        reply("ApiProductCenter/getProductList", page(0, 2, 2));
        reply("ApiImportProducts/importProductByID", "[{\"product_id\":\"9001\",\"imported_goods_ids\":\"101\"}]");
        SourceProductListActivity l = openList(new Intent());
        RecyclerView rv = list(l).mRecyclerView;
        View r = row(rv, 1);
        // ivMore reveals the row's tool buttons, including import.
        r.findViewById(R.id.ivMore).performClick();
        TextView importButton = (TextView) r.findViewById(R.id.tvToolImportForSourcingCenterProductListProductListItem);
        assertTrue(importButton.isEnabled());
        importButton.performClick();
        // Import asks for confirmation before any request is sent.
        clickPositive();
        waitUntil(() -> lastRequest("importProductByID") != null);
        settle();
        // The request names product 101, the id of row 1.
        assertTrue(lastRequest("importProductByID").contains("101"));
        // The row is fetched again because the import rebinds it. Afterwards the status label must
        // be visible, import disabled, and the share popup showing.
        r = row(rv, 1);
        assertEquals(View.VISIBLE, r.findViewById(R.id.tvProductStatusForSourcingCenterProductListProductListItem).getVisibility());
        assertFalse(r.findViewById(R.id.tvToolImportForSourcingCenterProductListProductListItem).isEnabled());
        assertNotNull(popup());
        assertTrue(popup().isShowing());
    }

    @Test
    public void linkWithoutAQueryListsProductsAndAnImportMarksOnlyTheRowWithThatId() throws Exception {
        reply("ApiProductCenter/getProductList", "{\"total_count\":\"2\",\"max_import_count\":\"5\",\"goods_list\":["
                + product("1", false) + "," + product("12", false) + "]}");
        reply("ApiImportProducts/importProductByID", "[{\"product_id\":\"9001\",\"imported_goods_ids\":\"12\"}]");
        // A link with no query must still open the list and load products.
        SourceProductListActivity l = openList(route("pynoo://productlist"));
        RecyclerView rv = list(l).mRecyclerView;
        View r = row(rv, 1);
        r.findViewById(R.id.ivMore).performClick();
        r.findViewById(R.id.tvToolImportForSourcingCenterProductListProductListItem).performClick();
        clickPositive();
        waitUntil(() -> lastRequest("importProductByID") != null);
        settle();
        assertTrue(row(rv, 0).findViewById(R.id.tvToolImportForSourcingCenterProductListProductListItem).isEnabled());
        assertFalse(row(rv, 1).findViewById(R.id.tvToolImportForSourcingCenterProductListProductListItem).isEnabled());
    }

    @Test
    public void batchImportNeedsTwoProductsAndSendsTheirIds() throws Exception {
        reply("ApiProductCenter/getProductList", page(0, 3, 3));
        reply("ApiImportProducts/importProductByID", "[{\"product_id\":\"9001\",\"imported_goods_ids\":\"100,102\"}]");
        // IsImportSourceCenter is shared static state, so it is reset first; otherwise the later
        // check could pass because of an earlier test.
        Constants.IsImportSourceCenter = false;
        SourceProductListActivity l = openList(new Intent());
        RecyclerView rv = list(l).mRecyclerView;
        // The long click on row 1 enters selection mode without selecting that row. The click on
        // row 0 then selects one product, and batch import refuses to run with one.
        row(rv, 1).performLongClick();
        settle();
        row(rv, 0).performClick();
        l.findViewById(R.id.tvBatchImportGoods).performClick();
        assertEquals(l.getString(R.string.toast_not_import_goods), ShadowToast.getTextOfLatestToast());

        // Selecting row 2 makes two of the limit of 5. The request then sends ids 100 and 102,
        // rows 0 and 2, and the counter resets to (0/5).
        row(rv, 2).performClick();
        assertEquals("(2/5)", ((TextView) l.findViewById(R.id.tvImportCount)).getText().toString());
        l.findViewById(R.id.tvBatchImportGoods).performClick();
        clickPositive();
        waitUntil(() -> lastRequest("importProductByID") != null);
        settle();
        assertTrue(lastRequest("importProductByID").contains("100,102"));
        assertTrue(Constants.IsImportSourceCenter);
        assertEquals("(0/5)", ((TextView) l.findViewById(R.id.tvImportCount)).getText().toString());
    }

    /**
     * One product with a single spec, g1, which has 3 in stock; the quantity limits below rest on
     * that stock.
     */
    private static final String DETAIL = "[{\"product_id\":\"2001\",\"name\":\"龙井\",\"buy_count\":\"12\",\"is_allow_import\":true,\"allow_purchase\":true,"
            + "\"product_pic\":[{\"pic\":\"http://127.0.0.1/a.png\"}],"
            + "\"goods\":[{\"goods_id\":\"g1\",\"spec\":\"100克\",\"price\":\"30.00\",\"wholesale_price\":\"25.00\",\"mktprice\":\"40.00\",\"store\":\"3\"}]}]";

    /**
     * Opens the detail screen through the goods link and waits until the product name is bound.
     */
    private SourceProductDetailActivity openDetail() throws Exception {
        reply("ApiProductCenter/getProductByID", DETAIL);
        Intent link = route("pynoo://goods?goods_id=2001");
        assertEquals(SourceProductDetailActivity.class.getName(), link.getComponent().getClassName());
        final SourceProductDetailActivity d = Robolectric.buildActivity(SourceProductDetailActivity.class, link).setup().get();
        waitUntil(() -> "龙井".equals(((TextView) d.findViewById(R.id.tvNameForHotDetail)).getText().toString()));
        return d;
    }

    @Test
    public void detailShowsTheProductAndAddsTheChosenQuantityToTheCart() throws Exception {
        SourceProductDetailActivity d = openDetail();
        assertTrue(lastRequest("getProductByID").contains("\"product_id\":\"2001\""));
        // The spec's price of 30.00 is shown, not its wholesale price.
        assertTrue(((TextView) d.findViewById(R.id.tvPriceDaiFa)).getText().toString().contains("30.00"));
        assertEquals("销量12", ((TextView) d.findViewById(R.id.tvGoodsSalesForHotDetail)).getText().toString());

        reply("ApiCarts/addCart", "{\"cart_id\":\"c1\"}");
        d.findViewById(R.id.btnAddCart).performClick();
        View pop = popup().getContentView();
        EditText count = (EditText) pop.findViewById(R.id.edtNum);
        // A quantity of 4 is over the stock of 3, so the toast appears and no addCart request is
        // sent.
        count.setText("4");
        pop.findViewById(R.id.btnSureForChooseSN).performClick();
        assertEquals(d.getString(R.string.toast_count_big), ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("addCart"));

        pop.findViewById(R.id.tvPlus).performClick();
        // Subtracting from an empty field gives the minimum toast, and plus on an empty field
        // yields 1.
        count.setText("");
        pop.findViewById(R.id.tvSubtract).performClick();
        assertEquals(d.getString(R.string.toast_count_min), ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.tvPlus).performClick();
        assertEquals("1", count.getText().toString());
        // A quantity of 2 is within stock, so addCart is sent with the goods id g1.
        count.setText("2");
        pop.findViewById(R.id.btnSureForChooseSN).performClick();
        waitUntil(() -> lastRequest("addCart") != null);
        settle();
        assertEquals(d.getString(R.string.toast_add_cat), ShadowToast.getTextOfLatestToast());
        assertTrue(lastRequest("addCart"), lastRequest("addCart").contains("g1"));
    }

    @Test
    public void buyNowGoesToTheOrderPreview() throws Exception {
        SourceProductDetailActivity d = openDetail();
        reply("ApiCarts/addCart", "{\"cart_id\":\"c9\"}");
        d.findViewById(R.id.btnBuy).performClick();
        // Buy now confirms with the chooser's default quantity.
        popup().getContentView().findViewById(R.id.btnSureForChooseSN).performClick();
        waitUntil(() -> {
            // peekNextStartedActivity leaves the intent queued while polling;
            // getNextStartedActivity would consume it on the first check.
            Intent next = shadowOf(d).peekNextStartedActivity();
            return next != null && OrderPreviewActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void favouritesAreListedAndOpenTheDetail() throws Exception {
        reply("ApiProductCenter/getFavoriteList", page(0, 2, 2));
        final CollectListActivity c = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) c.findViewById(R.id.recycler_view);
        // The wait needs both the request and two items in the adapter.
        waitUntil(() -> lastRequest("getFavoriteList") != null && rv.getAdapter().getItemCount() >= 2);
        settle();
        View r = row(rv, 1);
        assertEquals("商品101", ((TextView) r.findViewById(R.id.tvCollectName)).getText().toString());
        r.performClick();
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(SourceProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The favourite's product id is passed as the id extra.
        assertEquals("101", next.getStringExtra("id"));
    }

    @Test
    public void sourceCenterScreenClosesFromItsToolbar() throws Exception {
        // Empty sections let the home screen load without building any content.
        reply("ApiProductCenter/getProductCenterHome", "{\"product_center\":{\"sections\":[]}}");
        SourceCenterActivity a = Robolectric.buildActivity(SourceCenterActivity.class).setup().get();
        settle();
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.tool_bar);
        assertEquals(a.getString(R.string.source_center), toolbar.getTitle().toString());
        assertFalse(a.isFinishing());
        View nav = null;
        // The navigation button is taken to be an ImageButton child of the toolbar; if several
        // exist, the last one found is used, and if none exists, nav stays null and the click
        // throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) nav = toolbar.getChildAt(i);
        }
        nav.performClick();
        assertTrue(a.isFinishing());
    }
}
