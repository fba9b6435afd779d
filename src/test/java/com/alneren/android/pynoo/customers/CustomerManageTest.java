/*
 * Exercises customer management across four screens. CustomManagerActivity lists categories with
 * paging and adds new ones. CategoryDetailActivity shows a category's buyers and supports deleting
 * and renaming. CustomListActivity picks buyers to add, and CustomManagerActivity also has
 * analysis tabs. The helpers find the shared recycler_view, force a layout so row view holders
 * exist, and return the newest request for a path, because the same endpoint can be hit several
 * times. Confirmations go through clickPositive on the latest MaterialDialog. The tests check
 * request parameters and check that a list changes only after a successful reply.
 */
package com.alneren.android.pynoo.customers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.controllers.workbench.customManager.CategoryDetailActivity;
import com.alneren.android.pynoo.controllers.workbench.customManager.CustomListActivity;
import com.alneren.android.pynoo.controllers.workbench.customManager.CustomManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer management: categories, a category's buyers, adding buyers, customer analysis. */
public class CustomerManageTest extends BackendTest {

    /**
     * Two buyers in the order the list shows them. The second mobile is the one later searched for
     * and selected.
     */
    private static final String BUYERS = "{\"total_count\":2,\"buyer_list\":["
            + "{\"mobile\":\"13800000001\",\"sum\":\"12.5\",\"count\":\"3\",\"created_time\":1500000000},"
            + "{\"mobile\":\"13800000002\",\"sum\":\"8\",\"count\":\"1\",\"created_time\":1400000000}]}";

    /**
     * All three list screens keep their list under the same id, recycler_view.
     */
    private RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    private View row(RecyclerView rv, int i) {
        // Measuring and laying out with a fixed 480 by 1600 size makes the list bind its rows, so
        // findViewHolderForAdapterPosition can return a holder for a visible position.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Scans from the end, so the newest match wins. For example, after loading more it returns the
     * page_index=1 request rather than the page_index=0 one. It returns null when nothing matches.
     */
    private String lastRequest(String path) {
        List<String> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(path)) return all.get(i);
        }
        return null;
    }

    private void clickPositive() {
        // The latest dialog is cast to MaterialDialog before its positive button is clicked.
        Dialog d = ShadowDialog.getLatestDialog();
        ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void categoriesAreListedAndOneIsAdded() throws Exception {
        reply("ApiCustomer/categoryList", "{\"total_count\":1,\"categoryList\":[{\"category_id\":7,\"category_name\":\"老客户\",\"buyer_count\":4}]}");
        reply("ApiCustomer/categoryAdd", "{\"category\":{\"category_id\":8,\"category_name\":\"新客户\",\"buyer_count\":0}}");
        final CustomManagerActivity a = Robolectric.buildActivity(CustomManagerActivity.class).setup().get();
        waitUntil(() -> list(a).getAdapter().getItemCount() >= 1 && lastRequest("categoryList") != null);
        settle();
        // Each category row shows category_name as its title and buyer_count as its content.
        assertEquals("老客户", ((TextView) row(list(a), 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("4", ((TextView) row(list(a), 0).findViewById(R.id.tvContent)).getText().toString());
        assertTrue(lastRequest("categoryList").contains("page_index=0"));
        // actionHandler is private in ICRecyclerView, so reflection is used to call onLoadMore
        // directly instead of scrolling to the end.
        java.lang.reflect.Field handler = ICRecyclerView.class.getDeclaredField("actionHandler");
        handler.setAccessible(true);
        ((ICRecyclerView.RecyclerActionHandler) handler.get(list(a))).onLoadMore();
        // Advancing the main looper by 600 ms lets delayed load-more work run before the test
        // waits for page_index=1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitUntil(() -> lastRequest("categoryList").contains("page_index=1"));

        a.findViewById(R.id.tvCreateCategory).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtContent)).setText("新客户");
        clickPositive();
        waitUntil(() -> lastRequest("categoryAdd") != null);
        settle();
        assertTrue(lastRequest("categoryAdd").contains("\"category_name\":\"新客户\""));
        // The new category from the add reply is shown at position 0, ahead of the existing one.
        assertEquals("新客户", ((TextView) row(list(a), 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void blankCategoryNameIsNotSent() throws Exception {
        reply("ApiCustomer/categoryList", "{\"total_count\":0,\"categoryList\":[]}");
        final CustomManagerActivity a = Robolectric.buildActivity(CustomManagerActivity.class).setup().get();
        settle();
        a.findViewById(R.id.tvCreateCategory).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtContent)).setText("   ");
        clickPositive();
        settle();
        assertEquals("分类名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastRequest("categoryAdd"));
    }

    @Test
    public void failedCategoryListShowsTheServerMessage() throws Exception {
        // A failed list request shows the server's message in a MaterialDialog.
        replyFailure("ApiCustomer/categoryList", "登录已过期");
        Robolectric.buildActivity(CustomManagerActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && "登录已过期".equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
    }

    @Test
    public void openingACategoryListsItsBuyers() throws Exception {
        reply("ApiCustomer/categoryList", "{\"total_count\":1,\"categoryList\":[{\"category_id\":7,\"category_name\":\"老客户\",\"buyer_count\":2}]}");
        reply("ApiCustomer/categoryBuyerList", BUYERS);
        CustomManagerActivity a = Robolectric.buildActivity(CustomManagerActivity.class).setup().get();
        waitUntil(() -> list(a).getAdapter().getItemCount() >= 1 && lastRequest("categoryList") != null);
        settle();
        row(list(a), 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The category id is passed as an int extra, and 0 would mean it was missing.
        assertEquals(7, next.getIntExtra("categoryId", 0));

        final CategoryDetailActivity d = Robolectric.buildActivity(CategoryDetailActivity.class, next).setup().get();
        waitUntil(() -> list(d).getAdapter().getItemCount() >= 2);
        assertTrue(lastRequest("categoryBuyerList").contains("category_id=7"));
        // The category name becomes the action bar title.
        assertEquals("老客户", d.getSupportActionBar().getTitle().toString());
        // Row 1 holds the second buyer from BUYERS.
        assertEquals("13800000002", ((TextView) row(list(d), 1).findViewById(R.id.tvTitle)).getText().toString());
    }

    private CategoryDetailActivity openDetail() throws Exception {
        reply("ApiCustomer/categoryBuyerList", BUYERS);
        // The detail screen is built with the same id and name extras the category list passes.
        Intent i = new Intent().putExtra("categoryId", 7).putExtra("categoryName", "老客户");
        i.setClassName("com.alneren.android.pynoo", CategoryDetailActivity.class.getName());
        final CategoryDetailActivity d = Robolectric.buildActivity(CategoryDetailActivity.class, i).setup().get();
        waitUntil(() -> d.findViewById(R.id.recycler_view) != null && list(d).getAdapter().getItemCount() >= 2);
        settle();
        return d;
    }

    @Test
    public void buyerIsRemovedOnlyAfterTheServerAgrees() throws Exception {
        CategoryDetailActivity d = openDetail();
        // The first delete fails on the server, so the list must still hold both buyers
        // afterwards.
        replyFailure("ApiCustomer/categoryDeleteBuyer", "删除失败");
        row(list(d), 0).performLongClick();
        clickPositive();
        waitUntil(() -> lastRequest("categoryDeleteBuyer") != null);
        settle();
        assertEquals(2, ((com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView) list(d)).getAdapter().getBasicItemCount());

        // The second delete succeeds. The first row goes, the request names its mobile and
        // category 7, and the activity result becomes RESULT_OK.
        reply("ApiCustomer/categoryDeleteBuyer", "{}");
        row(list(d), 0).performLongClick();
        clickPositive();
        waitUntil(() -> ((com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView) list(d)).getAdapter().getBasicItemCount() == 1);
        String req = lastRequest("categoryDeleteBuyer");
        assertTrue(req, req.contains("\"mobile\":\"13800000001\"") && req.contains("\"category_id\":7"));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void categoryIsRenamed() throws Exception {
        CategoryDetailActivity d = openDetail();
        reply("ApiCustomer/categoryUpdate", "{}");
        shadowOf(d).clickMenuItem(R.id.menuRename);
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtContent);
        // The rename dialog starts out filled with the current name.
        assertEquals("老客户", edit.getText().toString());
        edit.setText("VIP");
        clickPositive();
        // The wait ends when the action bar shows the new name, and the request must carry both
        // the new name and the category id.
        waitUntil(() -> "VIP".equals(String.valueOf(d.getSupportActionBar().getTitle())));
        String req = lastRequest("categoryUpdate");
        assertTrue(req, req.contains("\"category_name\":\"VIP\"") && req.contains("\"category_id\":7"));
    }

    @Test
    public void buyersArePickedSearchedAndSentToTheCategory() throws Exception {
        CategoryDetailActivity d = openDetail();
        shadowOf(d).clickMenuItem(R.id.menuAddBuyer);
        // Adding buyers starts CustomListActivity for a result, and its result is fed back to the
        // detail screen below.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(CustomListActivity.class.getName(), pick.getComponent().getClassName());

        reply("ApiCustomer/buyerList", BUYERS);
        reply("ApiCustomer/categoryAddBuyer", "{}");
        final CustomListActivity c = Robolectric.buildActivity(CustomListActivity.class, pick).setup().get();
        waitUntil(() -> list(c).getAdapter().getItemCount() >= 2);
        settle();

        // nothing checked: only a toast
        shadowOf(c).clickMenuItem(R.id.menuComplete);
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());

        EditText search = (EditText) c.findViewById(R.id.edtSearch);
        search.setText("0002");
        // The search action reloads buyerList with keyword=0002 in its query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> lastRequest("buyerList?") != null && lastRequest("buyerList").contains("keyword=0002"));
        settle();

        // Only the second buyer is checked, so the add request must carry its mobile and not the
        // first buyer's.
        row(list(c), 1).findViewById(R.id.cxbTitle).performClick();
        shadowOf(c).clickMenuItem(R.id.menuComplete);
        waitUntil(() -> c.isFinishing());
        String req = lastRequest("categoryAddBuyer");
        assertTrue(req, req.contains("\"category_id\":7") && req.contains("13800000002") && !req.contains("13800000001"));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        // back in the category: a successful add reloads from the first page
        int before = server.requests().size();
        // Feeding back RESULT_OK from the picker makes the detail screen load its buyers again.
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, null);
        waitUntil(() -> server.requests().size() > before);
        assertTrue(lastRequest("categoryBuyerList").contains("page_index=0"));
    }

    @Test
    public void analysisTabsQueryEachRankingAndToggleTheOrder() throws Exception {
        reply("ApiCustomer/categoryList", "{\"total_count\":0,\"categoryList\":[]}");
        reply("ApiCustomer/buyCount", BUYERS);
        reply("ApiCustomer/recentlyBuy", BUYERS);
        reply("ApiCustomer/sum", BUYERS);
        final CustomManagerActivity a = Robolectric.buildActivity(CustomManagerActivity.class).setup().get();
        settle();
        // Opening the analysis section queries buyCount with ordertype=1 and selects the buy-count
        // tab.
        a.findViewById(R.id.tvTabShop).performClick();
        waitUntil(() -> lastRequest("ApiCustomer/buyCount") != null);
        assertTrue(lastRequest("ApiCustomer/buyCount").contains("ordertype=1"));
        settle();
        TextView count = (TextView) a.findViewById(R.id.tvTabBuyCount);
        assertTrue(count.isSelected());

        // Switching to another tab queries that ranking and deselects the previous tab.
        a.findViewById(R.id.tvTabBuyTime).performClick();
        waitUntil(() -> lastRequest("ApiCustomer/recentlyBuy") != null);
        settle();
        assertFalse(count.isSelected());

        // A second click on the tab that is already active reverses the order, which the request
        // shows as ordertype=2.
        a.findViewById(R.id.tvTabBuyTime).performClick();
        waitUntil(() -> lastRequest("ApiCustomer/recentlyBuy").contains("ordertype=2"));

        // A newly chosen tab starts at ordertype=1 again, whatever order the previous tab was in.
        a.findViewById(R.id.tvTabPriceSum).performClick();
        waitUntil(() -> lastRequest("ApiCustomer/sum") != null);
        assertTrue(lastRequest("ApiCustomer/sum").contains("ordertype=1"));
    }
}
