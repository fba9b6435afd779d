/*
 * Tests the message screens against the test backend: the category totals on the main tab, the
 * system list's paging and refresh, read marks, failure dialogs, and where each list's row leads.
 * Each test first sets replies for the API paths with reply or replyFailure from BackendTest, then
 * opens a screen through Robolectric. It then waits with settle or waitUntil and checks the rows,
 * the dialogs, the started intents and the request log. The static helpers msg and page build the
 * JSON list replies, and row, rows and lastRequest read back what the screens did.
 */
package com.alneren.android.pynoo.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.MainTabActivity;
import com.alneren.android.pynoo.controllers.message.MessageBusinessListActivity;
import com.alneren.android.pynoo.controllers.message.MessageProductListActivity;
import com.alneren.android.pynoo.controllers.message.MessagePurchaseListActivity;
import com.alneren.android.pynoo.controllers.message.MessageRefundListActivity;
import com.alneren.android.pynoo.controllers.message.MessageSystemListActivity;
import com.alneren.android.pynoo.controllers.usercenter.PurchaseDetailActivity;
import com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity;
import com.alneren.android.pynoo.controllers.workbench.products.EditProductActivity;
import com.alneren.android.pynoo.controllers.workbench.refund.OrderWorkRefundInfoActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends BackendTest {

    /** One message of the list reply; read is "0" or "1". */
    static String msg(String id, String read, String action, String inner) {
        // Wraps inner as the message object and adds a title of 标题 plus the id and an empty time;
        // msg("7", "0", "", "\"context\":\"x\"") gives an unread message 7 whose message object is
        // {"context":"x"}.
        return "{\"message_id\":\"" + id + "\",\"title\":\"标题" + id + "\",\"time\":\"\",\"is_read\":\"" + read + "\",\"action\":\"" + action
                + "\",\"message\":{" + inner + "}}";
    }

    /**
     * Builds a list reply of count read messages numbered from from, each with context 内容 plus its
     * number; page(12, 1, 10) declares 12 in total but holds only ids 1 to 10, which leaves two
     * for a load-more.
     */
    static String page(int total, int from, int count) {
        StringBuilder b = new StringBuilder("{\"total_count\":\"" + total + "\",\"messages\":[");
        for (int i = 0; i < count; i++) {
            // Joins the messages with commas, with none before the first, so the array stays valid
            // JSON; count 0 gives an empty messages array.
            b.append(i == 0 ? "" : ",").append(msg(String.valueOf(from + i), "1", "", "\"context\":\"内容" + (from + i) + "\""));
        }
        return b.append("]}").toString();
    }

    /**
     * Passes the category in the "type" extra, which the list screens send back as &type= in their
     * list request.
     */
    private <T extends Activity> T open(Class<T> type, String messageType) {
        Intent intent = new Intent().putExtra("type", messageType);
        // setup runs the activity through create, start and resume, so its first list request has
        // been issued on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 6000 so the layout manager binds rows;
     * with no layout pass it has no child views, and findViewByPosition returns null for any row
     * not laid out.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static int rows(UltimateRecyclerView list) {
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the list is
        // built; otherwise it returns the adapter's item count, which does not include header or
        // footer views.
        return list.mRecyclerView.getAdapter() == null ? -1 : ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) list.mRecyclerView.getAdapter()).getAdapterItemCount();
    }

    /**
     * Scans from the newest request back, so the latest match wins; it returns null if no request
     * contains path, and a later contains call on that result would then throw.
     */
    private String lastRequest(String path) {
        List<String> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(path)) return all.get(i);
        }
        return null;
    }

    /**
     * getDeclaredField finds only fields declared on owner itself, not on its superclasses, so the
     * caller names the class that declares the field.
     */
    private static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Turns to the messages tab and returns its category list once the totals are handled. */
    private UltimateRecyclerView messagesTab(MainTabActivity a) throws Exception {
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Lets the totals request started by the tab switch finish and be handled before the
        // fragment is looked up by its tag, the string R.string.message.
        settle();
        return (UltimateRecyclerView) a.getSupportFragmentManager()
                .findFragmentByTag(a.getString(R.string.message)).getView().findViewById(R.id.ultimate_recycler_view);
    }

    @Test
    public void failedTotalsStopTheSpinnerAndShowTheMessage() throws Exception {
        // A failed totals call must stop the pull-to-refresh spinner and show the server's text in
        // a dialog.
        replyFailure("ApiMessage/getMessageTotal", "网络错误");
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        UltimateRecyclerView messages = messagesTab(a);
        assertTrue(!messages.mSwipeRefreshLayout.isRefreshing());
        assertEquals("网络错误", String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()));
    }

    @Test
    public void totalsThatArriveAfterTheTabsAreClosedAreDropped() throws Exception {
        // Has no assertions: it passes as long as handling a totals reply after the activity is
        // destroyed throws nothing.
        reply("ApiMessage/getMessageTotal", "[{\"type\":\"1\",\"count\":\"2\",\"desc\":\"\",\"time\":\"\"}]");
        org.robolectric.android.controller.ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        TabHost host = (TabHost) tabs.get().findViewById(android.R.id.tabhost);
        host.setCurrentTab(1);
        settle();
        // Counts the requests so far, so the loop below only looks at requests made after this
        // point.
        int before = server.requests().size();
        // turning back to the tab asks for the totals again; the reply is in but not yet handled when the screen goes
        host.setCurrentTab(0);
        host.setCurrentTab(1);
        while (!server.requests().subList(before, server.requests().size()).toString().contains("ApiMessage/getMessageTotal")) Thread.sleep(20);
        Thread.sleep(500);
        tabs.pause().stop().destroy();
        // Runs the late reply's handling on the destroyed screen.
        settle();
    }

    @Test
    public void categoryTapOpensItsListAndLongPressMarksAllRead() throws Exception {
        // Row 0 of the category list is the business category, whose type "1" is passed on as the
        // extra and in readAllMessage.
        reply("ApiMessage/getMessageTotal", "[{\"type\":\"1\",\"count\":\"2\",\"desc\":\"\",\"time\":\"\"}]");
        reply("ApiMessage/readAllMessage", "{}");
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        UltimateRecyclerView messages = messagesTab(a);
        View business = row(messages.mRecyclerView, 0);
        business.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageBusinessListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("type"));

        // Taken before the long press, so the size check below needs at least two more requests:
        // the read-all and the totals reload.
        int totals = server.requests().size();
        // Held as a finger holds it: the long press is taken, and lifting the finger opens nothing.
        long t = android.os.SystemClock.uptimeMillis();
        business.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling 800 ms passes the platform's default long-press timeout of 500 ms, so the long
        // press fires before the finger is lifted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        business.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Drains every started intent; a long press that still ended in a click would have queued
        // the business list again.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(MessageBusinessListActivity.class.getName()));
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertTrue(lastRequest("ApiMessage/readAllMessage").contains("&type=1"));
        // The totals are asked for again after the read-all, and that request is the last one.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("ApiMessage/getMessageTotal"));
        assertTrue(server.requests().size() > totals + 1);
    }

    @Test
    public void systemListLoadsRefreshesAndLoadsMore() throws Exception {
        // The first page holds 10 of 12 messages, so the list knows two more are left.
        reply("ApiMessage/getMessageList_V2", page(12, 1, 10));
        MessageSystemListActivity a = open(MessageSystemListActivity.class, "3");
        final UltimateRecyclerView list = (UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> rows(list) == 10);
        assertTrue(lastRequest("getMessageList_V2").contains("&type=3"));
        // Showing the end of the page asks for more, from the number already held, and appends.
        reply("ApiMessage/getMessageList_V2", page(12, 11, 2));
        // Binding row 0 lays out the whole 6000 px tall list, which shows its end and lets the
        // load-more start.
        assertEquals("内容1", ((TextView) row(list.mRecyclerView, 0).findViewById(R.id.tvProductNameForMessageSystemListItem)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> rows(list) == 12);
        // pageindex is the number of rows already held, here 10, not a page number.
        assertTrue(lastRequest("getMessageList_V2").contains("pageindex=10&"));

        // Refresh asks from 0 again and replaces the list.
        reply("ApiMessage/getMessageList_V2", page(3, 50, 3));
        ((SwipeRefreshLayout.OnRefreshListener) field(list.mSwipeRefreshLayout, SwipeRefreshLayout.class, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> rows(list) == 3);
        // Rows 50 to 52 replace the 12 held rows instead of being added to them, so the count is
        // 3.
        assertTrue(lastRequest("getMessageList_V2").contains("pageindex=0&"));
        assertEquals("内容50", ((TextView) row(list.mRecyclerView, 0).findViewById(R.id.tvProductNameForMessageSystemListItem)).getText().toString());
    }

    @Test
    public void systemMessageTapMarksItReadAndOpensItsLink() throws Exception {
        // Message 7 is unread and its action link has quotes around the host.
        reply("ApiMessage/getMessageList_V2", "{\"total_count\":\"1\",\"messages\":[" + msg("7", "0", "pynoo://'orders'", "\"context\":\"看订单\"") + "]}");
        reply("ApiMessage/readMessage", "{}");
        MessageSystemListActivity a = open(MessageSystemListActivity.class, "3");
        final UltimateRecyclerView list = (UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> rows(list) == 1);
        // The status marker is shown only while the message is unread.
        assertEquals(View.VISIBLE, row(list.mRecyclerView, 0).findViewById(R.id.tvMessageStatusForMessagePictureSystemListItem).getVisibility());
        row(list.mRecyclerView, 0).findViewById(R.id.linearMessageSystemList).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // The quotes are gone from the link that is opened, and the intent carries the default
        // category so that a filter for the pynoo scheme can match it.
        assertEquals("pynoo://orders", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_DEFAULT));
        // The marker hides once the read call returns, so the test waits for it and does not check
        // right after the tap.
        waitUntil(() -> row(list.mRecyclerView, 0).findViewById(R.id.tvMessageStatusForMessagePictureSystemListItem).getVisibility() == View.GONE);
        assertTrue(lastRequest("readMessage").contains("message_id=7"));
    }

    @Test
    public void linkStudentRequestAsksAndAgreeingAnswersAndReloads() throws Exception {
        // The action sits inside the message object here, not at the top level, and link_student
        // makes a tap ask for confirmation rather than open a link.
        reply("ApiMessage/getMessageList_V2", "{\"total_count\":\"1\",\"messages\":[" + msg("8", "0", "", "\"action\":\"link_student\",\"context\":\"关联请求\"") + "]}");
        reply("ApiMessage/readMessage", "{}");
        reply("ApiUserCenter/agreeLinkTeacher", "{}");
        MessageSystemListActivity a = open(MessageSystemListActivity.class, "3");
        final UltimateRecyclerView list = (UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> rows(list) == 1);
        row(list.mRecyclerView, 0).findViewById(R.id.linearMessageSystemList).performClick();
        int before = server.requests().size();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Agreeing leads to at least three more requests, and the last must be the list reload, so
        // the answered request drops out of view.
        waitUntil(() -> server.requests().size() >= before + 3);
        assertTrue(lastRequest("readMessage").contains("message_id=8"));
        assertTrue(server.requests().get(server.requests().size() - 1).contains("getMessageList_V2"));
    }

    @Test
    public void listFailureShowsTheServersMessage() throws Exception {
        replyFailure("ApiMessage/getMessageList_V2", "会话已过期");
        // The refund list is category "4".
        open(MessageRefundListActivity.class, "4");
        // The loading dialog is a MaterialDialog too: wait for the one with the server's message.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && "会话已过期".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));

        // the product list's failure is a dialog that the user can close, not a spinner
        open(MessageProductListActivity.class, "2");
        // The first failure dialog may still be the latest one, but both lists show the same text,
        // so this wait matches as soon as the product list's own dialog holds it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && "会话已过期".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        // A dialog with no progress bar is a plain message dialog, not a loading one.
        assertNull(((MaterialDialog) ShadowDialog.getLatestDialog()).getProgressBar());
    }

    /**
     * Shows one read message 5 whose message object carries inner, checks that the product name 茶壶
     * appears in the nameId view, taps the rowId view, and checks that the target activity starts
     * with value in the extra.
     */
    private void opensWhatItPointsTo(Class<? extends Activity> list, String type, int rowId, String inner, int nameId,
                                     Class<? extends Activity> target, String extra, String value) throws Exception {
        reply("ApiMessage/getMessageList_V2", "{\"total_count\":\"1\",\"messages\":[" + msg("5", "1", "", inner) + "]}");
        Activity a = open(list, type);
        final UltimateRecyclerView rv = (UltimateRecyclerView) a.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> rows(rv) == 1);
        View item = row(rv.mRecyclerView, 0);
        assertEquals("茶壶", ((TextView) item.findViewById(nameId)).getText().toString());
        item.findViewById(rowId).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getStringExtra(extra));
    }

    @Test
    public void businessPurchaseRefundAndProductMessagesOpenWhatTheyPointTo() throws Exception {
        // Each list reads its own id field and passes it under its own extra name, for example the
        // business list's order_id A1 is sent as "id" and the refund list's refund_id R3 as
        // "refund_id".
        opensWhatItPointsTo(MessageBusinessListActivity.class, "1", R.id.linearMessageBusinessList,
                "\"order_id\":\"A1\",\"product_name\":\"茶壶\"", R.id.tvProductNameForMessagePictureBusinessListItemListItem,
                OrderListDetailActivity.class, "id", "A1");
        opensWhatItPointsTo(MessagePurchaseListActivity.class, "5", R.id.linearMessagePurchaseList,
                "\"order_id\":\"P2\",\"product_name\":\"茶壶\"", R.id.tvProductNameForMessagePicturePurchaseListItem,
                PurchaseDetailActivity.class, "order_id", "P2");
        opensWhatItPointsTo(MessageRefundListActivity.class, "4", R.id.linearMessageRefundList,
                "\"refund_id\":\"R3\",\"product_name\":\"茶壶\"", R.id.tvProductNameForMessagePictureRefundListItem,
                OrderWorkRefundInfoActivity.class, "refund_id", "R3");
        opensWhatItPointsTo(MessageProductListActivity.class, "2", R.id.linearMessageProductList,
                "\"product_id\":\"G4\",\"product_name\":\"茶壶\"", R.id.tvProductNameForMessagePictureProductListItem,
                EditProductActivity.class, "id", "G4");
    }
}
