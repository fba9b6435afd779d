/*
 * Shows a list of provinces fetched from the server, passes the user's choice on to the next
 * screen, and then relays that screen's result back to its own caller. onCreate reads two boolean
 * extras, shows a progress dialog, starts the province request in setTranslucentStatusBar and
 * attaches a header row to the list. The request callback fills provinces and binds
 * ProvinceAdapter through showProvinces. Tapping a province opens CityActivity; tapping the header
 * either opens RegionListActivity or returns the city at once. Both children are started with
 * request code 1057, and onActivityResult finishes this screen with whatever the child sent back,
 * so the whole selection chain closes in one pass.
 */
package com.alneren.android.pynoo.controllers.usercenter.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.alneren.android.pynoo.models.Provinces;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.List;

import org.json.JSONObject;

public class LocationActivity extends YCBaseFragmentActivity {

    /**
     * Holds the header row at position 0, followed by one row per entry of provinces.
     */
    ListView schoolListView;
    /**
     * Null until the province request succeeds. ProvinceAdapter and both click listeners read it,
     * and the adapter reports zero rows while it is null.
     */
    private List<Provinces> provinces;
    private TextView locationHeader;
    private ProvinceAdapter provinceAdapter;
    /**
     * Matched against each province's local name when the header opens the region list in the
     * address flow.
     */
    private String selectedProvince;
    private String selectedCity;
    private MaterialDialog progressDialog;
    /**
     * Taken from the isAddress extra. When true, children receive an Address carrying the chosen
     * province id and name instead of a bare provinces_id.
     */
    private boolean fromAddress;
    /**
     * Taken from the isWriteBankInfo extra. When true, the header returns the city straight to the
     * caller with result code 1057, and the flag is also forwarded to CityActivity.
     */
    private boolean writeBankInfo;

    @Override
    protected void bindParam(Bundle param) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaction);

        fromAddress = getIntent().getBooleanExtra("isAddress", false);
        writeBankInfo = getIntent().getBooleanExtra("isWriteBankInfo", false);
        // The dialog stays up until the province request reports success or failure; both
        // callbacks dismiss it.
        progressDialog = SystemUtil.showMtrlProgress(mContext);
        // loads the province list
        setTranslucentStatusBar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.choose_region));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // The header is inflated with a null parent and added before any adapter is set, so every
        // province row sits one position below its index in provinces.
        View view = getLayoutInflater().inflate(R.layout.header_location, null);
        locationHeader = (TextView) view.findViewById(R.id.tvLocationHeader);
        // The header starts with a fixed city label rather than one derived from the province
        // data.
        locationHeader.setText("厦门市");
        schoolListView = (ListView) findViewById(R.id.lvSchool);
        schoolListView.addHeaderView(view);

        initViews();
        setListeners();
    }

    private void setTranslucentStatusBar() {
        // The request is asynchronous: provinces stays null, and the list shows only the header,
        // until onSuccess runs.
        APIPublicRequest.getProvList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object header, Object body) {
                if (body.toString() != null) {
                    // The body is parsed as a JSON array of Provinces through a TypeToken, because
                    // a plain List class would lose the element type.
                    provinces = ICGson.getInstance().fromJson(body.toString(), new TypeToken<List<Provinces>>() {
                    }.getType());
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Binds the adapter on the first load, or refreshes it if it already exists.
                showProvinces();
            }

            @Override
            public void onFailure(Object header, Object body) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure the body, when present, is treated as a JSONObject whose message
                // field becomes the dialog text; a null body yields a null message.
                String message = body != null ? ((JSONObject) body).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    private void setListeners() {
        locationHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header does nothing until both names are non-empty and the province list has
                // loaded.
                if (selectedProvince == null || "".equals(selectedProvince) ||
                        selectedCity == null || "".equals(selectedCity) || provinces == null) {
                    return;
                }
                // The bank-info flow ends here: the city goes back to the caller under result code
                // 1057 without visiting RegionListActivity.
                if (writeBankInfo) {
                    Intent intent = new Intent();
                    intent.putExtra("city", selectedCity);
                    setResult(1057, intent);
                    finish();
                    return;
                }
                Intent intent = new Intent(mContext, RegionListActivity.class);
                if (fromAddress && provinces != null && provinces.size() != 0) {
                    MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                    Address address = new Address();
                    // Linear search by local name; only the first matching province fills the
                    // Address. If none matches, the intent carries no address and
                    // RegionListActivity loads nothing.
                    for (Provinces provinces1 : provinces) {
                        if (selectedProvince.equals(provinces1.getLocal_name())) {
                            address.setProv_id(provinces1.getRegion_id());
                            address.setProv_name(provinces1.getLocal_name());
                            intent.putExtra("address", address);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;
                        }
                    }
                }
                intent.putExtra("city", selectedCity);
                // Request code 1057 is shared with the city flow. onActivityResult checks only the
                // result code, not which request came back.
                startActivityForResult(intent, 1057);
            }
        });
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // For example, the row at list position 3 is provinces.get(2), because the
                    // header takes position 0.
                    Provinces province = provinces.get(position - 1);
                    Intent intent = new Intent(mContext, CityActivity.class);
                    intent.putExtra("isWriteBankInfo", writeBankInfo);
                    // The address flow passes the province as a partly filled Address; otherwise
                    // only its region id travels, as provinces_id.
                    if (fromAddress) {
                        Address address = new Address();
                        address.setProv_id(province.getRegion_id());
                        address.setProv_name(province.getLocal_name());
                        intent.putExtra("address", address);
                    } else {
                        intent.putExtra("provinces_id", province.getRegion_id());
                    }
                    startActivityForResult(intent, 1057);
                }
            }
        });
    }

    private void showProvinces() {
        if (this.provinceAdapter == null) {
            this.provinceAdapter = new ProvinceAdapter();
            this.schoolListView.setAdapter(provinceAdapter);
        } else {
            this.provinceAdapter.notifyDataSetChanged();
        }
    }

    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returning zero rows while the request is pending or has failed keeps getView from
            // reading a null list.
            return provinces != null ? provinces.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Click handling indexes provinces directly, so no item object or stable id is
            // supplied here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Row views are recycled: a new row is inflated only when convertView is null, and its
            // ViewHolder is cached in the tag so later reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_location, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            Provinces province = provinces.get(position);
            mViewHolder.nameView.setText(province.getLocal_name());
            return convertView;
        }

        public class ViewHolder {
            private TextView nameView;

            public ViewHolder(View v) {
                nameView = (TextView) v.findViewById(R.id.tvListItemLocation);
            }
        }
    }

    private void initViews() {

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries a finished Address from the child and is forwarded unchanged, while
        // the custom result 1057 carries a city string. Any other result, such as RESULT_CANCELED
        // after a back press, leaves this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("address", data.getSerializableExtra("address")));
            finish();
        } else if (resultCode == 1057) {
            Intent intent = new Intent();
            intent.putExtra("city", data.getStringExtra("city"));
            setResult(1057, intent);
            finish();   //直接退出
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
