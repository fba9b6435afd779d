/*
 * Checks the address screens. NewAddressActivity adds or edits an address and fills its region
 * from a picked Address. The location flow picks province, city and area on three list screens,
 * passing one growing Address along and returning it as the result. Region lists and saves go to
 * the canned backend, so each step waits for an adapter or a request before acting.
 */
package com.alneren.android.pynoo.cart;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.usercenter.NewAddressActivity;
import com.alneren.android.pynoo.controllers.usercenter.local.CityActivity;
import com.alneren.android.pynoo.controllers.usercenter.local.LocationActivity;
import com.alneren.android.pynoo.controllers.usercenter.local.RegionListActivity;
import com.alneren.android.pynoo.models.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressFormTest extends BackendTest {

    /**
     * Builds a fully populated region whose ids nest by prefix (11, 1101, 110101). The save
     * request is expected to carry these ids.
     */
    private static Address region() {
        Address a = new Address();
        a.setProv_id("11");
        a.setProv_name("浙江");
        a.setCity_id("1101");
        a.setCity_name("杭州");
        a.setArea_id("110101");
        a.setArea_name("西湖");
        return a;
    }

    @Test
    public void newAddressIsSavedWithThePickedRegion() throws Exception {
        reply("ApiUserCenter/addMemberAddress", "{}");
        Intent intent = new Intent().putExtra("isNew", true);
        // Gives the intent an explicit component in the app package before the activity is built
        // with it.
        intent.setClassName("com.alneren.android.pynoo", NewAddressActivity.class.getName());
        ActivityController<NewAddressActivity> c = Robolectric.buildActivity(NewAddressActivity.class, intent).setup();
        NewAddressActivity activity = c.get();
        // The form logic lives in a fragment inside R.id.container. It is fetched so the region
        // result can be delivered to it directly.
        NewAddressActivity.NewAddressFragment form = (NewAddressActivity.NewAddressFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);

        ((EditText) activity.findViewById(R.id.edName)).setText("王五");
        ((EditText) activity.findViewById(R.id.edPhnoe)).setText("13900000003");
        ((EditText) activity.findViewById(R.id.edAddress)).setText("学院路3号");
        // Simulates the region picker returning with request code 1057. The fragment then shows
        // province, city and area joined with "、".
        form.onActivityResult(1057, Activity.RESULT_OK, new Intent().putExtra("address", region()));
        assertEquals("浙江、杭州、西湖", ((TextView) activity.findViewById(R.id.edPCA)).getText().toString());

        // Saving is a menu action. On success the activity finishes with RESULT_OK.
        shadowOf(activity).clickMenuItem(R.id.action_save_address);
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Takes the first recorded request to the add endpoint; get() throws if none was sent.
        String sent = server.requests().stream().filter(r -> r.contains("/ApiUserCenter/addMemberAddress")).findFirst().get();
        assertTrue(sent, sent.contains("\"name\":\"王五\"") && sent.contains("\"prov\":\"11\"")
                && sent.contains("\"city\":\"1101\"") && sent.contains("\"area\":\"110101\"") && sent.contains("\"address\":\"学院路3号\""));
    }

    @Test
    public void editKeepsTheAddressIdAndFailureKeepsTheFormOpen() throws Exception {
        replyFailure("ApiUserCenter/editMemberAddress", "地址不存在");
        Address old = region();
        old.setAddr_id("7");
        old.setName("王五");
        // isNew false plus an existing address makes the form prefill its fields and save through
        // the edit endpoint.
        Intent intent = new Intent().putExtra("isNew", false).putExtra("address", old);
        intent.setClassName("com.alneren.android.pynoo", NewAddressActivity.class.getName());
        NewAddressActivity activity = Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
        assertEquals("王五", ((EditText) activity.findViewById(R.id.edName)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_save_address);
        // The edit request must carry the original addr_id "7".
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("/ApiUserCenter/editMemberAddress") && r.contains("\"addr_id\":\"7\"")));
        // After the failure reply is handled, the form stays open.
        settle();
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void provinceThenCityThenAreaGivesTheWholeRegion() throws Exception {
        reply("ApiPublic/getProvList", "[{\"region_id\":\"11\",\"local_name\":\"浙江\"},{\"region_id\":\"12\",\"local_name\":\"江苏\"}]");
        reply("ApiPublic/getCityByID", "[{\"region_id\":\"1101\",\"local_name\":\"杭州\"}]");
        reply("ApiPublic/getAreaByID", "[{\"region_id\":\"110101\",\"local_name\":\"西湖\"},{\"region_id\":\"110102\",\"local_name\":\"上城\"}]");

        Intent start = new Intent().putExtra("isAddress", true);
        start.setClassName("com.alneren.android.pynoo", LocationActivity.class.getName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, start).setup().get();
        ListView provinces = (ListView) location.findViewById(R.id.lvSchool);
        // Two provinces plus one header row give an adapter count of 3.
        waitUntil(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3);
        // Row 0 is the header, so row 2 is the second province.
        provinces.performItemClick(null, 2, 2);
        Intent toCity = shadowOf(location).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), toCity.getComponent().getClassName());
        // Position 2 is 江苏 (id "12"), which reaches CityActivity inside a serializable Address.
        assertEquals("12", ((Address) toCity.getSerializableExtra("address")).getProv_id());

        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.lvSchool);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        // The city list is requested with the picked province's id as region_id.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/ApiPublic/getCityByID") && r.contains("\"region_id\":\"12\"")));
        // The count of 1 for one city shows this list has no header row, so position 0 is the
        // first city.
        cities.performItemClick(null, 0, 0);
        Intent toArea = shadowOf(city).getNextStartedActivity();

        RegionListActivity area = Robolectric.buildActivity(RegionListActivity.class, toArea).setup().get();
        ListView areas = (ListView) area.findViewById(R.id.lvSchool);
        waitUntil(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2);
        // Position 1 of the two areas is 上城 (110102). The area screen returns RESULT_OK with the
        // accumulated Address instead of starting another screen.
        areas.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(area);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Address picked = (Address) shadow.getResultIntent().getSerializableExtra("address");
        // Province and city names set in the earlier steps survive into the final result.
        assertEquals("江苏", picked.getProv_name());
        assertEquals("杭州", picked.getCity_name());
        assertEquals("110102", picked.getArea_id());
        assertEquals("上城", picked.getArea_name());
    }
}
