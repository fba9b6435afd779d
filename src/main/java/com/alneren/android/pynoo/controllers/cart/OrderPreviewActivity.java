/*
 * Shows the checkout preview for the cart items passed in as a cart-id string, and submits them as
 * an order. On creation it shows a progress dialog, fetches the member's addresses to pick one,
 * and then requests the preview for the cart ids and address id. The response becomes groups of
 * typed rows for OrderPreviewAdapter: first an address group, then one group per store order. The
 * chosen address and the groups are shared state: the commit button sends both to the
 * order-creation call, and an address returned through onActivityResult replaces the address row
 * and reloads the preview. When an order is created, it opens the payment screen and closes itself
 * with RESULT_OK.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.ListItemModel;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Usage: 购物车-结算得到的界面
 */
public class OrderPreviewActivity extends YCBaseFragmentActivity {

    /**
     * Read from the "cartIds" extra by bindParam and passed unchanged to every preview request.
     */
    private String cartIds;
    /**
     * Stays null when no address could be loaded, and the preview is then requested without one.
     */
    private String addressId; // 传入的地址

    @BindView(R.id.recycler_view)
    ICRecyclerView recyclerView;
    @BindView(R.id.tvAllPrice)
    TextView tvAllPrice;
    @BindView(R.id.tvCommit)
    TextView tvCommit;

    /**
     * Each inner list is one adapter group. Index 0 holds only the address row. Each later group
     * holds a space row, a shop row, one goods row per item, then freight, comment and price-store
     * rows for one store order. The same structure is sent as-is when creating the order.
     */
    private List<List<ListItemModel>> previewItems = new ArrayList<>();
    private MaterialDialog progressDialog;

    /**
     * View types.
     */
    public enum ItemType {
        /**
         * View type shop.
         */
        VIEW_TYPE_SHOP,
        /**
         * View type goods.
         */
        VIEW_TYPE_GOODS,
        /**
         * View type freight.
         */
        VIEW_TYPE_FREIGHT,
        /**
         * View type comment.
         */
        VIEW_TYPE_COMMENT,
        /**
         * View type price store.
         */
        VIEW_TYPE_PRICE_STORE,
        /**
         * View type address.
         */
        VIEW_TYPE_ADDRESS,
        /**
         * View type space.
         */
        VIEW_TYPE_SPACE
    }

    /**
     * Start instance.
     *
     * @param context        the context
     * @param requestCode    the request code
     * @param cartIds        the cart ids
     */
    public static void startInstance (Context context, Integer requestCode, String cartIds) {
        // The extra key must match the one bindParam reads.
        Intent starter = new Intent(context, OrderPreviewActivity.class);
        starter.putExtra("cartIds", cartIds);
        // With a request code the context is cast to Activity so a result can come back; without
        // one a plain start is used and no result is delivered.
        if (requestCode != null) {
            ((Activity) context).startActivityForResult(starter, requestCode
                    );
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void bindParam(Bundle bundle) {
        // A missing bundle leaves cartIds null.
        if (bundle != null) {
            cartIds = bundle.getString("cartIds");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_preview);
        // Binding must happen before initViews, which configures the bound recycler view and
        // commit button.
        ButterKnife.bind(this);
        initViews();
        // Called last, so the list and the button are set up before the address and preview
        // requests start.
        setTranslucentStatusBar();
    }

    /**
     * Loads the member's addresses, picks the default one, then loads the purchase preview.
     */
    private void setTranslucentStatusBar () {
        // The dialog opened here is dismissed only by the preview callbacks, which is why every
        // path below ends by calling loadPurchasePreview.
        progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiUserCenter.getMemberAddressList(mContext
                , new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess (Object tag, Object dataBundle) {
                        JSONArray responses = (JSONArray) dataBundle;
                        JSONObject dataJson = responses.optJSONObject(0);
                        // An empty response array skips address selection, and the preview is
                        // requested with addressId still null.
                        if (dataJson == null) {
                            loadPurchasePreview();
                            return;
                        }
                        List<Address> addresses = ICGson.getInstance().fromJson(dataBundle.toString(), (new TypeToken<List<Address>>() {
                        }).getType());
                        // Each pass assigns the field, so without a default the last address stays
                        // selected. For example, with A, B (default) and C the loop stops at B;
                        // with none marked default it ends on C.
                        for (Address addr : addresses) {
                            address = addr;
                            if (address.is_default()) {
                                address = addr;
                                break;
                            }
                        }
                        addressId = address.getAddr_id();
                        loadPurchasePreview();
                    }

                    @Override
                    public void onFailure (Object tag, Object error) {
                        // A failed address load still goes on to the preview, without an address.
                        SystemUtil.showFailureDialog(mContext, error);
                        loadPurchasePreview();
                    }
                });
    }

    private void loadPurchasePreview () {
        ApiOrderRequest.fetchPurchasePreview(
                mContext
                , cartIds
                , addressId
                , new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess (Object tag, Object dataBundle) {
                        SystemUtil.dismissDialog(OrderPreviewActivity.this, progressDialog);
                        // A null response leaves the shown rows and total unchanged.
                        if (dataBundle == null) {
                            return;
                        }
                        JSONObject dataJson = (JSONObject) dataBundle;
                        JSONArray itemsArr = dataJson.optJSONArray("orders");
                        if (itemsArr == null || itemsArr.length() == 0) {
                            SystemUtil.showToast(mContext, "数据出错，请重试");
                            return;
                        }
                        // The list is cleared once orders have come, so a reload after changing
                        // the address rebuilds every group rather than appending, and a reload
                        // without orders keeps the shown ones.
                        previewItems.clear();
                        // The overall total comes from pay_amount, while each store's price row
                        // below uses that order's own order_amount.
                        double allPrice = dataJson.optDouble("pay_amount");
                        tvAllPrice.setText(String.format("合计：¥%s", StringUtil.getDoubleNum(allPrice)));
                        List<ListItemModel> list = new ArrayList<>();
                        // This row can hold a null address when none was loaded; onActivityResult
                        // later swaps in the picked one.
                        list.add(new ListItemModel(ItemType.VIEW_TYPE_ADDRESS.ordinal(), address));
                        previewItems.add(list);
                        for (int j = 0 ; j < itemsArr.length(); j++) {
                            list = new ArrayList<>();
                            JSONObject jsonObject = itemsArr.optJSONObject(j);
                            list.add(new ListItemModel(ItemType.VIEW_TYPE_SPACE.ordinal(), ""));
                            list.add(new ListItemModel(ItemType.VIEW_TYPE_SHOP.ordinal(), jsonObject.optJSONObject("store")));
                            JSONArray jsonArray = jsonObject.optJSONArray("items");
                            // One goods row is added per element of the store's items array, and
                            // that array's length is the count in the price text. For example, 3
                            // items with order_amount 59.9 give "共3件商品 合计：,¥" followed by
                            // getDoubleNum's form of 59.9.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(new ListItemModel(ItemType.VIEW_TYPE_GOODS.ordinal(), jsonArray.optJSONObject(i)));
                            }
                            list.add(new ListItemModel(ItemType.VIEW_TYPE_FREIGHT.ordinal(), StringUtil.getDoubleNum(jsonObject.optDouble("freight"))));
                            list.add(new ListItemModel(ItemType.VIEW_TYPE_COMMENT.ordinal(), ""));
                            String moneyString = StringUtil.getDoubleNum(jsonObject.optDouble("order_amount"));
                            String priceStore = MessageFormat.format("共{0}件商品 合计：,¥{1}", jsonArray.length(), moneyString);
                            list.add(new ListItemModel(ItemType.VIEW_TYPE_PRICE_STORE.ordinal(), priceStore));
                            previewItems.add(list);
                        }
                        // A new adapter is built on every successful load rather than notifying
                        // the existing one.
                        OrderPreviewAdapter adapter = new OrderPreviewAdapter(previewItems, OrderPreviewActivity.this);
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure (Object tag, Object error) {
                        // On failure the previously shown groups remain on screen.
                        SystemUtil.dismissDialog(OrderPreviewActivity.this, progressDialog);
                        SystemUtil.showFailureDialog(mContext, error);
                    }
                });
    }

    private void initViews () {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, false, true));
        recyclerView.addItemDecoration(new ZeroOffsetDecoration(
                (int) getResources().getDimension(R.dimen.space_component))
        );
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Submitting needs an address, either the one chosen while loading or one returned
                // from the picker.
                if (address == null) {
                    SystemUtil.showToast(mContext, R.string.chooseAddress);
                    return;
                }
                progressDialog = SystemUtil.showMtrlProgress(mContext);
                // The button stays disabled until the request fails, which blocks duplicate
                // submissions; on success the activity finishes instead.
                tvCommit.setEnabled(false);
                ApiOrderRequest.createPurchaseV2(
                        mContext
                        , address
                        , previewItems
                        , new ICHttpManager.HttpServiceRequestCallBack() {
                            @Override
                            public void onSuccess (Object tag, Object dataBundle) {
                                SystemUtil.dismissDialog(OrderPreviewActivity.this, progressDialog);
                                JSONArray responses = (JSONArray) dataBundle;
                                JSONObject dataJson = responses.optJSONObject(0);
                                // An empty first response object stops here with the dialog
                                // dismissed but the button still disabled.
                                if (StringUtil.responseIsEmpty(dataJson)) {
                                    return;
                                }
                                SystemUtil.showToast(mContext, R.string.createOrderSuccess);
                                // 通知购物车刷新
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CART.REFRESH"));
                                String orderID = dataJson.optString("order_id");
                                // final_amount goes through Double.parseDouble, so a missing or
                                // non-numeric value throws NumberFormatException here.
                                String totalPrice = StringUtil.getDoubleNum(Double.parseDouble(dataJson.optString("final_amount")));
                                Intent intent = new Intent(mContext, OrderPayActivity.class);
                                intent.putExtra("OrderID", orderID);
                                intent.putExtra("PayForMoney", totalPrice);
                                startActivityForResult(intent, 0);
                                // RESULT_OK reaches a caller that started this screen with a
                                // request code. Finishing removes the preview, so leaving the
                                // payment screen does not return to it.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure (Object tag, Object error) {
                                tvCommit.setEnabled(true);
                                SystemUtil.dismissDialog(OrderPreviewActivity.this, progressDialog);
                                SystemUtil.showFailureDialog(mContext, error);
                            }
                        });
            }
        });
    }

    private Address address;

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1056 that carries data is handled; every other result
        // is ignored.
        if (resultCode != RESULT_OK) {
        } else if (requestCode == 1056 && data != null) {
            address = (Address) data.getSerializableExtra("Address");
            addressId = address.getAddr_id();
            // The first row of the first group is the address row built in loadPurchasePreview, so
            // this relies on a preview having loaded. The row is updated at once and then rebuilt
            // by the reload below.
            previewItems.get(0).get(0).setData(address);
            recyclerView.getAdapter().notifyDataSetChanged();
            loadPurchasePreview();
        }
    }

    /**
     * Item decoration that reports zero offsets on all four sides for every child.
     */
    private class ZeroOffsetDecoration extends RecyclerView.ItemDecoration {

        // 设置偏移大小
        private int spaceSize;

        /**
         * Instantiates a new Zero offset decoration.
         *
         * @param spaceSize the space size
         */
        public ZeroOffsetDecoration (int spaceSize) {
            this.spaceSize = spaceSize;
        }

        @Override
        public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            parent.getChildLayoutPosition(view);
        }
    }
}
