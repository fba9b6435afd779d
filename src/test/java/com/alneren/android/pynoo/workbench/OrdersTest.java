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
        final Activity activity = H8Routes.open("pynoo://orders");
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
}
