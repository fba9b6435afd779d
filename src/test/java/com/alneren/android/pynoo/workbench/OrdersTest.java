package com.alneren.android.pynoo.workbench;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.workbench.orders.OrderListMainActivity;
import com.alneren.android.pynoo.controllers.workbench.orders.SendActivity;
import com.alneren.android.pynoo.controllers.workbench.refund.RefundListFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tests for the order list, refunds, shipping and order detail.
 */
public class OrdersTest extends BackendTest {

    private static final String ORDER = "{\"order_id\":\"A100\",\"status\":\"1\",\"status_desc\":\"待付款\",\"pay_status\":\"0\","
            + "\"pay_type\":\"1\",\"pfrom\":\"1\",\"createtime\":\"1500000000\",\"final_amount\":\"30.00\",\"order_item_count\":\"1\","
            + "\"order_item\":[{\"name\":\"茶杯\",\"price\":\"30.00\",\"num\":\"1\"}]}";
    /**
     * `String.format` fills the single `%s` with the refund status. `status_desc` stays the same,
     * so the shown label never tells the statuses apart.
     */
    private static final String REFUND = "{\"refund_id\":\"R7\",\"refund_type\":\"1\",\"status\":\"%s\",\"status_desc\":\"申请中\","
            + "\"refund_amount\":\"12.00\",\"refund_name\":\"王五\",\"refund_item\":[{\"name\":\"茶壶\"}]}";

    /**
     * This lays out the inner `RecyclerView` of the `UltimateRecyclerView` so that
     * `findViewByPosition` can return a child. Without a layout it returns null.
     */
    private View row(UltimateRecyclerView list, int position) {
        RecyclerView rv = list.mRecyclerView;
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void orderListLoadsByStatusAndServiceTabShowsRefunds() throws Exception {
        reply("ApiOrder/getOrderListByType", "[" + ORDER + "]");
        reply("ApiShopRefund/getRefundList", "[" + String.format(REFUND, "ready") + "]");
        final Activity activity = Routes.open("pynoo://orders");
        final UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 0);
        assertEquals("订单号：A100", ((TextView) row(list, 0).findViewById(R.id.tvOrderCodeForWorkBenchOrderListItem)).getText().toString());
        // Only the newest recorded request is checked, and it must ask for type `2`.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("\"type\":\"2\""));

        // The filter popup's service tab swaps the shop list for the refund list.
        activity.findViewById(R.id.tvScreen).performClick();
        Object tabs = ((OrderListMainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fgmSort);
        // `serviceTab` is a private field, read through reflection. Renaming it in the fragment
        // makes `getDeclaredField` throw `NoSuchFieldException` here.
        java.lang.reflect.Field serviceTab = tabs.getClass().getDeclaredField("serviceTab");
        serviceTab.setAccessible(true);
        ((View) serviceTab.get(tabs)).performClick();
        settle();
        RefundListFragment refunds = null;
        // The refund list is found by type among the attached fragments, because nothing else in
        // the test holds a handle to it.
        for (android.support.v4.app.Fragment f : ((OrderListMainActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof RefundListFragment) refunds = (RefundListFragment) f;
        }
        assertTrue(refunds != null && refunds.isVisible());
        final UltimateRecyclerView refundList = (UltimateRecyclerView) refunds.getView().findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> refundList.mRecyclerView.getAdapter() != null && refundList.mRecyclerView.getAdapter().getItemCount() > 0);
        assertEquals("申请中", ((TextView) row(refundList, 0).findViewById(R.id.tvRefundStatusForRefundListItem)).getText().toString());
    }

    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    private RefundListFragment openRefunds(String status) throws Exception {
        // The order list answers empty, so only the refund reply, with the requested status,
        // matters for the tests that use this helper.
        reply("ApiOrder/getOrderListByType", "[]");
        reply("ApiShopRefund/getRefundList", "[" + String.format(REFUND, status) + "]");
        OrderListMainActivity activity = (OrderListMainActivity) Routes.open("pynoo://orders");
        activity.findViewById(R.id.tvScreen).performClick();
        Object tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fgmSort);
        java.lang.reflect.Field serviceTab = tabs.getClass().getDeclaredField("serviceTab");
        serviceTab.setAccessible(true);
        ((View) serviceTab.get(tabs)).performClick();
        settle();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RefundListFragment) return (RefundListFragment) f;
        }
        throw new AssertionError("no refund list");
    }

    @Test
    public void refundAgreeRefuseWithReasonAndReceivedFollowTheStatus() throws Exception {
        RefundListFragment refunds = openRefunds("ready");
        UltimateRecyclerView list = (UltimateRecyclerView) refunds.getView().findViewById(R.id.ultimate_recycler_view);
        View item = row(list, 0);
        // A refund in status `ready` offers agree and hides the received button.
        assertEquals(View.VISIBLE, item.findViewById(R.id.btAgreeForRefundListItem).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.btReceivedForRefundListItem).getVisibility());

        reply("ApiShopRefund/userAgreeRefund", "null");
        item.findViewById(R.id.btAgreeForRefundListItem).performClick();
        // Agree asks for confirmation first, and the request is sent only after the dialog is
        // confirmed.
        Views.confirmLatestDialog();
        waitUntil(() -> lastRequest("userAgreeRefund") != null);
        settle();
        assertTrue(lastRequest("userAgreeRefund").contains("\"refund_id\":\"R7\""));

        reply("ApiShopRefund/userCancelRefund", "null");
        item.findViewById(R.id.btCancelForRefundListItem).performClick();
        MaterialDialog reason = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Refusing needs a reason typed into the dialog's input, and that text is sent as
        // `cancel_info`.
        reason.getInputEditText().setText("已发货不退");
        reason.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitUntil(() -> lastRequest("userCancelRefund") != null);
        settle();
        assertTrue(lastRequest("userCancelRefund").contains("\"cancel_info\":\"已发货不退\""));

        // Goods sent back by the buyer can only be marked received.
        reply("ApiShopRefund/getRefundList", "[" + String.format(REFUND, "sent") + "]");
        // Calling `onHiddenChanged(false)` by hand is what makes the fragment fetch the list
        // again, now answered with status `sent`.
        refunds.onHiddenChanged(false);
        settle();
        // The row is fetched again because the reload rebinds the list, and the old `item` would
        // show the previous status.
        item = row(list, 0);
        assertEquals(View.GONE, item.findViewById(R.id.btAgreeForRefundListItem).getVisibility());
        reply("ApiShopRefund/userReceived", "null");
        item.findViewById(R.id.btReceivedForRefundListItem).performClick();
        Views.confirmLatestDialog();
        waitUntil(() -> lastRequest("userReceived") != null);

        // A row opens the refund's detail.
        item.performClick();
        // The detail intent names the refund only through its `refund_id` extra.
        Intent next = Shadows.shadowOf(refunds.getActivity()).getNextStartedActivity();
        assertEquals("R7", next.getStringExtra("refund_id"));
    }

    @Test
    public void refundDetailShowsTheCloseReasonOnlyWhenClosedAndTheReturnOnlyWhenSent() throws Exception {
        // Each status gets its own reply and a freshly built detail activity, so the state of one
        // pass cannot carry into the next.
        for (String status : new String[]{"ready", "cancel", "sent"}) {
            reply("ApiShopRefund/getRefundByID", "[{\"refund_id\":\"R7\",\"refund_type\":\"1\",\"status\":\"" + status + "\",\"status_desc\":\"" + status
                    + "\",\"cancel_info\":\"已发货不退\",\"sent_time\":\"1500000000\",\"refund_item\":[]}]");
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                    com.alneren.android.pynoo.controllers.workbench.refund.OrderWorkRefundInfoActivity.class).putExtra("refund_id", "R7");
            Activity info = Robolectric.buildActivity(com.alneren.android.pynoo.controllers.workbench.refund.OrderWorkRefundInfoActivity.class, intent).setup().get();
            // `status_desc` is set to the status string, so this label matching `status` shows
            // that this pass's reply has been bound.
            waitUntil(() -> status.equals(((TextView) info.findViewById(R.id.tvRefundStatusForWorkRefundGoodsInfo)).getText().toString()));
            View reason = info.findViewById(R.id.linearSeasonForWorkRefundGoodsInfo);
            View sent = info.findViewById(R.id.linearBuySentGoodsForWorkRefundGoodsInfo);
            // The reason block must show only for `cancel` and the return block only for `sent`.
            // With `ready`, both stay hidden.
            assertEquals(status, "cancel".equals(status), reason.isShown());
            assertEquals(status, "sent".equals(status), sent.isShown());
            if (reason.isShown()) {
                assertShows(reason);
                assertTrue(Views.text(reason).contains("已发货不退"));
            }
            if (sent.isShown()) {
                assertShows(sent);
                assertTrue(Views.text(sent).trim().length() > 0);
            }
        }
    }

    @Test
    public void shipByExpressNeedsNumberAndCompanyThenAnswers1042() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SendActivity.class);
        intent.putExtra("id", "A100");
        intent.putExtra("noexpress", "0");
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        // Committing with the code and company empty sends no `doShipping` request.
        Shadows.shadowOf(send).clickMenuItem(R.id.tvCommitForSendDetail);
        settle();
        assertEquals(null, lastRequest("doShipping"));

        ((EditText) send.findViewById(R.id.etCodeForSent)).setText("SF123");
        ((EditText) send.findViewById(R.id.etOtherCourierCompanyForSalesOrderSend)).setText("顺丰");
        reply("ApiOrder/doShipping", "null");
        Shadows.shadowOf(send).clickMenuItem(R.id.tvCommitForSendDetail);
        waitUntil(send::isFinishing);
        // After a successful shipment the screen finishes with result code 1042, and the request
        // carries both the company and the tracking code.
        assertEquals(1042, Shadows.shadowOf(send).getResultCode());
        assertTrue(lastRequest("doShipping").contains("顺丰"));
        assertTrue(lastRequest("doShipping").contains("SF123"));
    }

    @Test
    public void shipWithoutLogisticsWhenTheOrderHasNoExpress() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SendActivity.class);
        intent.putExtra("id", "A100");
        intent.putExtra("noexpress", "1");
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        // With `noexpress` set to `1`, the express option is hidden, and committing with no fields
        // filled still ships.
        assertEquals(View.GONE, send.findViewById(R.id.radioButtonExpress).getVisibility());
        reply("ApiOrder/doShipping", "null");
        Shadows.shadowOf(send).clickMenuItem(R.id.tvCommitForSendDetail);
        waitUntil(send::isFinishing);
        assertEquals(1042, Shadows.shadowOf(send).getResultCode());
    }

    /** Opens the order detail as the order list does, and waits until its order has been asked for and shown. */
    private Activity openOrderDetail(String id, String type) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        Activity detail = Robolectric.buildActivity(
                com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity.class, intent).setup().get();
        // The request is only known to be sent here. `settle()` follows so that the reply is shown
        // before the caller reads the views.
        waitUntil(() -> lastRequest("getOrderInfoByID") != null);
        settle();
        return detail;
    }

    @Test
    public void orderDetailShowsBuyerAndOpensNoteAndTrackingLog() throws Exception {
        reply("ApiOrder/getOrderInfoByID", "[{\"order_id\":\"A100\",\"ship_name\":\"李四\",\"ship_mobile\":\"13800000000\","
                + "\"ship_area\":\"上海\",\"ship_addr\":\"人民路1号\",\"pay_type\":\"1\",\"createtime\":\"1500000000\","
                + "\"shipping_id\":\"2\",\"shipping\":\"顺丰\",\"express_id\":\"SF123\",\"money_items\":[],"
                + "\"order_item\":[{\"name\":\"茶杯\",\"final_amount\":\"30.00\",\"itemnum\":\"1\"}]}]");
        Activity detail = openOrderDetail("A100", "4");
        String text = Views.text(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("李四") && text.contains("人民路1号") && text.contains("茶杯"));

        // a tap on the order number offers to copy it
        View code = detail.findViewById(R.id.linearOrderIDForSalesOrderPaymentDetail);
        assertShows(code);
        code.performClick();
        android.app.AlertDialog copy = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the copy dialog puts the order id on the clipboard.
        copy.getListView().performItemClick(null, 0, 0);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("A100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a tap on the courier row opens its tracking
        reply("ApiExpress/getExpressLog", "[{\"time\":\"2020-01-01\",\"context\":\"已揽件\"},{\"time\":\"2020-01-02\",\"context\":\"已签收\"}]");
        View courier = detail.findViewById(R.id.llSelectLogistics1);
        assertShows(courier);
        courier.performClick();
        // The courier tap starts the tracking screen with the courier name as `express_name`. That
        // intent is then started by hand.
        Intent log = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("顺丰", log.getStringExtra("express_name"));
        Activity logs = Robolectric.buildActivity(
                com.alneren.android.pynoo.controllers.workbench.orders.SelectLogisticsDetailActivity.class, log).setup().get();
        android.widget.ListView lv = (android.widget.ListView) logs.findViewById(R.id.lvExpressForSelectLogisticsDetail);
        // Two log entries in the reply give two list rows. The log request must carry the order's
        // `express_id`.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertTrue(lastRequest("getExpressLog").contains("SF123"));
    }

    @Test
    public void orderDetailOpensAnOrderWithoutMoneyItems() throws Exception {
        // The reply has no `money_items` and almost no other fields, so the detail must still open
        // and show the buyer name.
        reply("ApiOrder/getOrderInfoByID", "[{\"order_id\":\"A101\",\"ship_name\":\"王五\",\"order_item\":[]}]");
        Activity detail = openOrderDetail("A101", "4");
        assertTrue(Views.text(detail.getWindow().getDecorView()).contains("王五"));
    }

    @Test
    public void orderDetailScrollsToTheQqIconWhichShowsTheNoticeOnTheFirstTapOnly() throws Exception {
        String row = "{\"name\":\"茶杯\",\"final_amount\":\"30.00\",\"itemnum\":\"1\"}";
        // Four item rows and two money lines make the page tall enough that the QQ icon sits below
        // the first screen.
        reply("ApiOrder/getOrderInfoByID", "[{\"order_id\":\"A100\",\"pay_type\":\"1\",\"createtime\":\"1500000000\",\"contact_qq\":\"10001\","
                + "\"money_items\":[{\"title\":\"商品总额\",\"money\":\"120.00\"},{\"title\":\"运费\",\"money\":\"0.00\"}],"
                + "\"order_item\":[" + row + "," + row + "," + row + "," + row + "]}]");
        Activity detail = openOrderDetail("A100", "1");
        View qq = detail.findViewById(R.id.ivQQForOrderListDetail);
        android.widget.ScrollView page = (android.widget.ScrollView) ((android.view.ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // Scrolling by the full content height reaches the bottom. A visible rect as tall as the
        // icon means it is wholly on screen, not just partly.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        assertShows(qq);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(qq.getGlobalVisibleRect(shown) && shown.height() == qq.getHeight());

        qq.performClick();
        assertTrue(Views.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("将打开QQ与对方联系"));
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        // later taps go straight on: no QQ client here, the QQ stand-in says so
        qq.performClick();
        assertEquals("请安装QQ客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the notice from the first tap, so the second tap opened no
        // new one.
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }
}
