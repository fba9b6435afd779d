/*
 * Shows a shopping cart as a flat list in which each store header row is followed by that store's
 * goods rows, fetched from the cart service and rebuilt on every load. The checkIDs map of
 * selected cart IDs is shared with CartAdapter and drives the total price, the settle label,
 * deletion and the order preview. An edit mode toggled from the toolbar swaps the settle button
 * for the delete button, and leaving it clears the selection and sends the list to the server.
 * Deletes and successful updates broadcast CART.REFRESH, which this fragment's own receiver
 * answers by reloading the list.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.controllers.sourcecenter.CartActivity;
import com.alneren.android.pynoo.models.CartItem;
import com.alneren.android.pynoo.models.ListItemModel;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiCartRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class CartFragment extends YCBaseFragment {

    /**
     * Ordinals of these values are stored as ListItemModel view types and compared with
     * getViewType, so reordering them changes which rows count as store headers.
     */
    enum CartType {
        VIEW_TYPE_SHOP,
        VIEW_TYPE_GOODS
    }

    @BindView(R.id.recycler_view)
    ICRecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tvAllPrice)
    TextView tvAllPrice;
    @BindView(R.id.cbxAll)
    public AppCompatCheckBox cbxAll;
    @BindView(R.id.tvStatement)
    TextView tvStatement;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    /**
     * Backing list handed to CartAdapter by reference, so any clear or refill here must be
     * followed by notifyDataSetChanged on the adapter.
     */
    private List<ListItemModel> listItems = new ArrayList<>();
    public HashMap<String, String> checkIDs = new HashMap<>(); // 已选择的 购物车ID为key 购物车ID为value
    public boolean isEdit;                                            //是否进入编辑模式
    /**
     * Counts goods rows only, reset to 0 at the start of each successful load; two stores with 3
     * and 2 items give 5.
     */
    public int totalCount;
    /**
     * Registered at the end of setupViews and nulled after unregistering in onDestroyView, so a
     * repeated destroy skips the unregister.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart2, container, false);
        ButterKnife.bind(this, rootView);
        // setupViews must run first because the load callbacks call recyclerView.getAdapter(),
        // which only exists after the adapter is set there.
        setupViews();
        loadCartList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mRefreshBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshBroadcastReceiver);
            mRefreshBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the order preview reloads the cart; cancelled or other requests
        // leave the list as it is.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == Constants.RequestCodes.ORDER_PREVIEW.ordinal()) {
            loadCartList();
        }
    }

    private void loadCartList() {

        // The dialog is dismissed in both callbacks, so it stays up until the request either
        // succeeds or fails.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiCartRequest.fetchCartList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object other, Object responseBody) {
                SystemUtil.dismissDialog(CartFragment.this.getActivity(), progressDialog);
                // Counters and rows are reset before parsing so a reload replaces the previous
                // rows instead of appending to them.
                totalCount = 0;
                listItems.clear();

                swipeRefreshLayout.setRefreshing(false);
                // An empty response leaves the list cleared and switches the footer to the blank
                // state, which shows the emptyCart hint set in setupViews.
                if (StringUtil.responseIsEmpty(responseBody)) {
                    recyclerView.showBlank();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }

                // Each store adds one header row holding the raw store JSONObject, then Gson
                // parses its "items" array into CartItem goods rows placed right after it.
                JSONArray storeArray = ((JSONObject) responseBody).optJSONArray("stores");
                for (int i = 0; i < storeArray.length(); i++) {
                    JSONObject store = storeArray.optJSONObject(i);
                    listItems.add(new ListItemModel(CartType.VIEW_TYPE_SHOP.ordinal(), store));

                    List<CartItem> cartItems = ICGson.getInstance().fromJson(store.optJSONArray("items").toString(), new TypeToken<List<CartItem>>() {
                    }.getType());
                    for (CartItem cartItem : cartItems) {
                        listItems.add(new ListItemModel(CartType.VIEW_TYPE_GOODS.ordinal(), cartItem));
                        totalCount += 1;
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.showNoMoreData();
                // The options menu is enabled only after a non-empty successful load.
                CartFragment.this.setHasOptionsMenu(true);
            }

            @Override
            public void onFailure(Object other, Object responseBody) {
                SystemUtil.dismissDialog(CartFragment.this.getActivity(), progressDialog);
                swipeRefreshLayout.setRefreshing(false);
                SystemUtil.showFailureDialog(mContext, responseBody);
            }
        });

    }

    private void setupViews() {
        // Inside CartActivity the toolbar's navigation button closes that activity; in any other
        // host the navigation icon is removed.
        if (this.getActivity() instanceof CartActivity) {
            final CartActivity activity = (CartActivity) this.getActivity();
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        } else {
            this.toolbar.setNavigationIcon(null);
        }

        this.toolbar.setTitle(R.string.cart);
        setupToolbar(toolbar);

        CartAdapter adapter = new CartAdapter(listItems, this);
        adapter.setHintForState(R.string.emptyCart, ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, false, true));
        // Passes the space_component dimension in pixels; SpacingDecoration applies it above store
        // header rows only.
        recyclerView.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.space_component)));
        recyclerView.setAdapter(adapter);
        recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
            @Override
            public void onRefresh() {
                super.onRefresh();

                // After 500 ms the selection and select-all box are cleared and the total
                // recomputed, which then shows ¥0.00, before the list is reloaded.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cbxAll.setChecked(false);
                        checkIDs.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        cartPriceCount();
                        loadCartList();
                    }
                }, 500);

            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs at least one selected cart ID; otherwise a toast is shown and no
                // request is sent.
                if (checkIDs.size() == 0) {
                    SystemUtil.showToast(mContext, R.string.toast_choice_product_cart);
                    return;
                }
                final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
                ApiCartRequest.delete(mContext, checkIDs, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object other, Object responseBody) {
                        // The total and list are emptied at once, and the CART.REFRESH broadcast
                        // below makes this fragment's receiver reload the remaining items from the
                        // server.
                        tvAllPrice.setText("¥0.00");
                        SystemUtil.dismissDialog(getActivity(), dialog);
                        checkIDs.clear();

                        listItems.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CART.REFRESH"));
                    }

                    @Override
                    public void onFailure(Object other, Object responseBody) {
                        SystemUtil.dismissDialog(getActivity(), dialog);
                        SystemUtil.showFailureDialog(mContext, responseBody);

                    }
                });
            }
        });

        tvStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIDs.size() == 0) {
                    SystemUtil.showToast(mContext, R.string.toast_choice_product_cart);
                    return;
                }
                // Walking listItems in display order joins the selected IDs in list order, e.g.
                // "12,15"; selected IDs no longer in the list are left out. The OK result of this
                // ORDER_PREVIEW request reloads the cart in onActivityResult.
                List<String> cartIds = new ArrayList<>();
                for (ListItemModel listItemModel : listItems) {
                    if (listItemModel.getViewType() == CartType.VIEW_TYPE_SHOP.ordinal()) continue;

                    CartItem model = (CartItem) listItemModel.getData();
                    if (checkIDs.containsKey(model.getCart_id())) {
                        cartIds.add(model.getCart_id());
                    }
                }
                String str = TextUtils.join(",", cartIds);
                OrderPreviewActivity.startInstance(mContext, Constants.RequestCodes.ORDER_PREVIEW.ordinal(), str);
            }
        });

        // 全选
        cbxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the state after this click. Checking puts every goods
                // row's cart ID into checkIDs, while unchecking empties the map; either way rows
                // are redrawn and the total recomputed.
                if (cbxAll.isChecked()) {
                    for (ListItemModel listItemModel : listItems) {
                        if (listItemModel.getViewType() == CartType.VIEW_TYPE_SHOP.ordinal()) continue;

                        CartItem model = (CartItem) listItemModel.getData();
                        checkIDs.put(model.getCart_id(), model.getCart_id());
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    checkIDs.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                cartPriceCount();
            }
        });

        // Any CART.REFRESH broadcast, including those this fragment sends after a delete or
        // update, triggers a full reload.
        mRefreshBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadCartList();
            }
        };
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                (mRefreshBroadcastReceiver),
                new IntentFilter("CART.REFRESH")
        );
    }

    /**
     * Steps the count shown in tvGoodsNum, and a decrement stops at 1. Empty text counts as 1;
     * other text must parse as an int. Only the local item changes here; updateCart sends it when edit mode ends.
     */
    public void goodsNumChange(CartItem item, TextView tvGoodsNum, boolean isAdd) {
        int goodsNum = tvGoodsNum.getText().length() == 0 ? 1 : Integer.parseInt(tvGoodsNum.getText().toString());
        if (isAdd) {
            goodsNum = goodsNum + 1;
        } else {
            if (goodsNum != 1) {
                goodsNum = goodsNum - 1;
            }
        }
        item.setNum(goodsNum);
        tvGoodsNum.setText(String.valueOf(goodsNum));
    }

    /**
     * With no selection it shows ¥0.00 and the bare settle label. Otherwise it sums price times
     * num over selected goods rows, e.g. 2 × 9.5 + 1 × 3.0 = 22.0, formats it with
     * StringUtil.getDoubleNum, and appends the selection count in parentheses to the label.
     */
    public void cartPriceCount() {
        if (checkIDs.size() == 0) {
            tvAllPrice.setText("¥0.00");
            tvStatement.setText(getString(R.string.text_jiesuan));
            return;
        }

        double price = 0.0;
        for (ListItemModel listItemModel : listItems) {
            // Store header rows hold a JSONObject rather than a CartItem, so this type check skips
            // them.
            if (listItemModel.getData() instanceof CartItem) {
                CartItem model = (CartItem) listItemModel.getData();
                if (checkIDs.containsKey(model.getCart_id())) {
                    price += model.getPrice() * model.getNum();
                }
            }
        }
        tvAllPrice.setText(String.format("¥%s", StringUtil.getDoubleNum(price)));
        tvStatement.setText(MessageFormat.format("{0}({1})", getString(R.string.text_jiesuan), checkIDs.size()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment while editing leaves edit mode, which also sends the edited
        // quantities to the server.
        if (isEdit && hidden) {
            exitEditMode();
        }
    }

    /**
     * The menu is cleared and re-inflated on each call, finish while editing and edit otherwise,
     * so entering and leaving edit mode both call this to swap the single action.
     */
    private void setupToolbar(final Toolbar toolbar) {
        toolbar.getMenu().clear();
        if (isEdit) {
            toolbar.inflateMenu(R.menu.finish);
        } else {
            toolbar.inflateMenu(R.menu.edit);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.finish) {
                    CartFragment.this.exitEditMode();
                } else if (id == R.id.edit) {
                    // Entering edit mode shows delete, hides settle and redraws the rows with
                    // isEdit set; the selection is kept.
                    CartFragment.this.tvDelete.setVisibility(View.VISIBLE);
                    CartFragment.this.tvStatement.setVisibility(View.GONE);
                    CartFragment.this.isEdit = true;

                    CartFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
                    setupToolbar(toolbar);
                }
                return true;
            }
        });
    }

    /**
     * The selection is cleared before cartPriceCount so the total resets to ¥0.00, and updateCart
     * runs last to send the quantities changed by goodsNumChange.
     */
    private void exitEditMode() {
        checkIDs.clear();
        cbxAll.setChecked(false);

        tvDelete.setVisibility(View.GONE);
        tvStatement.setVisibility(View.VISIBLE);
        isEdit = false;

        recyclerView.getAdapter().notifyDataSetChanged();
        setupToolbar(toolbar);
        cartPriceCount();
        updateCart();
    }

    /**
     * Sends the whole listItems, store header rows included, to the update request; on success the
     * CART.REFRESH broadcast reloads the list.
     */
    private void updateCart() {
        ApiCartRequest.update(mContext, listItems, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object other, Object responseBody) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CART.REFRESH"));
            }

            @Override
            public void onFailure(Object other, Object responseBody) {
                SystemUtil.showFailureDialog(mContext, responseBody);
            }
        });
    }

    /**
     * Adds spacing pixels above every store header row, the first one included, so each store
     * group is set apart from the previous one.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // All offsets start at zero, so goods rows and skipped positions get no extra space.
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;

            int pos = parent.getChildLayoutPosition(view);
            // Positions at or past the end of listItems have no model whose type could be checked,
            // so they keep zero offsets.
            if (listItems.size() == 0 || pos >= listItems.size()) return;

            outRect.top = listItems.get(pos).getViewType() == CartType.VIEW_TYPE_SHOP.ordinal() ? spacing : 0;
        }
    }
}
