/*
 * Shows daily sales (a date and a number per row) in a list that supports pull-to-refresh and
 * load-more. Both gestures set mPageIndex and post message 0 to refreshHandler, which calls
 * loadSalesData. loadSalesData requests up to 20 items starting at that offset. On success it
 * replaces or extends mSalesItemArray, which SalesListAdapter reads directly. Load-more is
 * switched off when a page comes back short or empty.
 */
package com.alneren.android.pynoo.controllers.workbench.salesrecord;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.SalesItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionMoneyActivity extends YCBaseFragmentActivity {

    private UltimateRecyclerView recyclerView;

    SalesListAdapter adapter;
    /**
     * This is an item offset, not a page number. Refresh resets it to 0, and load-more sets it to
     * the current item count, so after 40 items it becomes 40.
     */
    public int mPageIndex = 0;
    /**
     * The single list behind the adapter. A first page replaces its contents and later pages
     * append to it.
     */
    public ArrayList<SalesItem> mSalesItemArray = new ArrayList<>();

    /**
     * Shown only when the list is empty and the offset is 0, which covers the first load or a
     * refresh of an empty list.
     */
    private MaterialDialog progressDialog;
    private Activity activity = this;

    @Override
    protected void bindParam(Bundle savedInstanceState) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_money);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_transaction_money));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Sets up the recycler view with its refresh and load-more listeners. It must run before
        // loadSalesData, which uses recyclerView.
        setTranslucentStatusBar();
        loadSalesData();
    }

    private void setTranslucentStatusBar() {
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        // Load-more starts enabled. onSuccess turns it off after a short or empty page.
        recyclerView.enableLoadmore();

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // Refresh waits 500 ms, resets the offset and posts the reload with another 500 ms
                // delay, so about a second passes before the request goes out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 0;
                        refreshHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }


        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {


            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The next request starts right after the last item held. For example, with 20
                // items the offset becomes 20.
                mPageIndex = mSalesItemArray.size();
                refreshHandler.sendEmptyMessageDelayed(0, 500);
            }


        });
    }

    /**
     * Runs on the main thread. Message 0 is the only one it handles, and it means "load at
     * mPageIndex".
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadSalesData();
                    break;
            }
        }

    };

    private void loadSalesData() {
        int pageSize = 20;
        // Captured as final so the callback checks the offset this request actually asked for,
        // even if mPageIndex changes before the reply arrives.
        final int pageIndex = mPageIndex;

        if (mSalesItemArray.size() == 0 && mPageIndex == 0) {
            progressDialog = SystemUtil.isShowDialog(progressDialog, mContext);

        }

        ApiOrderRequest.getSaleTotalByDay(mContext, "2", pageIndex, pageSize, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object o, Object o2) {
                SystemUtil.HideDialog(progressDialog, activity);
                // An empty array, or one whose first element is not an object, counts as no data.
                // At offset 0 the list is cleared and the empty view shown, and in every case
                // load-more is turned off.
                if (((JSONArray) o2).optJSONObject(0) == null) {
                    if (pageIndex == 0) {
                        mSalesItemArray.clear();
                    }
                    refreshAdapter();
                    if (pageIndex == 0) {
                        recyclerView.showEmptyView();
                    }
                    recyclerView.disableLoadmore();
                    return;
                }
                // Old rows are cleared only once a first page has arrived, so the list
                // stays filled while a refresh is running.
                if (pageIndex == 0) {
                    mSalesItemArray.clear();
                } else if (pageIndex != mSalesItemArray.size()) {
                    return;
                }
                recyclerView.hideEmptyView();

                // The raw array is parsed with Gson into SalesItem objects.
                List<SalesItem> list = ICGson.getInstance().fromJson(o2.toString(), new TypeToken<List<SalesItem>>() {
                }.getType());

                mSalesItemArray.addAll(list);
                refreshAdapter();
                //判断是否还有更多数据
                if (list.size() >= 20) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
            }

            @Override
            public void onFailure(Object statusCode, Object errorResponse) {
                progressDialog.dismiss();
                TransactionMoneyActivity.this.setResult(1);
                String message = null;
                if (errorResponse != null) {
                    JSONObject object = (JSONObject) errorResponse;
                    message = object.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    /**
     * The adapter is created and attached on the first result. Later calls only notify it that
     * mSalesItemArray changed.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new SalesListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads mSalesItemArray directly. Headers are unused: every header id is 0 and no header
     * holder is created.
     */
    private class SalesListAdapter extends UltimateViewAdapter {


        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v;
            // Inflating with a null parent drops the item root's layout parameters, so full width
            // and wrap-content height are set explicitly here.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_vw_workbench_tool_salesrecord_dailyorder_list_dailylist_item_odd, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new PersonViewHolder(v);
        }

        @Override
        public int getAdapterItemCount() {
            return mSalesItemArray.size();
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The guard limits binding and the PersonViewHolder cast to positions that hold data.
            if (position < mSalesItemArray.size()) {
                SalesItem itemArray = mSalesItemArray.get(position);
                final PersonViewHolder holder = (PersonViewHolder) viewHolder;
                holder.dateText.setText(itemArray.getDate());
                holder.numText.setText(itemArray.getNum());
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        /**
         * Holds the row's date and number labels, found once per inflated row.
         */
        protected class PersonViewHolder extends RecyclerView.ViewHolder {
            TextView dateText;
            TextView numText;

            public PersonViewHolder(View itemView) {
                super(itemView);
                this.dateText = (TextView) itemView.findViewById(R.id.tvDateForWorkBenchToolSalesRecordDailyOrderListDailyListItemOdd);
                this.numText = (TextView) itemView.findViewById(R.id.tvDataForWorkBenchToolSalesRecordDailyOrderListDailyListItemOdd);
            }
        }
    }


}
