/*
 * Drives the phone top-up screens under Robolectric against stub replies. Each test sets the
 * replies for the recharge endpoints and opens a screen through its deep link or an explicit
 * intent. It then types into or clicks the views and checks the shown text, the requests in
 * server.requests() and the intent started next. The top-up screen is reached through openByLink,
 * and page fetches its credit or data fragment before any view is read. Lookups and orders finish
 * asynchronously, so every wait goes through waitUntil, and the order-list tests build their
 * replies with orders.
 */
package com.alneren.android.pynoo.recharge;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.PhoneOrderActivity;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.PhoneTradeActivity;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.RechargeFlowFragment;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.RechargeMainActivity;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.RechargeMobileFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeTest extends BackendTest {

    /**
     * Lookup reply shared by the top-up tests. Credit amounts map to sale prices and data sizes
     * map to prices, listed out of order: the tests expect credit shown as 10, 30, 50 and the
     * smaller data size preselected, so the screen must sort rather than keep reply order.
     */
    private static final String LOOKUP = "{\"carrier\":\"中国移动\",\"price\":{\"50\":\"49.8\",\"10\":\"9.9\",\"30\":\"29.9\"},"
            + "\"net_flow\":{\"100M\":\"10\",\"30M\":\"5\"}}";

    /**
     * Resolves the deep link through the package manager first, so the test fails if the manifest
     * stops routing it to RechargeMainActivity. It then makes the intent explicit so Robolectric
     * builds that activity with the link's data still attached.
     */
    private RechargeMainActivity openByLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pynoo://recharge")).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(RechargeMainActivity.class.getName(), target.activityInfo.name);
        link.setClassName("com.alneren.android.pynoo", target.activityInfo.name);
        return Robolectric.buildActivity(RechargeMainActivity.class, link).setup().get();
    }

    /**
     * Returns the first attached fragment of the requested type. A pager page is only found once
     * the fragment manager holds it. A missing page fails with the class name instead of handing a
     * null to the caller.
     */
    private static <T extends Fragment> T page(RechargeMainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads a view's text as a String; the cast throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneCreditCheapestAmountIsOrderedAndPaid() throws Exception {
        // Both replies are set before the screen opens, because typing the number starts the
        // lookup and the commit starts the order.
        reply("ApiMobileRecharge/getMobileAreaPercent", LOOKUP);
        reply("ApiMobileRecharge/createRecharge", "{\"order_id\":\"R1\",\"final_amount\":\"29.9\",\"pay_url\":\"order=R1\"}");
        RechargeMainActivity activity = openByLink();
        View root = page(activity, RechargeMobileFragment.class).getView();
        Button commit = (Button) root.findViewById(R.id.btnCommitForRecharge);
        // Commit stays disabled until a full number has been looked up.
        assertFalse(commit.isEnabled());

        ((EditText) root.findViewById(R.id.edtPhoneNumberForRecharge)).setText("13800000001");
        // Eleven digits start the lookup; the carrier label filling in shows that the reply has
        // arrived.
        waitUntil(() -> text(root, R.id.tvPhoneAreaForRecharge).equals("中国移动"));
        // The cheapest credit amount, 10 at 9.9, is preselected, and its sale price is shown with
        // two decimals as 9.90.
        assertEquals("¥9.90", text(root, R.id.tvSalePriceForRecharge));
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.recycler_view);
        // Grid rows are bound only after the lookup, so the test waits for the second holder
        // before reading it.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        Button second = (Button) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bntTenForRecharge);
        // Position 1 holds 30 because the amounts are shown in ascending order: 10, 30, 50.
        assertEquals("30元", second.getText().toString());
        second.performClick();
        // Choosing 30 switches the quote to its sale price 29.9, again formatted to two decimals.
        assertEquals("¥29.90", text(root, R.id.tvSalePriceForRecharge));

        commit.performClick();
        // The activity finishes once the order reply arrives and payment has been started.
        waitUntil(activity::isFinishing);
        // A credit order sends the face amount, 30, not the 29.9 sale price, and product_type 0.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/ApiMobileRecharge/createRecharge") && r.contains("money=30") && r.contains("product_type=0")));
        // The payment screen gets the order_id from the createRecharge reply and the PhoneRecharge
        // flag.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("R1", pay.getStringExtra("OrderID"));
        assertTrue(pay.getBooleanExtra("PhoneRecharge", false));
    }

    @Test
    public void aShortNumberIsRefusedAndDroppingADigitClearsTheQuote() throws Exception {
        reply("ApiMobileRecharge/getMobileAreaPercent", LOOKUP);
        RechargeMainActivity activity = openByLink();
        View root = page(activity, RechargeMobileFragment.class).getView();
        EditText phone = (EditText) root.findViewById(R.id.edtPhoneNumberForRecharge);
        phone.setText("13800000001");
        // Waiting for commit to be enabled proves the lookup completed before the number is
        // shortened.
        waitUntil(() -> root.findViewById(R.id.btnCommitForRecharge).isEnabled());
        // Ten digits: commit turns off and the quote resets at once, with no wait.
        phone.setText("1380000000");
        assertFalse(root.findViewById(R.id.btnCommitForRecharge).isEnabled());
        assertEquals("¥0.00", text(root, R.id.tvSalePriceForRecharge));

        // The click is made anyway to show that a short number never produces a createRecharge
        // request.
        root.findViewById(R.id.btnCommitForRecharge).performClick();
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("createRecharge")));
    }

    @Test
    public void dataPackageIsOrderedAsProductTypeOne() throws Exception {
        reply("ApiMobileRecharge/getMobileAreaPercent", LOOKUP);
        reply("ApiMobileRecharge/createRecharge", "{\"order_id\":\"R2\",\"final_amount\":\"5\",\"pay_url\":\"order=R2\"}");
        RechargeMainActivity activity = openByLink();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager is the data fragment, which reuses the same view ids for its number
        // field, price and commit button.
        View root = page(activity, RechargeFlowFragment.class).getView();
        ((EditText) root.findViewById(R.id.edtPhoneNumberForRecharge)).setText("13800000001");
        waitUntil(() -> root.findViewById(R.id.btnCommitForRecharge).isEnabled());
        // The smaller package, 30M at 5, is preselected ahead of 100M.
        assertEquals("¥5.00", text(root, R.id.tvSalePriceForRecharge));
        root.findViewById(R.id.btnCommitForRecharge).performClick();
        waitUntil(activity::isFinishing);
        // A data order sends the package size as money and product_type 1.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/ApiMobileRecharge/createRecharge") && r.contains("money=30M") && r.contains("product_type=1")));
    }

    @Test
    public void aLookupWithoutPricesLeavesBothTopUpsUnselectable() throws Exception {
        // The reply names a carrier but has neither price nor net_flow.
        reply("ApiMobileRecharge/getMobileAreaPercent", "{\"carrier\":\"中国移动\"}");
        RechargeMainActivity activity = openByLink();
        View root = page(activity, RechargeMobileFragment.class).getView();
        ((EditText) root.findViewById(R.id.edtPhoneNumberForRecharge)).setText("13800000001");
        waitUntil(() -> text(root, R.id.tvPhoneAreaForRecharge).equals("中国移动"));
        // settle lets any pending work run, so the disabled check is not taken before a late
        // update.
        settle();
        assertFalse(root.findViewById(R.id.btnCommitForRecharge).isEnabled());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        View flow = page(activity, RechargeFlowFragment.class).getView();
        ((EditText) flow.findViewById(R.id.edtPhoneNumberForRecharge)).setText("13800000001");
        // The data page makes its own lookup, so the recorded count reaching 2 marks its reply.
        waitUntil(() -> server.requests().stream().filter(r -> r.contains("getMobileAreaPercent")).count() == 2);
        settle();
        assertFalse(flow.findViewById(R.id.btnCommitForRecharge).isEnabled());
    }

    @Test
    public void failedLookupSaysSo() throws Exception {
        // The lookup fails with a message that must appear in the dialog.
        replyFailure("ApiMobileRecharge/getMobileAreaPercent", "号码有误");
        RechargeMainActivity activity = openByLink();
        View root = page(activity, RechargeMobileFragment.class).getView();
        ((EditText) root.findViewById(R.id.edtPhoneNumberForRecharge)).setText("13800000001");
        // The failure shows as a MaterialDialog whose content text is the server's message.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getContentView().getText()).equals("号码有误"));
        assertFalse(root.findViewById(R.id.btnCommitForRecharge).isEnabled());
    }

    @Test
    public void menuOpensOrdersAndCopiesTheLink() throws Exception {
        // The order-list menu item opens PhoneOrderActivity.
        RechargeMainActivity activity = openByLink();
        shadowOf(activity).clickMenuItem(R.id.recharge_order_list);
        assertEquals(PhoneOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A panel with one item whose id, 1001, is the one the activity treats as copy; only
        // onSelectedShareItem is exercised here, not clicks inside the panel.
        SharePopupWindow popup = new SharePopupWindow(activity, "", new int[]{1}, new int[]{1001}, activity);
        activity.onSelectedShareItem(popup, 1001);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link places link_id first and member_id, the current member's id, last.
        assertTrue(copied, copied.contains("/mobile_recharge?link_id=") && copied.endsWith("&member_id=" + com.alneren.android.pynoo.models.Member.getInstance(activity).memberId));
    }

    /**
     * Builds an order-list reply of count orders with ids R<from> to R<from+count-1>. Only the
     * first order gets the given status and the rest share one fixed status. For example,
     * orders(1, 3, s) gives R1 with s, then R2 and R3.
     */
    private static String orders(int from, int count, String status) {
        StringBuilder b = new StringBuilder("{\"orders\":[");
        for (int i = 0; i < count; i++) {
            if (i > 0) b.append(',');
            b.append("{\"order_id\":\"R").append(from + i).append("\",\"mobile\":\"13800000001\",\"money\":\"30\",\"sp_name\":\"中国移动\",\"final_amount\":\"29.9\",\"status\":\"")
                    .append(i == 0 ? status : "已完成").append("\"}");
        }
        return b.append("]}").toString();
    }

    @Test
    public void ordersListPaysAnUnpaidOneAndReloadsAfterwards() throws Exception {
        reply("ApiMobileRecharge/getRechargeOrder", orders(1, 3, "未付款"));
        // The order list is opened with an explicit class, not a link.
        Intent intent = new Intent().setClassName("com.alneren.android.pynoo", PhoneOrderActivity.class.getName());
        PhoneOrderActivity activity = Robolectric.buildActivity(PhoneOrderActivity.class, intent).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view);
        // Waiting for the second holder ensures both rows compared below are bound.
        waitUntil(() -> list.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        View unpaid = list.mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The row shows final_amount followed by a currency suffix.
        assertEquals("29.9元", text(unpaid, R.id.tvOrderPayMoneyForOrderPhone));
        // The pay button shows only on the first row, which carries the unpaid status; the other
        // rows hide it.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btnPayForOrderPhone).getVisibility());
        assertEquals(View.GONE, list.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnPayForOrderPhone).getVisibility());

        unpaid.findViewById(R.id.btnPayForOrderPhone).performClick();
        // Payment is started for a result, so it is read with peek instead of
        // getNextStartedActivity.
        Intent pay = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("R1", pay.getStringExtra("OrderID"));
        assertTrue(pay.getBooleanExtra("PhoneRecharge", false));
        // Coming back with result code 1052 makes the list reload, seen as a second
        // getRechargeOrder request.
        shadowOf(activity).receiveResult(pay, 1052, new Intent());
        waitUntil(() -> server.requests().stream().filter(r -> r.contains("getRechargeOrder")).count() == 2);
    }

    @Test
    public void scrollingToTheEndAsksTheNextPageFromTheHeldCountAndAppendsIt() throws Exception {
        // A full first page of 10 completed orders, R1 to R10.
        reply("ApiMobileRecharge/getRechargeOrder", orders(1, 10, "已完成"));
        Intent intent = new Intent().setClassName("com.alneren.android.pynoo", PhoneOrderActivity.class.getName());
        PhoneOrderActivity activity = Robolectric.buildActivity(PhoneOrderActivity.class, intent).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.getAdapter() != null && ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == 10);
        // The first page is requested from offset 0.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("getRechargeOrder") && r.contains("pageindex=0")));

        // The next reply is set before scrolling so the load-more request gets R11 to R13.
        reply("ApiMobileRecharge/getRechargeOrder", orders(11, 3, "已完成"));
        // A large scroll reaches the end of the list and triggers loading more.
        list.mRecyclerView.scrollBy(0, 100000);
        // Advances the main looper 600 ms so work posted with a delay after the scroll runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitUntil(() -> ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == 13);
        // The next page is asked from offset 10, the number of rows already held, not from page
        // number 1.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("getRechargeOrder") && r.contains("pageindex=10")));
        list.mRecyclerView.scrollToPosition(12);
        waitUntil(() -> list.mRecyclerView.findViewHolderForAdapterPosition(12) != null);
        // R13 at position 12 shows the three new rows were appended after R1 to R10, at positions
        // 10 to 12.
        assertEquals("R13", text(list.mRecyclerView.findViewHolderForAdapterPosition(12).itemView, R.id.tvOrderIdForOrderPhone));
    }

    @Test
    public void oneTopUpOrderIsShown() throws Exception {
        // Detail reply for a single order.
        reply("ApiMobileRecharge/orderDetail", "{\"order_id\":\"R9\",\"mobile\":\"13800000001\",\"money\":\"50\",\"sp_name\":\"中国联通\",\"final_amount\":\"49.8\",\"status\":\"已完成\"}");
        // The order id is passed in the order_id extra.
        Intent intent = new Intent().putExtra("order_id", "R9").setClassName("com.alneren.android.pynoo", PhoneTradeActivity.class.getName());
        PhoneTradeActivity activity = Robolectric.buildActivity(PhoneTradeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tvOrderIdForPhoneTrade).equals("R9"));
        // That extra goes to orderDetail as order_id=R9.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/ApiMobileRecharge/orderDetail") && r.contains("order_id=R9")));
        assertEquals("中国联通", text(root, R.id.tvOrderOperatorForPhoneTrade));
        // The paid amount is shown exactly as sent, without the currency formatting of the top-up
        // screen.
        assertEquals("49.8", text(root, R.id.tvOrderPayMoneyForPhoneTrade));
        assertEquals("已完成", text(root, R.id.tvOrderStatusForPhoneTrade));
    }
}
