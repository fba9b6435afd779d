/*
 * Covers both checkout screens against canned server replies. OrderPreviewActivity loads the
 * address list and an order preview for the cart ids in its intent, then creates the purchase from
 * the orders it shows and starts payment. OrderActivity instead reads the static Cart.cartproducts
 * list, fetches freight and a promotion price for the checked lines, and creates the purchase from
 * those. Cart.cartproducts is shared static state, so clearCart empties it after every test. Each
 * test ends by checking the create request and the payment intent, or by checking that nothing was
 * committed.
 */
package com.alneren.android.pynoo.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.cart.OrderActivity;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.controllers.cart.OrderPreviewActivity;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.Cart;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends BackendTest {

    /**
     * Two addresses, of which only the second is marked default. The tests expect that one to be
     * chosen and its province, city and district to be sent.
     */
    private static final String ADDRESSES = "[{\"addr_id\":\"1\",\"name\":\"张三\",\"mobile\":\"13800000001\",\"prov_name\":\"浙江\",\"city_name\":\"杭州\",\"area_name\":\"西湖\",\"address\":\"文三路1号\",\"is_default\":false},"
            + "{\"addr_id\":\"2\",\"name\":\"李四\",\"mobile\":\"13800000002\",\"prov_name\":\"江苏\",\"city_name\":\"南京\",\"area_name\":\"鼓楼\",\"address\":\"中山路2号\",\"is_default\":true}]";
    /**
     * One store with one item. The item costs 25.25 × 2 = 50.5, and adding freight of 8 gives the
     * 58.5 order and pay amount.
     */
    private static final String PREVIEW = "{\"pay_amount\":58.5,\"orders\":[{\"store\":{\"store_name\":\"甲店\"},\"freight\":8,\"order_amount\":58.5,"
            + "\"items\":[{\"name\":\"茶杯\",\"spec\":\"白\",\"price\":25.25,\"num\":2,\"pic\":\"\"}]}]}";

    @After
    public void clearCart() {
        // The list is static, so lines added by one test would otherwise still be there in the
        // next.
        Cart.cartproducts.clear();
    }

    private OrderPreviewActivity openPreview() throws Exception {
        // Cart ids travel as one comma-separated string, and the preview request is expected to
        // carry them unchanged as cart_ids=5,6.
        Intent intent = new Intent().putExtra("cartIds", "5,6");
        intent.setClassName("com.alneren.android.pynoo", OrderPreviewActivity.class.getName());
        OrderPreviewActivity activity = Robolectric.buildActivity(OrderPreviewActivity.class, intent).setup().get();
        // The test first waits until the preview request has been sent, then settle lets its reply
        // reach the views.
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("/ApiPurchase/order_preview")));
        settle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void previewTakesTheDefaultAddressAndCreatesTheOrder() throws Exception {
        reply("ApiUserCenter/getMemberAddressList", ADDRESSES);
        reply("ApiPurchase/order_preview", PREVIEW);
        reply("ApiPurchase/createPurchaseV2", "[{\"order_id\":\"P100\",\"final_amount\":\"58.5\"}]");
        OrderPreviewActivity activity = openPreview();

        // address_id=2 in the preview request shows that the default address had been picked
        // before the preview was asked for.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/ApiPurchase/order_preview") && r.contains("cart_ids=5,6") && r.contains("address_id=2")));
        // The total is formatted to two decimals, so 58.5 is shown as 58.50.
        assertEquals("合计：¥58.50", text(activity, R.id.tvAllPrice));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // address, space, store, goods, freight, comment, store total
        assertEquals(7, ((com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter) list.getAdapter()).getBasicItemCount());
        // Position 5 is the comment row. Scrolling there and waiting makes its view holder exist
        // before text is typed into it.
        list.scrollToPosition(5);
        waitUntil(() -> list.findViewHolderForAdapterPosition(5) != null);
        ((EditText) list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.edtComment)).setText("尽快发货");

        activity.findViewById(R.id.tvCommit).performClick();
        waitUntil(activity::isFinishing);
        String sent = server.requests().stream().filter(r -> r.contains("/ApiPurchase/createPurchaseV2")).findFirst().get();
        // The ship area joins province, city and district with spaces. Both the name=value and the
        // JSON form are accepted.
        assertTrue(sent, sent.contains("ship_area=江苏 南京 鼓楼") || sent.contains("\"ship_area\":\"江苏 南京 鼓楼\""));
        assertTrue(sent, sent.contains("尽快发货"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P100", pay.getStringExtra("OrderID"));
        // The amount is passed on to payment formatted to two decimals.
        assertEquals("58.50", pay.getStringExtra("PayForMoney"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void previewWithoutAddressWillNotCommitAndAPickedOneReloadsIt() throws Exception {
        reply("ApiUserCenter/getMemberAddressList", "[]");
        reply("ApiPurchase/order_preview", PREVIEW);
        OrderPreviewActivity activity = openPreview();

        // With no address, the commit click only shows a toast, and no create request is made.
        activity.findViewById(R.id.tvCommit).performClick();
        assertEquals(activity.getString(R.string.chooseAddress), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("createPurchaseV2")));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Position 0 is the address row. Clicking it starts the picker for a result with
        // setAddress set to true.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent choose = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertTrue(choose.getBooleanExtra("setAddress", false));
        Address picked = new Address();
        picked.setAddr_id("9");
        // The reload brings no orders: the shown ones stay and are the ones sent.
        reply("ApiPurchase/order_preview", "{\"orders\":[]}");
        reply("ApiPurchase/createPurchaseV2", "[{\"order_id\":\"P101\",\"final_amount\":\"58.5\"}]");
        // Returning a picked address makes the screen request the preview again, this time with
        // that address's id of 9.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("Address", picked));
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("/ApiPurchase/order_preview") && r.contains("address_id=9")));
        settle();
        activity.findViewById(R.id.tvCommit).performClick();
        waitUntil(activity::isFinishing);
        String sent = server.requests().stream().filter(r -> r.contains("/ApiPurchase/createPurchaseV2")).findFirst().get();
        assertTrue(sent, sent.contains("茶杯"));
    }

    /**
     * Builds one cart line. isCheck is a string, where "1" selects the line for the order and "0"
     * leaves it out.
     */
    private static Cart item(String id, double price, int count, String checked) {
        Cart c = new Cart();
        c.productid = id;
        c.productmodelid = "g" + id;
        c.productname = "商品" + id;
        c.productprice = price;
        c.productcount = count;
        c.isCheck = checked;
        return c;
    }

    @Test
    public void orderAddsFreightTakesPromotionAndCreatesThePurchase() throws Exception {
        Cart.cartproducts.add(item("1", 12.5, 2, "1"));
        Cart.cartproducts.add(item("2", 3, 1, "1"));
        Cart.cartproducts.add(item("3", 100, 1, "0"));
        reply("ApiUserCenter/getMemberAddressList", ADDRESSES);
        reply("ApiPurchase/getPurchaseFreight_V2", "[{\"freight\":\"10\"}]");
        reply("ApiPurchase/getPurchasePromoPrice", "{\"promo_price\":\"5\"}");
        reply("ApiPurchase/createPurchase", "[{\"order_id\":\"P200\",\"final_amount\":\"33\"}]");
        Intent intent = new Intent().setClassName("com.alneren.android.pynoo", OrderActivity.class.getName());
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The test takes the commit button becoming enabled as the sign that loading has finished.
        waitUntil(() -> activity.findViewById(R.id.tvCommitForPurchaseOrderOrder).isEnabled());

        assertEquals("28.00", text(activity, R.id.tvOrderTotalPriceForPurchaseOrderOrder));
        assertEquals("10.00", text(activity, R.id.tvOrderFreightForPurchaseOrderOrder));
        assertEquals("-5.00", text(activity, R.id.tvOrderPreferentialForPurchaseOrderOrder));
        // 28 plus 10 freight minus 5 promotion gives 33.00, which is also the amount passed on to
        // payment.
        assertEquals("33.00", text(activity, R.id.tvOrderAmountForPurchaseOrderOrder));
        assertEquals("李四", text(activity, R.id.tvConsigneeForPurchaseOrderOrder));
        // The screen shows one row for each checked line, which makes two rows.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.llProductListForPurchaseOrderOrder)).getChildCount());

        activity.findViewById(R.id.tvCommitForPurchaseOrderOrder).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The trailing space matches the createPurchase path exactly, without also matching a
        // longer name such as createPurchaseV2.
        String sent = server.requests().stream().filter(r -> r.contains("/ApiPurchase/createPurchase ")).findFirst().get();
        // The default address parts are sent, and the unchecked product 3 is not.
        assertTrue(sent, sent.contains("江苏 南京 鼓楼") && sent.contains("中山路2号") && !sent.contains("\"product_id\":\"3\""));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("P200", pay.getStringExtra("OrderID"));
        assertEquals("33.00", pay.getStringExtra("PayForMoney"));
    }

    @Test
    public void orderWithoutDefaultAddressCannotBeCommitted() throws Exception {
        Cart.cartproducts.add(item("1", 12.5, 2, "1"));
        // The only address is not marked default, so the screen has no shipping address to use.
        reply("ApiUserCenter/getMemberAddressList", "[{\"addr_id\":\"1\",\"name\":\"张三\",\"is_default\":false}]");
        Intent intent = new Intent().setClassName("com.alneren.android.pynoo", OrderActivity.class.getName());
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        waitUntil(() -> text(activity, R.id.tvAddressForPurchaseOrderOrder).length() > 0);
        settle();
        assertEquals(activity.getString(R.string.text_set_receive_address), text(activity, R.id.tvAddressForPurchaseOrderOrder));
        assertFalse(activity.findViewById(R.id.tvCommitForPurchaseOrderOrder).isEnabled());
        // Without an address the commit button stays disabled and no freight request is sent.
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("Freight")));
    }
}
