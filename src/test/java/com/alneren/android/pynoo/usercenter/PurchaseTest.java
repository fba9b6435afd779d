/*
 * Drives the purchase screens under Robolectric against the backend harness that BackendTest
 * provides. Each test sets the JSON body for an API path with reply or replyFailure, then builds
 * an activity from an Intent. It waits for the asynchronous load with waitUntil and checks the
 * views, the request bodies recorded in server.requests() and the Intents the screen starts.
 * Replies must be set before the action that fires the request, because the screens fetch during
 * setup or on a tab click.
 */
package com.alneren.android.pynoo.usercenter;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.controllers.usercenter.PurchaseDetailActivity;
import com.alneren.android.pynoo.controllers.usercenter.RefundApplyActivity;
import com.alneren.android.pynoo.controllers.usercenter.SourceCenterPurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's purchases: list by status, pay, confirm delivery, refund, detail and contact. */
public class PurchaseTest extends BackendTest {

    /**
     * One order with pay_status "0" and final_amount "30.00". The first test expects the pay
     * button shown and confirm-delivery GONE for it, and expects the amount handed to the payment
     * screen unchanged, as a string.
     */
    private static final String UNPAID = "[{\"order_id\":\"P100\",\"status\":\"1\",\"status_desc\":\"等待付款\",\"pay_status\":\"0\","
            + "\"createtime\":\"1500000000\",\"final_amount\":\"30.00\",\"order_item_count\":\"2\","
            + "\"order_item\":[{\"name\":\"毛巾\",\"price\":\"15.00\",\"num\":\"2\"}]}]";
    /**
     * Paid order carrying shipping and express_id. On the wait-collect tab the pay button is
     * hidden and the logistics button shown for it. Its order_id P200 is what the refund Intent
     * and the confirm-delivery request must carry.
     */
    private static final String SHIPPED = "[{\"order_id\":\"P200\",\"status\":\"1\",\"status_desc\":\"已发货\",\"pay_status\":\"1\","
            + "\"createtime\":\"1500000000\",\"final_amount\":\"8.00\",\"order_item_count\":\"1\",\"shipping\":\"顺丰\",\"express_id\":\"SF1\","
            + "\"order_item\":[{\"name\":\"牙刷\",\"price\":\"8.00\",\"num\":\"1\"}]}]";

    /**
     * The list screen sends the "type" extra as the request's type field. setup() runs create,
     * start and resume, so the first list request is already under way on return, which is why
     * callers call reply before open.
     */
    private SourceCenterPurchaseActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceCenterPurchaseActivity.class);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(SourceCenterPurchaseActivity.class, intent).setup().get();
    }

    /**
     * Scans every recorded request and keeps overwriting, so it returns the latest match, or null
     * when none matched.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    @Test
    public void unpaidOrderIsListedAndSentToPayment() throws Exception {
        reply("ApiPurchase/getPurchaseList", UNPAID);
        // Type "2" must both select the wait-pay tab and reach the request body, as the asserts
        // below check.
        final SourceCenterPurchaseActivity activity = open("2");
        // The item view can exist before its buttons are bound, so the wait also requires the pay
        // button to be VISIBLE, not merely present.
        waitUntil(() -> activity.findViewById(R.id.btPayForPurchaseListItem) != null
                && activity.findViewById(R.id.btPayForPurchaseListItem).getVisibility() == View.VISIBLE);

        assertTrue(lastRequest("ApiPurchase/getPurchaseList").contains("\"type\":\"2\""));
        assertTrue(activity.findViewById(R.id.tvTabWaitPayForPurchaseList).isSelected());
        assertEquals("毛巾", ((TextView) activity.findViewById(R.id.tvProductNameForPurchaseListItem)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btConfirmDeliveryForPurchaseListItem).getVisibility());

        // Paying starts OrderPayActivity with OrderID and PayForMoney taken straight from order_id
        // and final_amount, here P100 and "30.00".
        activity.findViewById(R.id.btPayForPurchaseListItem).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P100", pay.getStringExtra("OrderID"));
        assertEquals("30.00", pay.getStringExtra("PayForMoney"));

        // a paid order comes back with 1052 and the list is asked again
        int before = server.requests().size();
        // receiveResult delivers code 1052 to the activity's result handler. Waiting for the
        // request count to grow proves a reload was sent, without a fixed delay.
        shadowOf(activity).receiveResult(pay, 1052, null);
        waitUntil(() -> server.requests().size() > before);
    }

    @Test
    public void waitCollectTabConfirmsDeliveryAndOffersRefund() throws Exception {
        reply("ApiPurchase/getPurchaseList", UNPAID);
        // The screen opens on type "0" with the unpaid reply. The reply is switched before the tab
        // click, so the second request gets the shipped order and the page visibly changes.
        final SourceCenterPurchaseActivity activity = open("0");
        waitUntil(() -> activity.findViewById(R.id.btPayForPurchaseListItem) != null);

        reply("ApiPurchase/getPurchaseList", SHIPPED);
        activity.findViewById(R.id.tvTabWaitCollectForPurchaseList).performClick();
        // The product name changing to the shipped item is the sign that the new page is bound
        // rather than the old one.
        waitUntil(() -> activity.findViewById(R.id.tvProductNameForPurchaseListItem) != null
                && "牙刷".equals(((TextView) activity.findViewById(R.id.tvProductNameForPurchaseListItem)).getText().toString()));
        // The wait-collect tab must send type "4", so the request body is checked rather than the
        // tab's position.
        assertTrue(lastRequest("ApiPurchase/getPurchaseList").contains("\"type\":\"4\""));
        assertEquals(View.GONE, activity.findViewById(R.id.btPayForPurchaseListItem).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btLogisticsForPurchaseListItem).getVisibility());

        // Refund passes the order id under the extra "id", the key that RefundApplyActivity is
        // opened with in RefundTest.
        activity.findViewById(R.id.btRefundForPurchaseListItem).performClick();
        Intent refund = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundApplyActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("P200", refund.getStringExtra("id"));

        reply("ApiPurchase/confirmDeliveryByID", "[]");
        // Confirming delivery first asks in a MaterialDialog, and only its positive button sends
        // confirmDeliveryByID. Without the following click, the wait below would never end.
        activity.findViewById(R.id.btConfirmDeliveryForPurchaseListItem).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> lastRequest("ApiPurchase/confirmDeliveryByID") != null);
        // The confirmation request body names the order shown in the list.
        assertTrue(lastRequest("ApiPurchase/confirmDeliveryByID").contains("P200"));
        // the list is reloaded after the confirmation
        waitUntil(() -> server.requests().get(server.requests().size() - 1).contains("ApiPurchase/getPurchaseList"));
    }

    @Test
    public void failedListShowsTheServerMessage() throws Exception {
        // The list call fails with a message. The screen must show that exact text as the content
        // of a MaterialDialog, which the wait compares.
        replyFailure("ApiPurchase/getPurchaseList", "登录已过期");
        open("1");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && "登录已过期".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
    }

    @Test
    public void detailShowsTheOrderAndContactsTheSellerOverQQ() throws Exception {
        // The detail reply sets ship_area and ship_addr, shown joined with no separator. The first
        // money_items entry feeds tvPrice, and contact_qq makes the QQ icon usable.
        reply("ApiPurchase/getPurchaseByID", "[{\"order_id\":\"P100\",\"ship_name\":\"张三\",\"ship_mobile\":\"13800000000\","
                + "\"ship_area\":\"广东深圳\",\"ship_addr\":\"南山路1号\",\"memo\":\"\",\"shipping\":\"顺丰\",\"express_id\":\"SF1\","
                + "\"createtime\":\"1500000000\",\"pay_time\":\"1500000100\",\"contact_qq\":\"10001\","
                + "\"money_items\":[{\"title\":\"商品总额\",\"money\":\"30.00\"}],"
                + "\"order_item\":[{\"name\":\"毛巾\",\"cost\":\"15.00\",\"nums\":\"2\"}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseDetailActivity.class);
        intent.putExtra("order_id", "P100");
        final PurchaseDetailActivity activity = Robolectric.buildActivity(PurchaseDetailActivity.class, intent).setup().get();
        // The order code turning non-empty is the signal that the detail response has been
        // applied.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tvOrderCodeForPurchaseOrderDetail)).getText().length() > 0);

        assertTrue(lastRequest("ApiPurchase/getPurchaseByID").contains("P100"));
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tvCustomerNameForPurchaseOrderDetail)).getText().toString());
        assertEquals("广东深圳南山路1号", ((TextView) activity.findViewById(R.id.tvCustomerAddressForPurchaseOrderDetail)).getText().toString());
        // With shipping and express_id present, the logistics row is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSelectLogisticsForPurchaseOrderDetail).getVisibility());
        assertEquals("30.00", ((TextView) activity.findViewById(R.id.tvPrice)).getText().toString());

        // no QQ client here: the QQ stand-in says so. The first tap shows only the notice, and 确定 opens QQ once;
        // later taps go straight on.
        View qq = activity.findViewById(R.id.ivQQForPurchaseDetail);
        assertShows(qq);
        // The toast count is a baseline because toasts from earlier steps also count. All later
        // checks are relative to it.
        int toasts = ShadowToast.shownToastCount();
        qq.performClick();
        // The first tap opens only the notice dialog. No toast appears until it is confirmed.
        assertEquals(toasts, ShadowToast.shownToastCount());
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("将打开QQ与对方联系", notice.getContentView().getText().toString());
        notice.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // A later tap toasts at once, and the latest dialog is still the same notice, so the
        // notice is shown once per screen.
        qq.performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailShowsEveryGoodsRowAndScrollsToTheOrderTimes() throws Exception {
        // The same goods row is repeated four times to check that the list inside the scrolling
        // page is tall enough for every row.
        String row = "{\"name\":\"毛巾\",\"cost\":\"15.00\",\"nums\":\"2\"}";
        reply("ApiPurchase/getPurchaseByID", "[{\"order_id\":\"P100\",\"shipping\":\"顺丰\",\"createtime\":\"1500000000\","
                + "\"pay_time\":\"1500000100\",\"money_items\":[],\"order_item\":[" + row + "," + row + "," + row + "," + row + "]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseDetailActivity.class);
        intent.putExtra("order_id", "P100");
        final PurchaseDetailActivity activity = Robolectric.buildActivity(PurchaseDetailActivity.class, intent).setup().get();
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tvOrderCodeForPurchaseOrderDetail)).getText().length() > 0);
        // settle lets layout run after the data arrives, so child counts and heights below are
        // measured values.
        settle();

        ListView goods = activity.findViewById(R.id.lvGoodsForPurchaseOrderDetail);
        // A ListView creates children only for rows that fit. Four children, with the last ending
        // within the list's height, mean the list is sized to its content rather than clipped.
        assertEquals(4, goods.getChildCount());
        assertTrue(goods.getChildAt(3).getBottom() <= goods.getHeight());
        // The page root is taken as the first child of android.R.id.content and cast to
        // ScrollView. A different root layout makes this cast fail.
        ScrollView page = (ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Scrolling by the whole content height reaches the bottom, because ScrollView clamps the
        // offset.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        View payTime = activity.findViewById(R.id.tvOrderPayTimeForPurchaseOrderDetail);
        Rect shown = new Rect();
        // A true result with a visible height equal to the view's own height means the pay-time
        // row is fully on screen after the scroll.
        assertTrue(payTime.getGlobalVisibleRect(shown) && shown.height() == payTime.getHeight());
    }
}
