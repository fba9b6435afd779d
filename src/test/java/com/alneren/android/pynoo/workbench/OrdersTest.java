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

public class OrdersTest extends BackendTest {

    private static final String ORDER = "{\"order_id\":\"A100\",\"status\":\"1\",\"status_desc\":\"待付款\",\"pay_status\":\"0\","
            + "\"pay_type\":\"1\",\"pfrom\":\"1\",\"createtime\":\"1500000000\",\"final_amount\":\"30.00\",\"order_item_count\":\"1\","
            + "\"order_item\":[{\"name\":\"茶杯\",\"price\":\"30.00\",\"num\":\"1\"}]}";
    private static final String REFUND = "{\"refund_id\":\"R7\",\"refund_type\":\"1\",\"status\":\"%s\",\"status_desc\":\"申请中\","
            + "\"refund_amount\":\"12.00\",\"refund_name\":\"王五\",\"refund_item\":[{\"name\":\"茶壶\"}]}";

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
        assertTrue(server.requests().get(server.requests().size() - 1).contains("\"type\":\"2\""));

        // The filter popup's service tab swaps the shop list for the refund list.
        activity.findViewById(R.id.tvScreen).performClick();
        Object tabs = ((OrderListMainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fgmSort);
        java.lang.reflect.Field serviceTab = tabs.getClass().getDeclaredField("serviceTab");
        serviceTab.setAccessible(true);
        ((View) serviceTab.get(tabs)).performClick();
        settle();
        RefundListFragment refunds = null;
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
        assertEquals(View.VISIBLE, item.findViewById(R.id.btAgreeForRefundListItem).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.btReceivedForRefundListItem).getVisibility());

        reply("ApiShopRefund/userAgreeRefund", "null");
        item.findViewById(R.id.btAgreeForRefundListItem).performClick();
        Views.confirmLatestDialog();
        waitUntil(() -> lastRequest("userAgreeRefund") != null);
        settle();
        assertTrue(lastRequest("userAgreeRefund").contains("\"refund_id\":\"R7\""));

        reply("ApiShopRefund/userCancelRefund", "null");
        item.findViewById(R.id.btCancelForRefundListItem).performClick();
        MaterialDialog reason = (MaterialDialog) ShadowDialog.getLatestDialog();
        reason.getInputEditText().setText("已发货不退");
        reason.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitUntil(() -> lastRequest("userCancelRefund") != null);
        settle();
        assertTrue(lastRequest("userCancelRefund").contains("\"cancel_info\":\"已发货不退\""));

        // Goods sent back by the buyer can only be marked received.
        reply("ApiShopRefund/getRefundList", "[" + String.format(REFUND, "sent") + "]");
        refunds.onHiddenChanged(false);
        settle();
        item = row(list, 0);
        assertEquals(View.GONE, item.findViewById(R.id.btAgreeForRefundListItem).getVisibility());
        reply("ApiShopRefund/userReceived", "null");
        item.findViewById(R.id.btReceivedForRefundListItem).performClick();
        Views.confirmLatestDialog();
        waitUntil(() -> lastRequest("userReceived") != null);

        // A row opens the refund's detail.
        item.performClick();
        Intent next = Shadows.shadowOf(refunds.getActivity()).getNextStartedActivity();
        assertEquals("R7", next.getStringExtra("refund_id"));
    }

    @Test
    public void shipByExpressNeedsNumberAndCompanyThenAnswers1042() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SendActivity.class);
        intent.putExtra("id", "A100");
        intent.putExtra("noexpress", "0");
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        Shadows.shadowOf(send).clickMenuItem(R.id.tvCommitForSendDetail);
        settle();
        assertEquals(null, lastRequest("doShipping"));

        ((EditText) send.findViewById(R.id.etCodeForSent)).setText("SF123");
        ((EditText) send.findViewById(R.id.etOtherCourierCompanyForSalesOrderSend)).setText("顺丰");
        reply("ApiOrder/doShipping", "null");
        Shadows.shadowOf(send).clickMenuItem(R.id.tvCommitForSendDetail);
        waitUntil(send::isFinishing);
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
        assertEquals(View.GONE, send.findViewById(R.id.radioButtonExpress).getVisibility());
        reply("ApiOrder/doShipping", "null");
        Shadows.shadowOf(send).clickMenuItem(R.id.tvCommitForSendDetail);
        waitUntil(send::isFinishing);
        assertEquals(1042, Shadows.shadowOf(send).getResultCode());
    }

    @Test
    public void orderDetailShowsBuyerAndOpensNoteAndTrackingLog() throws Exception {
        reply("ApiOrder/getOrderInfoByID", "[{\"order_id\":\"A100\",\"ship_name\":\"李四\",\"ship_mobile\":\"13800000000\","
                + "\"ship_area\":\"上海\",\"ship_addr\":\"人民路1号\",\"pay_type\":\"1\",\"createtime\":\"1500000000\","
                + "\"shipping_id\":\"2\",\"shipping\":\"顺丰\",\"express_id\":\"SF123\",\"money_items\":[],"
                + "\"order_item\":[{\"name\":\"茶杯\",\"final_amount\":\"30.00\",\"itemnum\":\"1\"}]}]");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity.class);
        intent.putExtra("id", "A100");
        intent.putExtra("type", "4");
        Activity detail = Robolectric.buildActivity(
                com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity.class, intent).setup().get();
        waitUntil(() -> lastRequest("getOrderInfoByID") != null);
        settle();
        String text = Views.text(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("李四") && text.contains("人民路1号") && text.contains("茶杯"));

        reply("ApiExpress/getExpressLog", "[{\"time\":\"2020-01-01\",\"context\":\"已揽件\"},{\"time\":\"2020-01-02\",\"context\":\"已签收\"}]");
        Intent log = new Intent(detail, com.alneren.android.pynoo.controllers.workbench.orders.SelectLogisticsDetailActivity.class);
        log.putExtra("express_name", "顺丰");
        log.putExtra("express_number", "SF123");
        Activity logs = Robolectric.buildActivity(
                com.alneren.android.pynoo.controllers.workbench.orders.SelectLogisticsDetailActivity.class, log).setup().get();
        android.widget.ListView lv = (android.widget.ListView) logs.findViewById(R.id.lvExpressForSelectLogisticsDetail);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertTrue(lastRequest("getExpressLog").contains("SF123"));
    }

    @Test
    public void orderDetailShowsTheQqNoticeOnTheFirstTapOnly() throws Exception {
        reply("ApiOrder/getOrderInfoByID", "[{\"order_id\":\"A100\",\"pay_type\":\"1\",\"createtime\":\"1500000000\",\"contact_qq\":\"10001\","
                + "\"money_items\":[],\"order_item\":[{\"name\":\"茶杯\",\"final_amount\":\"30.00\",\"itemnum\":\"1\"}]}]");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity.class);
        intent.putExtra("id", "A100");
        intent.putExtra("type", "1");
        Activity detail = Robolectric.buildActivity(
                com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity.class, intent).setup().get();
        waitUntil(() -> lastRequest("getOrderInfoByID") != null);
        settle();
        View qq = detail.findViewById(R.id.ivQQForOrderListDetail);

        qq.performClick();
        assertTrue(Views.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("将打开QQ与对方联系"));
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        // later taps go straight on: no QQ client here, the QQ stand-in says so
        qq.performClick();
        assertEquals("请安装QQ客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }
}
