/*
 * Shows the user's coupons in a pull-to-refresh list, filled either from a list passed in the
 * launching Intent or from the server through ApiUserCenter.getCouponList. mDiscountList is the
 * single data source: the network callback replaces or extends it, and the adapter reads it for
 * both the count and each row. setDiscountAdapter must run after every change, because it creates
 * the adapter on first use and only notifies it afterwards. In choose mode no server load happens,
 * and tapping a row returns that coupon's id and amount to the caller and closes the screen.
 */
package com.alneren.android.pynoo.controllers.usercenter.discount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Discount;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountActivity extends YCBaseFragmentActivity {
    protected ArrayList<Discount> mDiscountList = new ArrayList<>();
    protected DiscountListAdapter mDiscountListAdapter;
    /**
     * mPageIndex is the page sent to the server, and while it is 0 a successful load replaces the
     * list instead of appending to it; mTotal_count keeps the response's total_count.
     */
    protected int mPageIndex, mTotal_count;

    /**
     * chooseMode is true only when the Intent carries both DiscountList and isChoose=true; it
     * blocks server loads, including those started by refresh, and makes row taps return a result.
     */
    private boolean chooseMode;
    /**
     * Kept so the network callback can pass this Activity to SystemUtil.HideDialog.
     */
    private Activity activity = this;

    @BindView(R.id.ultimate_recycler_view)
    UltimateRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must run before any use of mRecyclerView, which is null until ButterKnife assigns it
        // here.
        ButterKnife.bind(this);
        LinearLayoutManager llmCOmment = new LinearLayoutManager(mContext);

        mRecyclerView.setLayoutManager(llmCOmment);
        mRecyclerView.setVerticalScrollBarEnabled(true);

        Intent intent = getIntent();

        //判断是直接加载数据还是需要从服务器上下载
        if (intent != null && intent.hasExtra("DiscountList")) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.text_usable_coupons));
            }
            chooseMode = intent.getBooleanExtra("isChoose", false);
            mDiscountList = (ArrayList<Discount>) intent.getSerializableExtra("DiscountList");
            // An empty passed list shows the empty view without creating the adapter.
            if (mDiscountList.size() != 0) {
                setDiscountAdapter();
            } else {
                mRecyclerView.showEmptyView();
            }
        }

        // This also runs when a list was passed without isChoose. For example, a passed list of 3
        // coupons is shown first, then on page 0 it is cleared and replaced by the server's
        // coupons once the response arrives.
        if (!chooseMode) {
            loadCouponList();
        }

        bindListener();
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {}

    protected void bindListener() {
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 500 ms after the pull, on a Handler tied to the current
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!chooseMode) {
                            loadCouponList();
                        }
                    }
                }, 500);
            }
        });
    }


    protected void loadCouponList() {
        // The dialog returned here is closed in both callbacks; onFailure checks it for null
        // before dismissing.
        MaterialDialog progress = SystemUtil.setDialogState(mContext, mPageIndex, mDiscountList.size());

        ApiUserCenter.getCouponList(mContext, mPageIndex
                , new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object request, Object response) {
                        SystemUtil.HideDialog(progress, activity);
                        // A response with no text shows the empty view, but the adapter is still
                        // refreshed below, so any earlier rows stay in the list.
                        if (StringUtil.responseHasText(response)) {
                            JSONObject json = (JSONObject) response;
                            if (json.optJSONArray("coupons") != null) {
                                mRecyclerView.hideEmptyView();
                                mTotal_count = json.optInt("total_count");
                                JSONArray couponArray = json.optJSONArray("coupons");
                                if(couponArray==null) mRecyclerView.showEmptyView();
                                else {
                                    // Gson turns the coupons array into Discount objects. On page
                                    // 0 the old list is cleared first, so a refresh does not
                                    // duplicate rows: with 5 rows and a response of 3, the list
                                    // ends with 3.
                                    ArrayList<Discount> coupon_list1 = ICGson.getInstance().fromJson(couponArray.toString(), new TypeToken<List<Discount>>() {
                                    }.getType());
                                    if (mPageIndex == 0) {
                                        mDiscountList.clear();
                                    }
                                    mDiscountList.addAll(coupon_list1);
                                }
                            }else {
                                mRecyclerView.showEmptyView();
                            }
                        }else {
                            mRecyclerView.showEmptyView();
                        }
                        // Every success path reaches this call, so the list is redrawn whether
                        // rows were added or not.
                        setDiscountAdapter();
                    }

                    @Override
                    public void onFailure(Object request, Object response) {
                        // On failure the current rows are kept and redrawn, the progress dialog is
                        // closed, and an error dialog shows the server's message field when there
                        // is one.
                        setDiscountAdapter();
                        if (progress != null) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }

                        String errorMsg = null;

                        if (response != null) {
                            // A non-null failure response must be a JSONObject, or this cast
                            // throws.
                            JSONObject json = (JSONObject) response;
                            errorMsg = json.optString("message");
                        }
                        SystemUtil.showMtrlDialog(mContext, getString(com.alneren.android.pynoo.R.string.error_get_message_failed), errorMsg);
                    }
                });
    }

    /**
     * Creates the adapter and attaches it once; later calls only notify it that mDiscountList
     * changed.
     */
    protected void setDiscountAdapter() {
        if (mDiscountListAdapter == null) {
            mDiscountListAdapter = new DiscountListAdapter();
            mRecyclerView.setAdapter(mDiscountListAdapter);
        } else {
            mDiscountListAdapter.notifyDataSetChanged();
        }
    }


    //////////////////////////////////////////Adapter/////////////////////////////////////////////////////////

    protected class DiscountListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so the root's XML layout params are lost; the
            // next line sets full width and content height explicitly.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_discount, null);
            root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHolder viewHolder = new ViewHolder(root);
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getAdapterItemCount() {
            return mDiscountList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Rows are filled only for positions inside mDiscountList; any other position is left
            // untouched.
            if (position < mDiscountList.size()) {
                Discount discount = mDiscountList.get(position);
                ViewHolder vh = (ViewHolder) holder;
                vh.tvPrice.setText(discount.getCoupon_money());
                vh.tvScope.setText(discount.getCoupon_scope());
                vh.tvConditions.setText(discount.getCoupon_condition());
                // Both timestamps are formatted as yyyy-MM-dd by StringUtil.getStrTime and shown
                // as "start ~ end".
                String startTime = StringUtil.getStrTime(discount.getStart_time(), "yyyy-MM-dd");
                String endTime = StringUtil.getStrTime(discount.getEnd_time(), "yyyy-MM-dd");
                vh.tvTime.setText(startTime+" ~ "+endTime);
                // A new listener is set on each bind, and it does nothing unless chooseMode is on.
                vh.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chooseMode) {
                            // Sends coupon_id and coupon_money back with RESULT_OK, then closes
                            // the screen.
                            Discount discount = mDiscountList.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("coupon_id", discount.getCoupon_id());
                            intent.putExtra("coupon_money", discount.getCoupon_money());
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    }
                });
            }
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        /**
         * Fields are filled by ButterKnife.bind in the constructor; rootView is the whole row,
         * which receives the click listener in onBindViewHolder.
         */
        public final class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvPriceDiscountItem)
            TextView tvPrice;
            @BindView(R.id.tvScopeDiscountItem)
            TextView tvScope;
            @BindView(R.id.tvConditionsDiscountItem)
            TextView tvConditions;
            @BindView(R.id.tvStartEndTimeDiscountItem)
            TextView tvTime;

            private View rootView;

            protected ViewHolder(View root) {
                super(root);
                ButterKnife.bind(this, root);
                rootView = root;
            }
        }
    }
}
