/*
 * Lets the user pick a city from the cities of one province, loaded from the server by
 * APIPublicRequest.getCityByID into a ListView. The province id comes from the prov_id of an
 * "address" extra or from a "provinces_id" string extra. With isWriteBankInfo set, picking a city
 * returns its name with result code 1057 and closes the screen. Otherwise it opens
 * RegionListActivity with request code 1057, passing either the updated Address or just city_id,
 * and passes an OK result's address back to its own caller. The cities list, filled by the load
 * callback, is shared by the adapter and the click handler.
 */
package com.alneren.android.pynoo.controllers.usercenter.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.Cities;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.List;

import org.json.JSONObject;

public class CityActivity extends YCBaseFragmentActivity {
    private ListView listView;
    /**
     * Stays null until a load succeeds; the adapter is created only after that, so getCount is not
     * reached before.
     */
    private List<Cities> cities;
    private Intent intent;
    private CityAdapter adapter;
    /**
     * Set only when the Intent has an "address" extra; the click handler repeats the same hasExtra
     * check before using it.
     */
    private Address address;
    private boolean writeBankInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaction);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.ChooseCity));
        }
        writeBankInfo = getIntent().getBooleanExtra("isWriteBankInfo",false);
        listView = (ListView) findViewById(R.id.lvSchool);
        intent = getIntent();
        String province_id;

        // When an Address is passed in, its province id drives the query and the object is later
        // updated with the chosen city.
        if (intent.hasExtra("address")) {
            address = (Address) intent.getSerializableExtra("address");
            province_id = address.getProv_id();
        } else {
            province_id = intent.getStringExtra("provinces_id");
        }
        loadCities(province_id);
        bindItemClickListener();
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {}

    private void loadCities(String provinces_id) {
        // The progress dialog is closed in both callbacks.
        final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        APIPublicRequest.getCityByID(mContext, provinces_id, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object request, Object response) {
                if (response.toString()!=null){
                    // The response text is parsed as a JSON array of Cities.
                    cities=ICGson.getInstance().fromJson(response.toString(), new TypeToken<List<Cities>>(){}.getType());
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
                // Creates or refreshes the list adapter now that cities is filled.
                setTranslucentStatusBar();
            }

            @Override
            public void onFailure(Object request, Object response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Sets result code 1 for the caller but keeps the screen open behind the error
                // dialog.
                setResult(1);
                String errorMsg = null;
                if (response != null) {
                    // A non-null failure response must be a JSONObject, or this cast throws.
                    JSONObject json = (JSONObject) response;
                    errorMsg = json.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMsg);
            }
        });
    }

    /**
     * Despite its name, this only attaches a CityAdapter on first use and afterwards notifies it
     * that cities changed.
     */
    private void setTranslucentStatusBar() {
        if (adapter == null) {
            adapter = new CityAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void bindItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Intent for RegionListActivity is built before the branch, but the bank-info
                // path below returns without using it.
                Intent it = new Intent(mContext, RegionListActivity.class);
                Cities cities1 = cities.get(position);

                if (writeBankInfo){
                    Intent intent= new Intent();
                    intent.putExtra("city",cities1.getLocal_name());
                    // The city name goes back under result code 1057, the same number used as the
                    // request code below.
                    setResult(1057, intent);
                    finish();
                    return;
                }

                // With an Address, the city name and region id are written into it and the whole
                // object is passed on; otherwise only the region id is passed as city_id.
                if (intent.hasExtra("address")) {
                    address.setCity_name(cities1.getLocal_name());
                    address.setCity_id(cities1.getRegion_id());
                    it.putExtra("address", address);
                } else {
                    it.putExtra("city_id", cities1.getRegion_id());
                }
                startActivityForResult(it, 1057);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1057 passes its "address" extra back and closes this
        // screen; a cancelled pick keeps the city list open. An OK result must carry data, which
        // is read here without a null check.
        if (requestCode == 1057 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("address", data.getSerializableExtra("address")));
            finish();
        }
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once
            // per new row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_location, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            Cities cities1 = cities.get(position);
            mViewHolder.tvLocalName.setText(cities1.getLocal_name());
            return convertView;
        }

        /**
         * Holds the name TextView found once per inflated row.
         */
        public class ViewHolder {
            private TextView tvLocalName;

            public ViewHolder(View itemView) {
                tvLocalName = (TextView) itemView.findViewById(R.id.tvListItemLocation);
            }
        }
    }
}
