/*
 * Shows the shipping record for a refund: the carrier, the tracking number and a timeline of
 * tracking events. onCreate binds the views and then requests the record for refundId, which
 * bindParam fills from the "refund_id" parameter. The first array entry supplies the carrier and
 * the number, and its "message" string is parsed with Gson into a list of LogisticsItem, which is
 * stored in reverse order in logisticsItems. AddressListAdapter reads that shared list directly
 * and draws each entry as a timeline row whose line segments and dot depend on the row's position.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.LogisticsItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiRefund;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResendInfoActivity extends YCBaseFragmentActivity {
    AddressListAdapter adapter;
    private TextView expressName;
    private TextView expressNumber;
    private ListView expressList;
    private String refundId = "";
    private String[] courierCompanyNames = new String[]{"复制物流公司+物流单号", "复制物流公司", "复制物流单号"};

    /**
     * Backing list for AddressListAdapter; loadLogistics fills it in reverse of the parsed order.
     */
    List<LogisticsItem> logisticsItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_logistics_detail);
        //noinspection ConstantConditions
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_resend_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();

        loadLogistics();
    }

    /**
     * Only looks up the carrier, number and list views; no listeners are attached.
     */
    private void setTranslucentStatusBar() {
        expressName = (TextView) findViewById(R.id.tvExpressNameForSelectLogisticsDetail);
        expressNumber = (TextView) findViewById(R.id.tvExpressNumberForSelectLogisticsDetail);

        expressList = (ListView) findViewById(R.id.lvExpressForSelectLogisticsDetail);
    }

    private void loadLogistics() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiRefund.viewRefundShipping(mContext, refundId, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();

                JSONArray jsonArray = (JSONArray) data;
                // Only the first element is read; an empty array, or a first entry that is not an
                // object, returns with just the progress dialog dismissed.
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                if (jsonObject == null) return;
                String express_name = jsonObject.optString("shipping");
                String express_id = jsonObject.optString("express_id");
                // optString returns "" for a missing key, so a record with no express_id updates
                // nothing on screen.
                if (express_id != null && !express_id.equals("")) {
                    expressName.setText(express_name);
                    expressNumber.setText(express_id);

                    String expressDetail = jsonObject.optString("message");
                    // A message of "false", or one shorter than 10 characters, is treated as
                    // having no history: the list gets an empty view with the no-data text instead
                    // of an adapter.
                    if (expressDetail.equals("false") || expressDetail.length() < 10) {
                        final TextView textView = new TextView(mContext);
                        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(getString(R.string.null_data));
                        textView.setTextSize(20);
                        textView.setBackgroundColor(Color.WHITE);
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
                        expressList.setEmptyView(textView);
                    } else {
                        List<LogisticsItem> logisticsItemsOriginal = ICGson.getInstance().fromJson(expressDetail, new TypeToken<List<LogisticsItem>>() {
                        }.getType());
                        // 倒序加入，最新的记录在前
                        for (int i = logisticsItemsOriginal.size() - 1; i >= 0; i--) {
                            logisticsItems.add(logisticsItemsOriginal.get(i));
                        }

                        // The adapter is created on first use; if one already exists, it is only
                        // notified that the data changed.
                        if (adapter == null) {
                            adapter = new AddressListAdapter();
                            expressList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }


            @Override
            public void onFailure(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();
                setResult(1);

                String jsonVal = null;
                if (data != null) {
                    jsonVal = ((JSONObject) data).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), jsonVal);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.resend_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindParam(Bundle params) {
        // A missing "refund_id" leaves refundId empty, and the request is sent with that empty
        // value.
        if (params != null) {
            if (params.containsKey("refund_id"))
                refundId = params.getString("refund_id");
        }
    }

    /**
     * Draws rows from logisticsItems; getItem returns null and getItemId returns 0, so code that
     * needs an entry must index the list directly.
     */
    private class AddressListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return logisticsItems.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.self_ac_select_logistics_detail_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position 0 hides the upper line segment and the last position hides the lower one,
            // so the timeline starts and ends at a point2 dot, while middle rows use the point
            // dot. With a single item only the first branch runs, so its lower segment stays
            // visible.
            if (position == 0) {
                holder.vwLine1.setVisibility(View.INVISIBLE);
                holder.vwLine2.setVisibility(View.VISIBLE);

                holder.ivPic.setImageResource(R.drawable.point2);
                holder.tvAddress.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));
                holder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));
            } else if (position == logisticsItems.size() - 1) {
                holder.ivPic.setImageResource(R.drawable.point2);
                holder.tvAddress.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));
                holder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));

                holder.vwLine2.setVisibility(View.INVISIBLE);
                holder.vwLine1.setVisibility(View.VISIBLE);

                holder.tvAddress.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));
                holder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));
            } else {
                holder.vwLine2.setVisibility(View.VISIBLE);
                holder.vwLine1.setVisibility(View.VISIBLE);
                holder.ivPic.setImageResource(R.drawable.point);
            }
            // The text is set on every call, so a recycled view always shows its own entry.
            LogisticsItem logisticsHistoryItem = logisticsItems.get(position);
            holder.tvAddress.setText(logisticsHistoryItem.getContext());
            holder.tvTime.setText(SystemUtil.time(logisticsHistoryItem.getTime()));
            return convertView;
        }

        /**
         * Holds the row's child views in the row's tag, so getView looks them up only once per
         * inflated row.
         */
        public class ViewHolder {
            public ImageView ivPic;
            public TextView tvAddress;
            public TextView tvTime;
            public View vwLine1;
            public View vwLine2;

            public ViewHolder(View view) {
                ivPic = (ImageView) view.findViewById(R.id.tvpicForLogisticsDetail);
                tvAddress = (TextView) view.findViewById(R.id.tvcontextForLogisticsDetail);
                tvTime = (TextView) view.findViewById(R.id.tvtimeForLogisticsDetail);
                vwLine1 = view.findViewById(R.id.vwLine1ForSelectLogistics);
                vwLine2 = view.findViewById(R.id.vwLine2ForSelectLogistics);
            }
        }
    }
}
