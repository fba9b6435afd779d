/*
 * Shows the tracking history of one shipment and lets the user copy its carrier name and tracking
 * number. bindParam reads express_name and express_number from the extras. onCreate builds the
 * copy menu labels, looks up the views, attaches the adapter and starts loadLogistics.
 * loadLogistics shows both values and fetches the log with getExpressLog. It then either installs
 * an empty view or parses the JSON array into logisticsItems in reverse order, which
 * AddressListAdapter draws as a timeline. The copy menu opens a list dialog, and copyListener
 * turns the choice made there into clipboard text.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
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
import com.alneren.android.pynoo.service.ApiExpressRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLogisticsDetailActivity extends YCBaseFragmentActivity {
    private TextView expressNameView;
    private TextView expressNumberView;
    ListView logisticsList;
    AddressListAdapter adapter;

    /**
     * Labels for the copy dialog; their positions 0, 1 and 2 are the which values copyListener
     * branches on.
     */
    private String[] menuItems;

    /**
     * They stay empty when the extras lack the keys, and are sent to getExpressLog as they are.
     */
    public String express_name = "";
    public String express_number = "";

    /**
     * Backing data for AddressListAdapter, which reads it directly by position.
     */
    List<LogisticsItem> logisticsItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_logistics_detail);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_resend_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Built before any menu click, so the copy dialog and copyListener can index into it.
        menuItems = new String[]{getString(R.string.text_logistics_company_and_logistics_number),
                getString(R.string.text_copy_logistics_company), getString(R.string.text_copy_logistics_number)};
        setTranslucentStatusBar();
        loadLogistics();
    }

    /**
     * Looks up the header and list views and attaches the adapter. loadLogistics writes into these
     * views, so this must run first. On the first call adapter is null and is created here.
     */
    private void setTranslucentStatusBar() {
        expressNameView = (TextView) findViewById(R.id.tvExpressNameForSelectLogisticsDetail);
        expressNumberView = (TextView) findViewById(R.id.tvExpressNumberForSelectLogisticsDetail);
        logisticsList = (ListView) findViewById(R.id.lvExpressForSelectLogisticsDetail);

        if (adapter == null) {
            adapter = new AddressListAdapter();
            logisticsList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadLogistics() {
        expressNameView.setText(express_name);
        expressNumberView.setText(express_number);
        // Both callbacks dismiss the progress dialog before doing anything else.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiExpressRequest.getExpressLog(mContext, express_name, express_number, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The result is treated as a JSONArray. If it has no object at index 0, as with an
                // empty array, a white, centred text view showing the null_data string takes the
                // list's place and nothing is parsed.
                if (((JSONArray) result).optJSONObject(0) == null) {
                    TextView emptyView = new TextView(mContext);
                    emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                    emptyView.setGravity(Gravity.CENTER);
                    emptyView.setText(getString(R.string.null_data));
                    emptyView.setTextSize(20);
                    emptyView.setBackgroundColor(Color.WHITE);
                    emptyView.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
                    ((ViewGroup) logisticsList.getParent()).addView(emptyView);
                    // The view was first added to the list's parent, so the ListView, whose
                    // adapter count is zero, can show it in place of the list.
                    logisticsList.setEmptyView(emptyView);
                    return;
                }
                // Gson maps the whole array onto LogisticsItem objects through the TypeToken.
                List<LogisticsItem> list = ICGson.getInstance().fromJson(result.toString(), new TypeToken<List<LogisticsItem>>() {
                }.getType());
                // Appends the entries backwards: a response [A, B, C] is added as C, B, A, so the
                // last entry of the response becomes row 0.
                for (int i = list.size() - 1; i >= 0; i--) {
                    logisticsItems.add(list.get(i));
                }
                // adapter was already created in setTranslucentStatusBar, so this normally only
                // refreshes the list.
                if (adapter == null) {
                    adapter = new AddressListAdapter();
                    logisticsList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object tag, Object errorArray) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On failure result 1 is set, and an error dialog shows the message field of the
                // error object, or null if none came back.
                SelectLogisticsDetailActivity.this.setResult(1);
                String message = null;
                if (errorArray != null) {
                    message = ((JSONObject) errorArray).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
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
        int id = item.getItemId();
        // Opens a list dialog of the three copy choices; a choice goes to copyListener and the
        // negative button goes to cancelListener.
        if (id == R.id.tvLogisticsMessageCopy) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("复制物流信息")
                    .setIcon(R.drawable.ic_launcher)
                    .setItems(menuItems, copyListener)
                    .setNegativeButton("取消", cancelListener)
                    .create();
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindParam(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("express_name")) {
                express_name = extras.getString("express_name");
            }
            if (extras.containsKey("express_number")) {
                express_number = extras.getString("express_number");
            }
        }
    }

    /***
     * 物流轨迹列表的适配器
     */
    private class AddressListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows logisticsItems, so the empty view shows whenever nothing has
            // been added.
            return logisticsItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int index, View queryView, ViewGroup viewgroup) {
            View convertView;
            AddressListAdapter.ViewHolder holder;
            if (queryView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.self_ac_select_logistics_detail_item, null);
                holder = new AddressListAdapter.ViewHolder(convertView);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.self_ac_select_logistics_detail_item, null);
                holder = new AddressListAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Row 0 hides the upper connector line and uses the point2 icon, with the
            // express_context_other colour for both texts. Every other row shows both lines and
            // the point icon.
            if (index == 0) {
                holder.vwLine1.setVisibility(View.INVISIBLE);
                holder.vwLine2.setVisibility(View.VISIBLE);
                holder.ivPic.setImageResource(R.drawable.point2);
                holder.tvAddress.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));
                holder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.express_context_other));
            } else {
                holder.vwLine2.setVisibility(View.VISIBLE);
                holder.vwLine1.setVisibility(View.VISIBLE);
                holder.ivPic.setImageResource(R.drawable.point);
            }
            LogisticsItem item = logisticsItems.get(index);
            holder.tvAddress.setText(item.getContext());
            holder.tvTime.setText(item.getTime());
            return convertView;
        }

        /**
         * Holds the icon, the two texts and the two connector lines found in one row layout.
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

    /**
     * Closes the copy dialog without copying anything.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Toasts the chosen label, then copies the text for that choice to the clipboard.
     */
    private DialogInterface.OnClickListener copyListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SystemUtil.showToast(mContext, menuItems[which]);
            String copyText = "";
            if (which == 0) {
                // Texts are read back from the header views, which hold the values loadLogistics
                // set. Choice 0 joins the trimmed name and number with no separator, so a name
                // "ABC" and a number "123" copy as "ABC123".
                copyText = expressNameView.getText().toString().trim() + expressNumberView.getText().toString().trim();
            } else if (which == 1) {
                copyText = expressNameView.getText().toString().trim();
            } else if (which == 2) {
                copyText = expressNumberView.getText().toString().trim();
            }
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The clip label comes from a string resource, and the copied text is the clip's only
            // item.
            ClipData clipData = ClipData.newPlainText(getString(R.string.text_about_version_code), copyText);
            clipboardManager.setPrimaryClip(clipData);
        }
    };
}
