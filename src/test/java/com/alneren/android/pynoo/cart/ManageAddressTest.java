/*
 * Robolectric tests of the address-management screen, run against a backend that replays canned
 * JSON. Each test registers a reply for the address list, plus the default and delete endpoints
 * where they are used. It then opens ManageAddressActivity through open and reads or clicks rows
 * through list and row. open waits for a laid-out row, so the list reply must be registered before
 * open is called. The choose flag decides whether the screen is opened for picking. Only in that
 * mode does tapping a row finish the activity with the picked Address.
 */
package com.alneren.android.pynoo.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.usercenter.ManageAddressActivity;
import com.alneren.android.pynoo.controllers.usercenter.NewAddressActivity;
import com.alneren.android.pynoo.models.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageAddressTest extends BackendTest {

    /**
     * Two addresses, and only the second has is_default true, so the tests can check that each
     * checkbox follows that flag. The addr_id values "1" and "2" let the tests tie a server
     * request back to a row.
     */
    private static final String TWO = "[{\"addr_id\":\"1\",\"name\":\"张三\",\"mobile\":\"13800000001\",\"prov_name\":\"浙江\",\"city_name\":\"杭州\",\"area_name\":\"西湖\",\"address\":\"文三路1号\",\"is_default\":false},"
            + "{\"addr_id\":\"2\",\"name\":\"李四\",\"mobile\":\"13800000002\",\"prov_name\":\"江苏\",\"city_name\":\"南京\",\"area_name\":\"鼓楼\",\"address\":\"中山路2号\",\"is_default\":true}]";

    /**
     * The Intent starts empty, so the component is set by hand. The setAddress extra is added only
     * when choose is true. open returns only once the adapter has items and the RecyclerView has a
     * child, so later row lookups find bound view holders.
     */
    private ManageAddressActivity open(boolean choose) throws Exception {
        Intent intent = new Intent();
        if (choose) intent.putExtra("setAddress", true);
        final ManageAddressActivity activity = Robolectric.buildActivity(ManageAddressActivity.class,
                intent.setClassName("com.alneren.android.pynoo", ManageAddressActivity.class.getName())).setup().get();
        waitUntil(() -> list(activity).getAdapter().getItemCount() > 0 && list(activity).getChildCount() > 0);
        return activity;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rvAddress);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * relies on open having waited for layout.
     */
    private static android.view.View row(Activity a, int i) {
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void listsAddressesAndReturnsTheChosenOne() throws Exception {
        reply("ApiUserCenter/getMemberAddressList", TWO);
        ManageAddressActivity activity = open(true);

        // The detail line joins province, city, area and street with the enumeration comma. The
        // expected string for the second entry shows this.
        assertEquals("李四", ((TextView) row(activity, 1).findViewById(R.id.tvAddressName)).getText().toString());
        assertEquals("江苏、南京、鼓楼、中山路2号", ((TextView) row(activity, 1).findViewById(R.id.tvAddressDetail)).getText().toString());
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.cbDefaultAddress)).isChecked());
        assertFalse(((CheckBox) row(activity, 0).findViewById(R.id.cbDefaultAddress)).isChecked());

        // In choose mode a row tap finishes with RESULT_OK and puts that row's Address under the
        // "Address" extra. Tapping row 0 must therefore return addr_id "1".
        row(activity, 0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Address chosen = (Address) shadow.getResultIntent().getSerializableExtra("Address");
        assertEquals("1", chosen.getAddr_id());
    }

    @Test
    public void managingDoesNotCloseOnTap() throws Exception {
        reply("ApiUserCenter/getMemberAddressList", TWO);
        ManageAddressActivity activity = open(false);
        // Without the setAddress extra the same tap leaves the screen open.
        row(activity, 0).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setsDefaultAndDeletesThroughTheServer() throws Exception {
        reply("ApiUserCenter/getMemberAddressList", TWO);
        reply("ApiUserCenter/setDefaultAddress", "{}");
        reply("ApiUserCenter/deleteMemberAddress", "{}");
        ManageAddressActivity activity = open(false);

        // Clicking the checkbox in row 0 sends setDefaultAddress with addr_id "1". The wait counts
        // list requests, so the test goes on only after the list has been fetched a second time.
        row(activity, 0).findViewById(R.id.cbDefaultAddress).performClick();
        waitUntil(() -> server.requests().stream().filter(r -> r.contains("getMemberAddressList")).count() == 2);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/ApiUserCenter/setDefaultAddress") && r.contains("\"addr_id\":\"1\"")));

        // Delete first shows a MaterialDialog. Only its positive button sends deleteMemberAddress,
        // which is checked for addr_id "2" of row 1.
        row(activity, 1).findViewById(R.id.tvDeleteAddress).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((MaterialDialog) dialog).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("/ApiUserCenter/deleteMemberAddress") && r.contains("\"addr_id\":\"2\"")));
    }

    @Test
    public void editOpensTheFormWithTheAddress() throws Exception {
        reply("ApiUserCenter/getMemberAddressList", TWO);
        ManageAddressActivity activity = open(false);
        // Edit starts NewAddressActivity. isNew is read with a default of true, so it must be sent
        // explicitly as false. The row's Address travels under "address".
        row(activity, 1).findViewById(R.id.tvEditAddress).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAddressActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isNew", true));
        assertEquals("2", ((Address) next.getSerializableExtra("address")).getAddr_id());
    }
}
