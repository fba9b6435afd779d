/*
 * Checks that the store detail's collect menu item follows the is_join flag from the store info,
 * and that it flips after add and cancel requests succeed. Replies are set before each menu click.
 * The waits key on the toast or the failure dialog, because both requests complete asynchronously.
 */
package com.alneren.android.pynoo.workbench;

import android.app.Activity;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chain store's favourite item: add, cancel, and a refused add. */
public class StoreFavouriteTest extends BackendTest {

    /**
     * Returns the newest recorded request containing path, or null.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /**
     * isJoin goes straight into the store info reply: "1" shows the item as 取消收藏, and "0" shows it
     * as 收藏.
     */
    private Activity openStore(String isJoin) throws Exception {
        reply("ApiChainStore/getChainStoreInfo", "{\"store_id\":\"5\",\"store_name\":\"茶舍\",\"is_join\":\"" + isJoin + "\"}");
        final Activity detail = Routes.open("pynoo://store?store_id=5");
        waitUntil(() -> ((GridView) detail.findViewById(R.id.gvTab)).getAdapter() != null);
        return detail;
    }

    private static String title(Activity a) {
        return String.valueOf(shadowOf(a).getOptionsMenu().findItem(R.id.action_collect_store).getTitle());
    }

    @Test
    public void storeIsCancelledAndAddedAgain() throws Exception {
        Activity detail = openStore("1");
        assertEquals("取消收藏", title(detail));
        reply("ApiChainStore/cancelChainStore", "{}");
        // Cancelling sends the store id, and once 已取消收藏 is toasted the title switches back to 收藏;
        // adding reverses both.
        shadowOf(detail).clickMenuItem(R.id.action_collect_store);
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastRequest("cancelChainStore").contains("\"store_id\":\"5\""));
        assertEquals("收藏", title(detail));

        reply("ApiChainStore/addChainStore", "{}");
        shadowOf(detail).clickMenuItem(R.id.action_collect_store);
        waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastRequest("addChainStore").contains("\"store_id\":\"5\""));
        assertEquals("取消收藏", title(detail));
    }

    @Test
    public void refusedAddShowsWhyAndKeepsTheItem() throws Exception {
        Activity detail = openStore("0");
        // A refused add shows its message as the dialog content and leaves the title at 收藏.
        replyFailure("ApiChainStore/addChainStore", "门店已关闭");
        shadowOf(detail).clickMenuItem(R.id.action_collect_store);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && "门店已关闭".equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
        assertEquals("收藏", title(detail));
    }
}
