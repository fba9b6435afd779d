/*
 * Shows a paged list of chain stores for one tab type, loading each batch from the server and
 * adding it to one shared list that the inner adapter reads directly. onCreateView binds the
 * views, sets up the recycler view and starts the first load. Pull-to-refresh and load-more then
 * reset or advance mPageIndex and post a delayed message whose handler calls bindData again.
 * bindData's callback replaces the list when mPageIndex is 0 and appends otherwise. It then sets
 * the footer to load-more, no-more-data or blank by comparing the list size with the server's
 * total_count. Tapping a row opens that store's detail screen for a result.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The load callback, the refresh handlers and the adapter share the fields below; the adapter
 * keeps no copy of the list.
 */
public class StoreMainFragment extends YCBaseFragment {

    /** 下拉刷新控件 */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /** 上拉加载更多控件 */
    @BindView(R.id.recycler_view)
    ICRecyclerView recyclerView;

    /**
     * The only backing list for the adapter: cleared on a first-batch load, appended to on later
     * loads, and read by position when rows are bound or clicked.
     */
    protected List<Stores> mStoresList = new ArrayList<>();
    /**
     * Sent as the paging value, but it holds an item offset: load-more sets it to the current list
     * size and refresh resets it to 0, which also tells the callback to replace rather than
     * append.
     */
    protected int mPageIndex;
    private MaterialDialog progressDialog;
    /**
     * The list size is compared with this value to choose between the load-more and no-more-data
     * footers.
     */
    protected int mTotal_count; // 网络请求返回的总数
    private final int defaultTabType = 2;
    /**
     * Sent with every request; value 1 also decides whether the isShowJoin preference is written.
     */
    protected int mTabType = defaultTabType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_main, container, false);
        // The views must be bound before setupRecyclerView and bindData touch swipeRefreshLayout
        // and recyclerView.
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        bindData();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Requests one batch for mTabType at offset mPageIndex; the callback merges it into
     * mStoresList and updates the footer, the spinner and the dialog.
     */
    protected void bindData() {
        // The blocking progress dialog appears only for a first load into an empty list; refresh
        // and load-more rely on the swipe or footer indicators.
        if (this.mPageIndex == 0 && this.mStoresList.size() == 0) {
            this.showProgress();
        }
        ApiChainStoreRequest.getChainStoreList(mContext, mTabType, mPageIndex,
                new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object obj, Object responseJson) {
                        // The spinner stops whatever the response, and the dialog is dismissed
                        // only while the fragment is still attached.
                        swipeRefreshLayout.setRefreshing(false);
                        if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                            progressDialog.dismiss();
                        }
                        if (StringUtil.responseHasText(responseJson)) {
                            mTotal_count = ((JSONObject) responseJson).optInt("total_count");
                            JSONArray storesArray = ((JSONObject) responseJson).optJSONArray("stores");
                            String storesStr = storesArray.toString();
                            // Turns the stores array into model objects through the shared Gson
                            // instance.
                            List<Stores> storesListNew = ICGson.getInstance().fromJson(storesStr,
                                    new TypeToken<List<Stores>>(){}.getType());
                            // Offset 0 means a first load or a refresh, so the old rows are
                            // dropped before the new batch is added.
                            if (mPageIndex == 0) {
                                mStoresList.clear();
                            }
                            mStoresList.addAll(storesListNew);
                            // Example: with total_count 25, lists of 10 and 20 keep the load-more
                            // footer, and reaching 25 shows no-more-data.
                            if (mStoresList.size() < mTotal_count) {
                                recyclerView.showLoadMore();
                            } else if (mStoresList.size() >= mTotal_count) {
                                recyclerView.showNoMoreData();
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                            // 请求成功 已参与
                            if (mTabType == 1) {
                                // On tab type 1 a non-empty response records that joined data
                                // exists; the empty branch below records false.
                                Pref.saveString("isShowJoin", "true", mContext);
                            }
                        } else { // responseJson为空
                            // 已参与没有数据的情况
                            if (mTabType == 1) {
                                Pref.saveString("isShowJoin", "false", mContext);
                            }
                            // The blank state appears only if nothing was loaded before; an empty
                            // later batch leaves the existing rows in place.
                            if (mStoresList.size() == 0) {
                                recyclerView.showBlank();
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Object obj, Object errorJson) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                            progressDialog.dismiss();
                        }
                        // The server's message field becomes the dialog body when an error body
                        // was given; otherwise the body stays null.
                        String errorStr = null;
                        if (errorJson != null) {
                            errorStr = ((JSONObject)errorJson).optString("message");
                        }
                        // getString and the dialog need an attached fragment, so nothing is shown
                        // once it is detached.
                        if (getActivity() == null)
                            return;
                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorStr);
                    }
                });
    }

    /**
     * Keeps one dialog instance: it is created on the first call and shown again on later ones.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    // setup RecyclerView
    private void setupRecyclerView() {
        // The adapter reads mStoresList directly, so after changing the list the callback only has
        // to call notifyDataSetChanged.
        StoreListAdapter storeListAdapter = new StoreListAdapter();
        recyclerView.setAdapter(storeListAdapter);

        // empty view
        storeListAdapter.setHintForState(R.string.text_empty, ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK);

        // layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);

        // set refresh
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);

        // set decoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, 1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // set recycler callback
        recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Offset 0 makes the next bindData replace the list.
                mPageIndex = 0;
                // Loading is deferred by 500 ms through dataHandler; message code 0 is the only
                // one the handler acts on.
                dataHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // The next offset is the number of rows already held, for example 20 after two
                // batches of 10.
                mPageIndex = mStoresList.size();
                dataHandler.sendEmptyMessageDelayed(0, 500);
            }

        });
    }

    /**
     * Runs bindData when it receives message code 0, which the refresh and load-more handlers
     * post.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                bindData();
            }
        }
    };

    // inner adapter class
    protected class StoreListAdapter extends ICRecyclerAdapter {
        @Override
        public int getBasicItemCount() {
            // The count follows the shared list, so it changes as soon as the callback edits
            // mStoresList.
            return mStoresList.size();
        }

        @Override
        public int getBasicItemViewType(int position) {
            // Every store row uses the same layout, so there is a single view type.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_store, parent, false);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Only positions inside mStoresList are filled; any other position is left unbound.
            if (position < mStoresList.size()) {
                PersonViewHolder personViewHolder = (PersonViewHolder) holder;
                final Stores stores = StoreMainFragment.this.mStoresList.get(position);
                ImageLoader.getInstance().displayImage(stores.getStore_logo(), personViewHolder.ivPic);
                personViewHolder.tvTitle.setText(stores.getStore_name());
                personViewHolder.tvContent.setText(stores.getStore_desc());

                // bind events
                personViewHolder.linearStoreMainItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The store is looked up again by the bound position at tap time, so it
                        // reads whatever mStoresList holds at that index then.
                        Stores clickStore = StoreMainFragment.this.mStoresList.get(position);
                        Intent intent = new Intent(StoreMainFragment.this.mContext, StoresDetailActivity.class);
                        intent.putExtra("stores", clickStore);
                        intent.putExtra("mTabType", mTabType);
                        // The activity, not the fragment, starts the detail screen, so the result
                        // for request code 1064 goes to the activity.
                        StoreMainFragment.this.getActivity().startActivityForResult(intent, 1064);
                    }
                });
            }
        }

        // basic view holder
        protected class PersonViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.ivStoreListItem)
            ImageView ivPic;

            @BindView(R.id.tvTitleStoreListItem)
            TextView tvTitle;

            @BindView(R.id.tvContentStoreListItem)
            TextView tvContent;

            @BindView(R.id.storeItemForStoreMain)
            LinearLayout linearStoreMainItem;

            protected PersonViewHolder(View itemView) {
                super(itemView);
                // Fills the four view fields from the row view through the matching view binding.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Public way to reload from the first batch; it does nothing while mContext is null.
     */
    public void refreshData() {
        if (mContext != null) {
            mPageIndex = 0;
            bindData();
        }
    }

}
