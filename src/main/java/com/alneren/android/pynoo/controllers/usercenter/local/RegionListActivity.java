/*
 * Lists the districts of one city and returns the tapped one inside an Address to the caller.
 * onCreate reads a city name and an optional Address extra. If the Address has no city id,
 * loadCityByName first resolves the city through the server, stores its id and name in the
 * Address, and then calls loadAreas; otherwise loadAreas runs directly. loadAreas replaces areas
 * with the server's list and binds SchoolAdapter, and the click listener set by
 * setTranslucentStatusBar fills in the area fields and finishes with RESULT_OK. Without the
 * address extra, no request is made and taps do nothing.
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
import com.alneren.android.pynoo.models.Areas;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 区、县、镇列表
 */

public class RegionListActivity extends YCBaseFragmentActivity {
    private ListView areaListView;
    /**
     * Starts as an empty list so SchoolAdapter can report zero rows before loading. loadAreas
     * swaps in a new list object, which the adapter reads through this field.
     */
    private List<Areas> areas = new ArrayList<>();
    private View emptyView;
    private SchoolAdapter areaAdapter;
    private Intent intent;
    /**
     * Shared by the request callbacks and the click listener: the city fields are filled by
     * loadCityByName when missing, and the area fields are set on tap just before the Address is
     * returned.
     */
    private Address address;

    @Override
    protected void bindParam(Bundle param) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaction);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        areaListView = (ListView) findViewById(R.id.lvSchool);
        emptyView = findViewById(R.id.tvTextEmpty);
        // The caller supplies city as a name string and, in the address flow, a Serializable
        // Address with its province fields already set.
        intent = getIntent();
        String cityName = intent.getStringExtra("city");
        if (intent.hasExtra("address")) {
            getSupportActionBar().setTitle("选择地区");
            address = (Address) intent.getSerializableExtra("address");
            // A null city id means only the city name is known, so one extra request resolves the
            // id before the areas can be fetched.
            if (address.getCity_id() == null) {
                loadCityByName(cityName);
            } else {
                loadAreas(String.valueOf(address.getCity_id()));
            }
        }

        // sets the area item click listener
        setTranslucentStatusBar();
    }

    private void setTranslucentStatusBar() {
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (intent.hasExtra("address")) {
                    Intent addressIntent = new Intent();
                    addressIntent.putExtra("address", address);
                    // No header view is added here, so list positions map directly onto areas
                    // indexes.
                    address.setArea_id(areas.get(position).getRegion_id());
                    address.setArea_name(areas.get(position).getLocal_name());
                    setResult(RESULT_OK, addressIntent);
                    finish();
                }
            }
        });
    }

    private void loadCityByName(String cityName) {
        APIPublicRequest.getProvCityByCityName(mContext, cityName, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object header, Object body) {
                // The success body is read as a JSONObject whose city object supplies region_id
                // and local_name. These overwrite the Address city fields before the areas for
                // that id are requested.
                JSONObject city = ((JSONObject) body).optJSONObject("city");
                String cityId = city.optString("region_id");
                String cityName = city.optString("local_name");
                address.setCity_id(cityId);
                address.setCity_name(cityName);
                loadAreas(cityId);
            }

            @Override
            public void onFailure(Object header, Object body) {
            }
        });
    }

    private void loadAreas(String cityId) {
        MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        // Integer.valueOf requires cityId to be a decimal integer string; otherwise it throws
        // NumberFormatException before any request is sent.
        APIPublicRequest.getAreaByID(mContext, Integer.valueOf(cityId), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object header, Object body) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // When StringUtil.responseHasText accepts the body, it is parsed as a JSON array
                // of Areas and the list replaces the empty view; otherwise the empty view is shown
                // in its place.
                if (StringUtil.responseHasText(body)) {
                    emptyView.setVisibility(View.GONE);
                    areaListView.setVisibility(View.VISIBLE);
                    areas = ICGson.getInstance().fromJson(body.toString(), new TypeToken<List<Areas>>() {
                    }.getType());
                    // The first successful load creates and binds the adapter; later loads only
                    // notify it of the new data.
                    if (areaAdapter == null) {
                        areaAdapter = new SchoolAdapter();
                        areaListView.setAdapter(areaAdapter);
                    } else {
                        areaAdapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    areaListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object header, Object body) {
                // On failure only the dialog is closed; the list and the empty view keep their
                // current visibility.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private class SchoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_location, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            Areas area = areas.get(position);
            // A null entry in the parsed list renders as an empty label instead of throwing.
            String localName = "";
            if (area != null) {
                localName = area.getLocal_name();
            }
            mViewHolder.nameView.setText(localName);
            return convertView;
        }

        public class ViewHolder {
            private TextView nameView;

            public ViewHolder(View v) {
                this.nameView = (TextView) v.findViewById(R.id.tvListItemLocation);
            }
        }
    }
}
