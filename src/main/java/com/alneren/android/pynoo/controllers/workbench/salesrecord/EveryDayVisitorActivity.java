/*
 * Lists sales rows fetched in pages of 20 through ApiOrderRequest.getSaleTotalByDay, showing a
 * date and a number for each row. The rows live in mSalesItemArray, and the row offset for the
 * next request lives in mPageIndex. Pull-to-refresh sets the offset to 0, and load-more sets it to
 * the current row count. Both paths post message 0 to messageHandler after a delay, and the
 * handler calls loadSalesData. Its callback replaces the rows, appends to them, or drops a stale
 * reply. refreshAdapter builds the adapter on its first call and afterwards only notifies it of
 * changes.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EveryDayVisitorActivity extends YCBaseFragmentActivity {

    private UltimateRecyclerView recyclerView;
    /**
     * This is a row offset rather than a page number: 0 for a fresh load, otherwise the number of
     * rows already held, e.g. 20 after one full page.
     */
    public int mPageIndex = 0;
    private MaterialDialog loadingDialog;
    /**
     * Each change to this list below is followed by refreshAdapter, so the adapter's count stays
     * in step with it.
     */
    public ArrayList<SalesItem> mSalesItemArray = new ArrayList<>();
    /**
     * Held so that the request callback, an anonymous class, can pass the activity to the dialog
     * helpers.
     */
    private Activity hostActivity = this;

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }
    SalesListAdapter salesAdapter;

    /**
     * The list must be wired before the first loadSalesData, because the reply handler uses
     * recyclerView and attaches the adapter to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_day_visitor);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_every_day_visitor));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();
        loadSalesData();
    }

    /**
     * Sets up the recycler view and both of its listeners. It must run before any load, since
     * loadSalesData's callback touches recyclerView.
     */
    private void setTranslucentStatusBar() {

        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);

        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A refresh waits 500 ms here and another 500 ms in the message below, so the
                // request starts about one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the offset to 0 makes the reply replace the current rows
                        // instead of appending to them.
                        mPageIndex=0;
                        //获取数据
                        messageHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });

        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {


                // The next offset is the count already held, so with 40 rows the request asks for
                // rows starting at 40.
                mPageIndex = mSalesItemArray.size();
                messageHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Turns message 0 into a call to loadSalesData; other what values are ignored.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                loadSalesData();
            }
        }
    };

    /**
     * The adapter is created and attached only once; later calls reuse it and only report that the
     * data changed.
     */
    private void refreshAdapter() {

        if (salesAdapter == null) {
            salesAdapter = new SalesListAdapter();
            recyclerView.setAdapter(salesAdapter);
        } else {
            salesAdapter.notifyDataSetChanged();
        }
    }

    private class SalesListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v;
            // Inflating with no parent drops the layout's own root parameters, so full width and
            // wrapped height are set by hand on the next line.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_vw_workbench_tool_salesrecord_dailyorder_list_dailylist_item_odd, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PersonViewHolder vh = new PersonViewHolder(v);
            return vh;
        }

        @Override
        public int getAdapterItemCount() {
            return mSalesItemArray.size();
        }

        /**
         * Positions at or past the row count are left unbound, so the lookup and cast happen only
         * for real data rows.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (position < mSalesItemArray.size()) {
                SalesItem item = mSalesItemArray.get(position);
                PersonViewHolder personViewHolder = ((PersonViewHolder) holder);

                personViewHolder.dateText.setText(item.getDate());
                personViewHolder.numText.setText(item.getNum());
            }
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        /**
         * Keeps the two text views of a row so that binding does not search the layout again.
         */
        protected class PersonViewHolder extends RecyclerView.ViewHolder {


            TextView dateText;
            TextView numText;

            public PersonViewHolder(View itemView) {
                super(itemView);
                dateText = (TextView) itemView.findViewById(R.id.tvDateForWorkBenchToolSalesRecordDailyOrderListDailyListItemOdd);
                numText = (TextView) itemView.findViewById(R.id.tvDataForWorkBenchToolSalesRecordDailyOrderListDailyListItemOdd);
            }


        }
    }


    /**
     * Requests up to 20 rows from the current offset and merges the reply into mSalesItemArray. It
     * also updates the list and the load-more state.
     */
    private void loadSalesData() {

        // The offset is copied because a refresh or load-more can change mPageIndex before the
        // reply arrives. The callback judges the reply by the offset it actually asked for.
        final int pageIndex = mPageIndex;


        // The blocking dialog appears only on a first load with nothing shown; later loads run
        // without it.
        if (mSalesItemArray.size() == 0 && mPageIndex == 0)
            loadingDialog = SystemUtil.isShowDialog(loadingDialog, mContext);
        // Passes a type code unchanged, the row offset, and a page size of 20, which the full-page
        // test below relies on.
        ApiOrderRequest.getSaleTotalByDay(mContext, "3", pageIndex, 20, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object requestCode, Object response) {
                // Runs whether or not the dialog was shown by this load.
                SystemUtil.HideDialog(loadingDialog, hostActivity);

                // A reply whose first element is not a JSON object counts as no data. At offset 0
                // the held rows are cleared and the empty view is shown. Later, load-more is turned
                // off.
                if (((JSONArray) response).optJSONObject(0) == null) {
                    if (pageIndex == 0)
                        mSalesItemArray.clear();
                    refreshAdapter();
                    if (pageIndex != 0)
                        recyclerView.disableLoadmore();
                    if (pageIndex == 0)
                        recyclerView.showEmptyView();
                    return;
                }
                // A first page replaces the rows instead of appending to them; a later page that
                // no longer follows the held rows is dropped.
                if (pageIndex == 0) {
                    mSalesItemArray.clear();
                } else if (pageIndex != mSalesItemArray.size()) {
                    // Example: a load-more asks for offset 20, but a refresh reply arrives first
                    // and leaves 5 rows. The load-more reply then sees 20 ≠ 5 and is discarded.
                    return;
                }


                Type listType = new TypeToken<List<SalesItem>>() {
                }.getType();
                // Gson parses the whole array text into SalesItem objects, which are appended
                // after the rows already held.
                List<SalesItem> items = ICGson.getInstance().fromJson(response.toString(), listType);

                mSalesItemArray.addAll(items);
                refreshAdapter();

                // A full page of 20 keeps load-more on, and a shorter page ends it. With 37 rows
                // in all, offset 0 returns 20 and keeps load-more, then offset 20 returns 17 and
                // turns it off.
                if (items.size() >= 20)
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                else {
                    recyclerView.disableLoadmore();
                }

            }

            // On failure this dismisses the dialog and sets result code 1. When the reply is a
            // JSON object, its "message" text becomes the body of the error dialog.
            @Override
            public void onFailure(Object request, Object response) {
                loadingDialog.dismiss();
                setResult(1);
                String tipError = null;
                if (response != null) {
                    JSONObject jResponse = (JSONObject) response;
                    // optString returns an empty string, not null, when the key is absent.
                    tipError = jResponse.optString("message");

                }
                if (hostActivity != null)
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), tipError);


            }
        });

    }

}
