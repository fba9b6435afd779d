/*
 * Shows a paged, pull-to-refresh list of buyers with their purchase counts, fetched through
 * ApiCustomManage.buyCount for the current actionId. onCreateView binds the views, configures the
 * ICRecyclerView and starts the first load. Swipe refresh, load-more and refreshList all end in
 * loadData. loadData derives the request offset from the refreshing flag and the size of items.
 * Its callback either replaces or extends items, then tells the list whether more pages remain by
 * comparing that size with the server's total_count. UUAdapter renders straight from the same
 * items list.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.models.CustomAction;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiCustomManage;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomBuyCountFragment extends YCBaseFragment {
	@BindView(R.id.recycler_view)
	ICRecyclerView recyclerView;
	@BindView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.empty_view)
	TextView emptyView;

	/**
	 * Offset of the request in flight; the success callback reads it to tell a first page (0) from
	 * a later one.
	 */
	int offset;

	private List<CustomAction> items = new ArrayList<>();
	/**
	 * True while the next load should restart from offset 0; set by refresh paths and cleared only
	 * after a non-empty page arrives.
	 */
	private boolean refreshing;
	/**
	 * Last total_count reported by the server, used to decide whether load-more stays enabled.
	 */
	private int totalCount;

	/**
	 * The bundle is ignored, so actionId keeps its default of 1 until refreshList changes it.
	 */
	@Override
	public void setArguments(Bundle bundle) {

	}

	/**
	 * Id passed with every request; starts at 1 and is replaced only by refreshList.
	 */
	@SuppressLint("UseSparseArrays")
	private int actionId = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_custom_action, container, false);
		ButterKnife.bind(this, view);
		setupRecyclerView();
		// The first load runs after setupRecyclerView because the callback needs the adapter and
		// the empty/no-more views already attached.
		loadData();
		return view;
	}

	/**
	 * Switches to another actionId and reloads from offset 0, showing the swipe spinner while the
	 * request runs.
	 */
	public void refreshList(int actionId) {
		this.actionId = actionId;
		refreshing = true;
		swipeRefreshLayout.setRefreshing(true);
		loadData();
	}

	private void loadData() {
		// A blocking progress dialog appears only when nothing is listed yet; otherwise dialog is
		// null and the spinner or footer shows progress instead.
		MaterialDialog dialog = items.size() != 0 ? null : SystemUtil.showMtrlProgress(mContext);
		// Example: with 20 rows loaded, a load-more requests offset 20, while a refresh requests
		// offset 0 whatever is loaded.
		offset = refreshing ? 0 : items.size();
		ApiCustomManage.buyCount(mContext, actionId, offset, new ICHttpManager.HttpServiceRequestCallBack() {
			@Override
			public void onSuccess(Object responseCode, Object data) {
				SystemUtil.closeDialog(mContext, dialog);
				swipeRefreshLayout.setRefreshing(false);
				// No data for a first page means the list is truly empty, so old rows are dropped
				// and the empty view is shown.
				if (null == data && offset == 0) {
					items.clear();
					recyclerView.showEmptyView(true);
					recyclerView.getAdapter().notifyDataSetChanged();
					return;
				}
				// No data for a later page only ends paging; rows already shown are kept.
				if (null == data) {
					// no more items
					recyclerView.showNoMoreData();
					recyclerView.getAdapter().notifyDataSetChanged();
				} else {
					JSONObject jsonObject = (JSONObject) data;
					// A missing total_count reads as 0, which makes the size check below report no
					// more data.
					totalCount = jsonObject.optInt("total_count");

					// This local shadows the items field, hence the explicit
					// CustomBuyCountFragment.this.items below.
					JSONArray items = jsonObject.optJSONArray("buyer_list");

					if (items != null && items.length() != 0) {
						Type listType = new TypeToken<List<CustomAction>>() {
						}.getType();
						List<CustomAction> newItems = ICGson.getInstance().fromJson(items.toString(), listType);
						// Clearing only on a first page makes a refresh replace the list while a
						// load-more appends.
						if (offset == 0) CustomBuyCountFragment.this.items.clear();
						CustomBuyCountFragment.this.items.addAll(newItems);
						recyclerView.getAdapter().notifyDataSetChanged();
						refreshing = false;

						// Example: total_count 45 with 20 rows loaded enables load-more; after 45
						// rows the footer switches to no more data.
						if (CustomBuyCountFragment.this.items.size() >= totalCount) {
							recyclerView.showNoMoreData();
						} else {
							recyclerView.showLoadMore();
						}
					} else {
						// An empty or absent buyer_list on a first page still clears stale rows,
						// leaving the list empty.
						if (offset == 0) {
							CustomBuyCountFragment.this.items.clear();
						}
						// no more items
						recyclerView.showNoMoreData();
						recyclerView.getAdapter().notifyDataSetChanged();
					}
				}
			}

			// On failure the list and refreshing are left as they were, so the rows already shown
			// stay visible under the error dialog.
			@Override
			public void onFailure(Object responseCode, Object error) {
				swipeRefreshLayout.setRefreshing(false);
				SystemUtil.closeDialog(mContext, dialog);
				SystemUtil.showFailureDialog(mContext, error);
			}
		});
	}

	private void setupRecyclerView() {
		recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, false, false));
		recyclerView.setAdapter(new UUAdapter());
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				// Scrolling is blocked while the list is empty or a refresh is running.
				return !(items.size() <= 0) && !swipeRefreshLayout.isRefreshing();
			}
		};
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setEmptyView(emptyView);
		recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
		recyclerView.setEnableLoadMore(true);
		recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
			@Override
			public void onRefresh() {
				super.onRefresh();
				// The reload starts 500 ms after the gesture, and the flag is set inside the
				// runnable so it applies to that delayed load.
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshing = true;
						loadData();
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {
				super.onLoadMore();
				// Load-more clears refreshing so the offset becomes the current row count.
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshing = false;
						loadData();
					}
				}, 500);
			}
		});
	}

	//--------> RECYCLERVIEW
	public class UUAdapter extends ICRecyclerAdapter {
		/**
		 * Counts only data rows; ICRecyclerAdapter supplies any extra footer or loader itself.
		 */
		@Override
		public int getBasicItemCount() {
			return items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_custom_action, parent, false);
			return new TaoItemHolder(view);
		}

		@Override
		public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			if (viewHolder instanceof TaoItemHolder) {
				TaoItemHolder holder = (TaoItemHolder) viewHolder;
				// position indexes items directly, so items must not change without the
				// notifyDataSetChanged calls made in loadData.
				CustomAction item = items.get(position);
				holder.tvTitle.setText(item.getMobile());
				String text = "购买次数：" + item.getCount() + "次";
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color
						.google_color_red));
				// The red span starts just after the full-width colon and runs to the end.
				// Example: in "购买次数：3次" the colon is at index 4, so characters 5 onward ("3次")
				// turn red.
				builder.setSpan(redSpan, text.indexOf("：") + 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tvContent.setText(builder);
			}
		}

		@Override
		public int getBasicItemViewType(int position) {
			// Every data row uses the same view type.
			return 0;
		}

		class TaoItemHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.tvTitle)
			TextView tvTitle;
			@BindView(R.id.tvContent)
			TextView tvContent;

			TaoItemHolder(View itemView) {
				super(itemView);
				// Binding through ButterKnife relies on the holder's generated ViewBinding to fill
				// tvTitle and tvContent.
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
