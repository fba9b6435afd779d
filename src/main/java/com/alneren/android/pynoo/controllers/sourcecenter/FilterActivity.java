/*
 * Lets the user pick one price range and any number of brands, then hands both to
 * SourceProductListActivity as intent extras. Loading is chained: onCreate binds the buttons, and
 * loadBrands fills brandPairs from the server. Its success callback calls loadPriceRanges, whose
 * success callback calls buildFilterGroups, so the views are built only once both lists are in.
 * The price radio list writes the chosen range straight into price, and the brand checkboxes add
 * and remove brand ids in selectedBrands. The commit button reads both, while the clear button
 * unchecks every registered checkbox.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends YCBaseFragmentActivity {

    //价格
    public String price = "";
    //选中的品牌
    private List<String> selectedBrands = new ArrayList<>();
    //品牌集合，在清空按钮的时候要遍历所有品牌
    private ArrayList<CheckBox> brandCheckBoxes = new ArrayList<>();
    /**
     * Container that buildFilterGroups appends one inflated section to per group;
     * setTranslucentStatusBar looks it up before the loading chain starts, so it is set by the
     * time buildFilterGroups needs it.
     */
    private LinearLayout filterListLayout;
    /**
     * Builds the brand parameter from selectedBrands, then opens SourceProductListActivity with
     * the filter, price and brand extras under request code 1047 and closes this screen.
     */
    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            String productBand = "";
            for (int i = 0; i < selectedBrands.size(); i++) {
                // Only the last id skips the comma: for ids "12" and "7", i=0 appends "12," and
                // i=1 appends "7", giving "12,7"; no selection gives an empty string.
                if (i != selectedBrands.size() - 1) {
                    productBand = productBand + selectedBrands.get(i) + ",";
                } else {
                    productBand = productBand + selectedBrands.get(i);
                }
            }

            Intent newIntent = new Intent();
            newIntent.putExtra("filter", "filter");
            newIntent.putExtra("filter_price", price);
            newIntent.putExtra("filter_brand", productBand);
            newIntent.setClass(mContext, SourceProductListActivity.class);
            FilterActivity.this.startActivityForResult(newIntent, 1047);
            finish();
        }
    };
    /**
     * Unchecking a checkbox fires its OnCheckedChangeListener, so each brand that was checked also
     * drops its id from selectedBrands; the price choice is left as it is.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            for (CheckBox cb : brandCheckBoxes) {
                cb.setChecked(false);
            }
        }
    };
    /**
     * The clicked view's tag is its section's item list, set in buildFilterGroups; the click flips
     * that list between VISIBLE and GONE and, when the view is an ImageView, swaps its icon to
     * match.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            View vwList = (View) v.getTag();
            if (vwList.getVisibility() == View.VISIBLE) {
                if (v instanceof ImageView)
                    ((ImageView) v).setImageResource(R.drawable.self_common_selector_button_banner_tool_bg_hide1);
                vwList.setVisibility(View.GONE);
            } else {
                if (v instanceof ImageView)
                    ((ImageView) v).setImageResource(R.drawable.self_common_selector_button_banner_tool_bg_show);
                vwList.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Each entry is {brand name, brand id} as read from the brand list response; names are matched
     * against checkbox tags and ids go into selectedBrands.
     */
    List<String[]> brandPairs = new ArrayList<String[]>();
    /**
     * Price range labels from the server; the same list object is handed to PriceRadioAdapter, so
     * its rows follow this order.
     */
    List<String> priceRanges = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_filter);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must run before loadBrands so filterListLayout and the button listeners are in place
        // when the chained callbacks reach buildFilterGroups.
        setTranslucentStatusBar();

        //先获取品牌
        this.loadBrands();
    }

    /**
     * Reads no launch parameters; all filter data comes from the two server calls.
     */
    @Override
    protected void bindParam(Bundle bundle) {

    }

    /**
     * Looks up the filter container and wires the commit and clear buttons to their listeners.
     */
    private void setTranslucentStatusBar() {
        filterListLayout = (LinearLayout) findViewById(R.id.llFilterListForSourcingCenterFilter);
        TextView tvCommit = (TextView) findViewById(R.id.tvCommitForSourcingCenterFilter);
        TextView tvClear = (TextView) findViewById(R.id.tvClearForSourcingCenterFilter);

        tvCommit.setOnClickListener(commitClickListener);
        tvClear.setOnClickListener(clearClickListener);
    }

    /**
     * Turns the loaded lists into two groups, price first and brand second, each as {tag, title,
     * encoded item list}, and inflates one collapsible section per group into filterListLayout.
     * The same title string serves as both tag and title. Only the brand group's encoded string is
     * used for its rows, since the price section is built from priceRanges directly.
     */
    private void buildFilterGroups() {
        List<String[]> groups = new ArrayList<>();

        String list1 = "";
        for (int i = 0; i < priceRanges.size(); i++) {
            list1 = priceRanges.get(i) + list1 + "|" + priceRanges.get(i) + ";";
        }
        groups.add(new String[]{getString(R.string.text_price_tween), String.valueOf(getString(R.string.text_price_tween)), list1});


        String list = "";
        for (int i = 0; i < brandPairs.size(); i++) {
            list = brandPairs.get(i)[0] + list + "|" + brandPairs.get(i)[0] + ";";

        }
        groups.add(new String[]{getString(R.string.text_band), String.valueOf(getString(R.string.text_band)), list});


        for (int i = 0; i < groups.size(); i++) {
            View filterListItem = LayoutInflater.from(mContext).inflate(R.layout.self_vw_sourcingcenter_filterlist_item, null);
            LinearLayout.LayoutParams filterListItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            filterListItem.setLayoutParams(filterListItemParams);
            filterListItem.setTag(groups.get(i)[0]);

            TextView tvFilterListItem = (TextView) filterListItem.findViewById(R.id.tvFilterNameForSourcingCenterFilterFilterListItem);
            tvFilterListItem.setText(groups.get(i)[1]);
            tvFilterListItem.setTag(groups.get(i)[0]);

            LinearLayout llFilterListItem = (LinearLayout) filterListItem.findViewById(R.id.llFilterItemListForSourcingCenterFilterFilterListItem);
            llFilterListItem.setTag(groups.get(i)[0]);
            // Index 0 is the price group, which gets a single-choice radio list instead of
            // checkbox rows.
            if (i == 0) {
                //单选价格控件
                bindFilterItem1CList(llFilterListItem);
            } else {
                this.bindFilterItemList(llFilterListItem, groups.get(i)[2]);
            }

            ImageView ivTool = (ImageView) filterListItem.findViewById(R.id.ivToolForSourcingCenterFilterFilterListItem);
            // The toggle icon carries its section's item list as tag so toggleClickListener can
            // show or hide it.
            ivTool.setTag(llFilterListItem);
            ivTool.setOnClickListener(toggleClickListener);
            filterListLayout.addView(filterListItem);
        }
    }

    /**
     * 单选价格
     */
    public void bindFilterItem1CList(LinearLayout llFilterItemList) {
        // One row of the shared item layout is inflated with its checkbox part hidden and its
        // radio part shown, and that part's ListView shows priceRanges through PriceRadioAdapter.
        View filterItemListItem = LayoutInflater.from(mContext).inflate(R.layout.self_vw_sourcingcenter_filterlist_item_filteritemlis_item, null);
        LinearLayout checkBoxLayout = (LinearLayout) filterItemListItem.findViewById(R.id.llCheckBox);
        LinearLayout radioLayout = (LinearLayout) filterItemListItem.findViewById(R.id.llRadioGroup);
        checkBoxLayout.setVisibility(View.GONE);
        radioLayout.setVisibility(View.VISIBLE);

        ListView listPriceView = (ListView) radioLayout.findViewById(R.id.listView1);
        listPriceView.setAdapter(new PriceRadioAdapter(mContext, priceRanges));
        // Single choice mode is set on the ListView, but which radio shows as checked is driven by
        // the adapter's own states map.
        listPriceView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        llFilterItemList.addView(filterItemListItem);
        // Makes the item list visible from the start, so the price section opens expanded.
        llFilterItemList.setVisibility(View.VISIBLE);
    }

    /**
     * Splits on ';' into entries and on '|' within each. Entries without a '|' are skipped, because
     * index 1 is read for the label and the checkbox tag.
     */
    public void bindFilterItemList(LinearLayout llFilterItemList, String fillterItemList) {
        String[] filterItemList = fillterItemList.split(";");
        for (String filterItem : filterItemList) {
            // The -1 limit keeps empty trailing fields, so "x|" yields two parts with an empty
            // label rather than one part that would be skipped.
            String[] filterItemPair = filterItem.split("\\|", -1);
            if (filterItemPair.length < 2) continue;
            View filterItemListItem = LayoutInflater.from(mContext).inflate(R.layout.self_vw_sourcingcenter_filterlist_item_filteritemlis_item, null);
            LinearLayout checkBoxLayout = (LinearLayout) filterItemListItem.findViewById(R.id.llCheckBox);
            LinearLayout radioLayout = (LinearLayout) filterItemListItem.findViewById(R.id.llRadioGroup);
            checkBoxLayout.setVisibility(View.VISIBLE);
            radioLayout.setVisibility(View.GONE);
            filterItemListItem.setTag(filterItemPair[0]);

            TextView tvFilterItemListItem = (TextView) filterItemListItem.findViewById(R.id.tvFilterItemNameForSourcingCenterFilterFilterListItem);
            tvFilterItemListItem.setText(filterItemPair[1]);
            tvFilterItemListItem.setTag(filterItemPair[0]);

            CheckBox cbxChosedFilterItemListItem = (CheckBox) filterItemListItem.findViewById(R.id.cbxChosedForSourcingCenterFilterFilterListItem);
            // The checkbox tag is the label at index 1; the listener below compares it with the
            // brand name at index 0 of each brandPairs entry.
            cbxChosedFilterItemListItem.setTag(filterItemPair[1]);
            cbxChosedFilterItemListItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every brandPairs entry whose name matches adds its id, so two brands sharing
                    // a name are both selected by one checkbox.
                    if (isChecked) {
                        for (int i = 0; i < brandPairs.size(); i++) {
                            if (brandPairs.get(i)[0].equals(buttonView.getTag().toString())) {
                                selectedBrands.add(brandPairs.get(i)[1]);
                            }
                        }
                    } else {
                        // 选中列表里存的是品牌id，按品牌名找到对应id再移除
                        for (int i = 0; i < brandPairs.size(); i++) {
                            if (brandPairs.get(i)[0].equals(buttonView.getTag().toString())) {
                                selectedBrands.remove(brandPairs.get(i)[1]);
                            }
                        }
                    }
                }
            });

            // Registering the checkbox lets clearClickListener reach it later.
            brandCheckBoxes.add(cbxChosedFilterItemListItem);

            llFilterItemList.addView(filterItemListItem);
        }
    }

    /**
     * Shows a progress dialog and requests the brand list. On success each object's brand and
     * brand_id go into brandPairs; optString turns a missing key into an empty string, and entries
     * that are not objects are skipped. Then the price range request starts. A null body returns
     * early, so neither the price request nor the views follow.
     */
    private void loadBrands() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiProductCenterRequest.getBrandList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object statusCode, Object content) {
                if (progressDialog != null) progressDialog.dismiss();

                JSONArray json = (JSONArray) content;
                if (json == null) return;
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.optJSONObject(i);
                    if (item != null) {
                        String[] pair = {item.optString("brand"), item.optString("brand_id")};
                        brandPairs.add(pair);
                    }
                }
                loadPriceRanges();
            }

            @Override
            public void onFailure(Object statusCode, Object content) {
                if (progressDialog != null) progressDialog.dismiss();

                setResult(1);
                // The failure body is cast to JSONObject and its message is shown under a fixed
                // title; setResult(1) sets a result for the caller, but the screen stays open.
                String errorMessage = content != null ? ((JSONObject) content).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
            }

        });
    }

    /**
     * Same pattern for price ranges: each object's range string goes into priceRanges, and only a
     * non-null success builds the filter sections.
     */
    private void loadPriceRanges() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiProductCenterRequest.getPriceRangeList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object statusCode, Object content) {
                if (progressDialog != null) progressDialog.dismiss();

                JSONArray json = (JSONArray) content;
                if (json == null) return;
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.optJSONObject(i);
                    if (item != null) {
                        String range = item.optString("range");
                        priceRanges.add(range);
                    }
                }
                buildFilterGroups();
            }

            @Override
            public void onFailure(Object statusCode, Object content) {
                if (progressDialog != null) progressDialog.dismiss();

                setResult(1);
                String errorMessage = content != null ? ((JSONObject) content).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
            }

        });
    }

    /**
     * Adapter for the price radio list. states maps a row position, as a string, to whether that
     * row's radio is checked. firstRender makes the first row drawn start checked and sets price
     * from it.
     */
    class PriceRadioAdapter extends BaseAdapter {
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();
        private Context context;
        private List<String> items;
        private Boolean firstRender = false;

        class RadioViewHolder {
            RadioButton radioButton;
            TextView titleView;
        }

        public PriceRadioAdapter(Context context, List<String> asList) {
            firstRender = true;
            this.items = asList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String item = items.get(position);
            // 动态加载R.layout.radio_without_button布局，里面有一个RadioButton和一个TextView
            LayoutInflater inflater = LayoutInflater.from(context);
            final RadioViewHolder holder;
            // Rows are reused: a new view gets a holder with its title view, and a reused one
            // takes the holder from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.radio_without_button, null);
                holder = new RadioViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textRadioButton);
                convertView.setTag(holder);
            } else {
                holder = (RadioViewHolder) convertView.getTag();
            }
            // 绑定数据
            holder.titleView.setText(item);

            // The radio is looked up on every call and given a fresh click listener, so a recycled
            // row always reports the position it currently shows.
            final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            holder.radioButton = radioButton;
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every recorded state and then setting only the clicked position
                    // keeps one checked entry; e.g. with row 2 checked, clicking row 4 stores
                    // 2=false and 4=true, and notifyDataSetChanged redraws the rows from the map.
                    for (String key : states.keySet()) {
                        states.put(key, false);
                    }
                    states.put(String.valueOf(position), radioButton.isChecked());
                    price = items.get(position);
                    notifyDataSetChanged();
                }
            });

            if (firstRender) {
                // 因为Android的ListView有复用机制，所以加此标记，以保证初始化后item只有一个radiobutton被选中
                firstRender = false;
                states.put(String.valueOf(position), true);
                holder.radioButton.setChecked(true);
                // price is taken from the row text, so the first drawn range is the filter sent if
                // the user never clicks a radio.
                price = holder.titleView.getText().toString();
            } else {
                boolean res = false;
                // A position with no entry yet counts as unchecked and gets a false entry, so the
                // map grows as rows are first drawn.
                if (states.get(String.valueOf(position)) == null
                        || states.get(String.valueOf(position)) == false) {
                    res = false;
                    states.put(String.valueOf(position), false);
                } else
                    res = true;
                holder.radioButton.setChecked(res);
            }
            return convertView;
        }
    }
}
