package com.alneren.android.pynoo.workbench;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.controllers.workbench.stores.BrandListActivity;
import com.alneren.android.pynoo.controllers.workbench.stores.BrandSalesFragment;
import com.alneren.android.pynoo.controllers.workbench.stores.StoresDetailActivity;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StoresTest extends BackendTest {

    /**
     * A complete store object, used both as a list entry and, parsed with ICGson, as the store
     * extra.
     */
    private static final String STORE = "{\"store_id\":\"5\",\"store_name\":\"茶舍\",\"store_desc\":\"好茶\",\"is_join\":\"0\"}";

    /**
     * Returns the newest recorded request containing path, or null when none was sent.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /**
     * Lays the list out at 1080 by 1920 so the layout manager has created the row views that
     * findViewByPosition returns; before layout it gives null.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void storeListOpensAStore() throws Exception {
        reply("ApiChainStore/getChainStoreList", "{\"total_count\":1,\"stores\":[" + STORE + "]}");
        Activity stores = Routes.open("pynoo://stores");
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.recycler_view);
        // Waits on the row's title text as well as the item count, since the adapter can report
        // items before the first row is laid out and bound.
        waitUntil(() -> list.getAdapter().getItemCount() >= 1 && row(list, 0) != null
                && "茶舍".equals(((TextView) row(list, 0).findViewById(R.id.tvTitleStoreListItem)).getText().toString()));
        // The list request asks with type 2.
        assertTrue(lastRequest("getChainStoreList").contains("\"type\":2"));
        // Tapping the row opens StoresDetailActivity with the tapped store as the stores extra.
        row(list, 0).findViewById(R.id.storeItemForStoreMain).performClick();
        Intent next = Shadows.shadowOf(stores).getNextStartedActivity();
        assertEquals(StoresDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", ((Stores) next.getSerializableExtra("stores")).getStore_id());
    }

    @Test
    public void storeByLinkWithAnEmptyInfoReplyOpens() throws Exception {
        // A literal null body gives the info request no store to read. The test requires only that
        // the screen does not finish afterwards.
        reply("ApiChainStore/getChainStoreInfo", "null");
        Activity detail = Routes.open("pynoo://store?store_id=5");
        waitUntil(() -> lastRequest("getChainStoreInfo") != null);
        settle();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void storeByLinkShowsTabsAndPromotions() throws Exception {
        reply("ApiChainStore/getChainStoreInfo", STORE);
        reply("ApiChainStore/getChainStoreSalesPromotion", "{\"goods\":[{\"goods_id\":\"9\",\"goods_name\":\"特价茶\","
                + "\"goods_price\":\"8.00\",\"goods_retail_price\":\"12.00\"}]}");
        Activity detail = Routes.open("pynoo://store?store_id=5");
        waitUntil(() -> lastRequest("getChainStoreInfo") != null && ((GridView) detail.findViewById(R.id.gvTab)).getAdapter() != null);
        assertTrue(lastRequest("getChainStoreInfo").contains("\"store_id\":\"5\""));
        // The detail screen builds four tabs, and page 2 holds the promotions fragment.
        assertEquals(4, ((GridView) detail.findViewById(R.id.gvTab)).getAdapter().getCount());

        ((AutoScrollViewPager) detail.findViewById(R.id.autoScrollViewPager)).setCurrentItem(2);
        BrandSalesFragment sales = null;
        // Scans the attached fragments for the promotions fragment, which exists once the pager
        // has moved to page 2.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof BrandSalesFragment) sales = (BrandSalesFragment) f;
        }
        final UltimateRecyclerView salesList = (UltimateRecyclerView) sales.getView().findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> salesList.mRecyclerView.getAdapter() != null && salesList.mRecyclerView.getAdapter().getItemCount() > 0);
        assertTrue(lastRequest("getChainStoreSalesPromotion").contains("\"store_id\":\"5\""));
        // The price shown is goods_price 8.00 with a ¥ prefix, not goods_retail_price 12.00.
        assertEquals("¥8.00", ((TextView) row(salesList.mRecyclerView, 0).findViewById(R.id.tvPriceForBrandSalesItem)).getText().toString());
    }

    @Test
    public void articleCategoryListsItsArticles() throws Exception {
        reply("ApiChainStore/getChainStoreArticleList", "{\"articles\":[{\"article_id\":\"3\",\"article_title\":\"春茶上市\","
                + "\"article_url\":\"http://example.invalid/a3\",\"article_time\":\"1500000000\",\"category_name\":\"资讯\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandListActivity.class);
        intent.putExtra("store", ICGson.getInstance().fromJson(STORE, Stores.class));
        // Category id 12, given as the id extra, is expected in the article list request.
        intent.putExtra("id", "12");
        intent.putExtra("title", "资讯");
        BrandListActivity screen = Robolectric.buildActivity(BrandListActivity.class, intent).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) screen.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 0);
        assertTrue(lastRequest("getChainStoreArticleList").contains("\"category_id\":\"12\""));
        View item = row(list.mRecyclerView, 0);
        assertEquals("春茶上市", ((TextView) item.findViewById(R.id.tvAdvertorialNameForListItem)).getText().toString());
        // Tapping the whole row starts an activity with article_url as its link extra.
        item.performClick();
        Intent web = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("http://example.invalid/a3", web.getStringExtra("link"));
    }
}
