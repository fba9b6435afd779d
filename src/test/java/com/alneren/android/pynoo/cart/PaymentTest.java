/*
 * Robolectric tests of the order payment screen. They cover how a balance is split between the
 * account and Alipay, the pay-password prompt, the WeChat hand-off through WXPayEntryActivity, and
 * coupon choice. open registers the balance reply, starts OrderPayActivity with an order id, an
 * amount and optionally PhoneRecharge, and waits until the total is shown. Each test registers its
 * pay reply before calling open. PayTask and WXAPIFactory expose setPaidForTest switches that
 * decide whether the payment SDK reports success. Cart.cartproducts is static. The @After method
 * resets the switches and the cart so that no state carries over between tests.
 */
package com.alneren.android.pynoo.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.controllers.usercenter.discount.DiscountActivity;
import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.Discount;
import com.alneren.android.pynoo.utils.UtilsMD5;
import com.alneren.android.pynoo.wxapi.WXPayEntryActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends BackendTest {

    /**
     * This runs after every test, failed ones included, so a paid switch or leftover cart entries
     * never leak into the next test.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        Cart.cartproducts.clear();
    }

    /**
     * The balance string is pasted raw into the reply JSON, so an empty argument gives an empty
     * advance field. PhoneRecharge sends the screen to the ApiMobileRecharge endpoint instead of
     * ApiPurchase, as the recharge tests' replies show. settle runs after the wait so that
     * checkboxes and price labels hold their final values.
     */
    private OrderPayActivity open(String balance, String money, boolean recharge) throws Exception {
        reply("ApiMember/doViewAdvance_V2", "{\"advance\":\"" + balance + "\",\"advance_pwd\":\"1\"}");
        Intent intent = new Intent().putExtra("OrderID", "P100").putExtra("PayForMoney", money);
        if (recharge) intent.putExtra("PhoneRecharge", true);
        intent.setClassName("com.alneren.android.pynoo", OrderPayActivity.class.getName());
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        waitUntil(() -> text(activity, R.id.tvOrderTotalPrice1ForOrderPay).length() > 0);
        settle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    /**
     * Returns the first recorded request whose text contains path, or null. It serves both to read
     * a body and to check whether anything was sent.
     */
    private String sent(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).findFirst().orElse(null);
    }

    @Test
    public void balanceCoversTheOrderAndPaysWithThePassword() throws Exception {
        // Only the entry with isCheck "1" should be removed after a successful payment. kept keeps
        // its default value and must remain in the cart.
        Cart bought = new Cart();
        bought.isCheck = "1";
        Cart kept = new Cart();
        Cart.cartproducts.add(bought);
        Cart.cartproducts.add(kept);
        reply("ApiPurchase/doPayPurchase", "[{\"final_amount\":\"0\"}]");
        // A balance of 120 covers 80. So only the account box is checked, the account line shows
        // the full 80.00, and Alipay shows ¥0.00.
        OrderPayActivity activity = open("120.00", "80.00", false);
        assertTrue(checked(activity, R.id.cbxPayByAccountForOrderPay));
        assertFalse(checked(activity, R.id.cbxPayByAlipayForOrderPay));
        assertEquals("80.00", text(activity, R.id.tvPriceAccountForOrderPay));
        assertEquals("¥0.00", text(activity, R.id.tvAlipayPriceForOrderPay));

        // Committing with the account selected opens an AlertDialog whose view is an EditText for
        // the pay password.
        activity.findViewById(R.id.tvCommitForForOrderPay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("654321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);

        // The request carries balance "1", paytype "0" and the MD5 of the entered password, not
        // the digits themselves.
        String pay = sent("/ApiPurchase/doPayPurchase");
        assertTrue(pay, pay.contains("\"balance\":\"1\"") && pay.contains("\"paytype\":\"0\"")
                && pay.contains("\"advance_pwd\":\"" + UtilsMD5.Md5("654321") + "\""));
        // The result code 1052 is asserted. A single remaining cart entry shows that the paid path
        // removed only the checked product.
        assertEquals(1052, shadowOf(activity).getResultCode());
        assertEquals(1, Cart.cartproducts.size());
        assertTrue(Cart.cartproducts.contains(kept));
    }

    @Test
    public void shortBalanceSplitsWithAlipayWhichAnswersUnpaid() throws Exception {
        reply("ApiPurchase/doPayPurchase", "[{\"final_amount\":\"30\",\"pay_url\":\"order=P100\"}]");
        reply("ApiPurchase/notifyPayResult", "{}");
        // A balance of 50 against 80 checks both boxes. The account pays 50 and Alipay the
        // remaining 30.
        OrderPayActivity activity = open("50.00", "80.00", false);
        assertTrue(checked(activity, R.id.cbxPayByAccountForOrderPay));
        assertTrue(checked(activity, R.id.cbxPayByAlipayForOrderPay));
        assertEquals("50.00", text(activity, R.id.tvPriceAccountForOrderPay));
        assertEquals("¥30.00", text(activity, R.id.tvAlipayPriceForOrderPay));

        // Without the account box only Alipay pays, and no password is asked.
        activity.findViewById(R.id.cbxPayByAccountForOrderPay).performClick();
        // Once the account box is unchecked, Alipay carries the whole 80.
        assertEquals("¥80.00", text(activity, R.id.tvAlipayPriceForOrderPay));
        activity.findViewById(R.id.tvCommitForForOrderPay).performClick();
        waitUntil(activity::isFinishing);
        // PayTask is not switched to paid, so Alipay answers unpaid. The screen still finishes and
        // shows the cancel toast, and it never calls notifyPayResult, while the pay request
        // carried paytype "1".
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("/ApiPurchase/doPayPurchase").contains("\"paytype\":\"1\""));
        assertEquals(null, sent("notifyPayResult"));
    }

    @Test
    public void alipayPaidByTheTestIsReported() throws Exception {
        PayTask.setPaidForTest(true);
        reply("ApiPurchase/doPayPurchase", "[{\"final_amount\":\"80\",\"pay_url\":\"order=P100\"}]");
        reply("ApiPurchase/notifyPayResult", "{}");
        // With a zero balance the account box is not clickable, so Alipay has to be checked by
        // hand before committing.
        OrderPayActivity activity = open("0", "80.00", false);
        assertFalse(activity.findViewById(R.id.cbxPayByAccountForOrderPay).isClickable());
        activity.findViewById(R.id.cbxPayByAlipayForOrderPay).performClick();
        activity.findViewById(R.id.tvCommitForForOrderPay).performClick();
        // A paid Alipay result is reported through notifyPayResult. The test waits for that
        // request before checking the success toast.
        waitUntil(() -> sent("/ApiPurchase/notifyPayResult") != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAnswersUnpaidAndThePayScreenStays() throws Exception {
        // The recharge reply holds a wechat_pay_request object. The screen starts
        // WXPayEntryActivity once the pay request has been sent.
        reply("ApiMobileRecharge/doPayRecharge", "{\"final_amount\":\"30\",\"wechat_pay_request\":{\"appid\":\"wx1\",\"prepay_id\":\"pp1\"}}");
        OrderPayActivity activity = open("0", "30.00", true);
        activity.findViewById(R.id.cbxPayByWeChat).performClick();
        activity.findViewById(R.id.tvCommitForForOrderPay).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Recharge requests carry pay_type in key=value form, unlike the JSON bodies of the
        // ApiPurchase calls.
        assertTrue(sent("/ApiMobileRecharge/doPayRecharge").contains("pay_type=2"));

        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity from the started Intent lets the WeChat SDK answer. Unpaid,
        // the entry screen finishes itself with the failure toast, and the pay screen stays open.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        settle();
        assertTrue(entry.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBalanceWithoutAmountShowsZeroAndAPayReplyWithoutItsRequestLetsTheUserRetry() throws Exception {
        reply("ApiMobileRecharge/doPayRecharge", "{\"final_amount\":\"30\"}");
        // An empty advance is shown as 0.00. The reply has no wechat_pay_request, so no WeChat
        // screen starts, and the commit button must be clickable again so the user can retry.
        OrderPayActivity activity = open("", "30.00", true);
        assertEquals("0.00", text(activity, R.id.tvOrderTotalPriceForOrderPay));
        activity.findViewById(R.id.cbxPayByWeChat).performClick();
        View commit = activity.findViewById(R.id.tvCommitForForOrderPay);
        commit.performClick();
        waitUntil(() -> sent("/ApiMobileRecharge/doPayRecharge") != null);
        settle();
        assertTrue(commit.isClickable());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatPaidByTheTestClosesThePayScreen() throws Exception {
        WXAPIFactory.setPaidForTest(true);
        reply("ApiMobileRecharge/doPayRecharge", "{\"final_amount\":\"30\",\"wechat_pay_request\":{\"appid\":\"wx1\",\"prepay_id\":\"pp1\"}}");
        OrderPayActivity activity = open("0", "30.00", true);
        activity.findViewById(R.id.cbxPayByWeChat).performClick();
        activity.findViewById(R.id.tvCommitForForOrderPay).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // With the paid switch on, building WXPayEntryActivity alone makes the pay screen finish
        // with RESULT_OK.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aChosenCouponLowersTheSplitAndIsSent() throws Exception {
        // The usable-coupon list is fetched while the screen opens. One coupon yields the "可用1张"
        // label the test waits for.
        reply("ApiUserCenter/getUsableCouponList", "{\"coupons\":[{\"coupon_id\":\"C1\",\"coupon_money\":\"30\",\"coupon_scope\":\"全场\"}]}");
        reply("ApiPurchase/doPayPurchase", "[{\"final_amount\":\"20\",\"pay_url\":\"order=P100\"}]");
        OrderPayActivity activity = open("50.00", "100.00", false);
        waitUntil(() -> text(activity, R.id.tvHasDiscount).equals("可用1张"));

        // Tapping the coupon row opens DiscountActivity in choose mode. Picking a row there
        // finishes it. In that mode the general getCouponList endpoint must never be called.
        activity.findViewById(R.id.llDiscount).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertTrue(choose.getBooleanExtra("isChoose", false));
        DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class, choose).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) coupons.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        list.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(coupons.isFinishing());
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("getCouponList")));

        // The two activities are built separately, so the coupon screen's result code and Intent
        // are handed back to the pay screen by hand.
        shadowOf(activity).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("抵扣30元", text(activity, R.id.tvHasDiscount));
        // Balance 50 and coupon 30 against 100: the account pays 50, Alipay the other 20.
        assertEquals("50.00", text(activity, R.id.tvPriceAccountForOrderPay));
        assertEquals("¥20.00", text(activity, R.id.tvAlipayPriceForOrderPay));

        // The account is still part of the split, so the password dialog appears again. The pay
        // request must then name coupon C1.
        activity.findViewById(R.id.tvCommitForForOrderPay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("654321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> sent("/ApiPurchase/doPayPurchase") != null);
        assertTrue(sent("/ApiPurchase/doPayPurchase").contains("\"coupon_id\":\"C1\""));
    }

    @Test
    public void couponScreenListsTheMembersCoupons() throws Exception {
        // Two coupons are replied, so the second row exists and its scope text can be read. The
        // screen is opened without isChoose.
        reply("ApiUserCenter/getCouponList", "{\"total_count\":2,\"coupons\":[{\"coupon_id\":\"C1\",\"coupon_money\":\"30\",\"coupon_scope\":\"全场\"},"
                + "{\"coupon_id\":\"C2\",\"coupon_money\":\"5\",\"coupon_scope\":\"茶具\"}]}");
        Intent intent = new Intent().setClassName("com.alneren.android.pynoo", DiscountActivity.class.getName());
        DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class, intent).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) coupons.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("茶具", ((TextView) list.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvScopeDiscountItem)).getText().toString());
        // Outside choose mode, tapping a coupon does not finish the screen.
        list.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(coupons.isFinishing());
    }
}
