/*
 * Shows the cart as shop header rows and cart item rows built from a shared list of ListItemModel.
 * The model's view type picks the row: the VIEW_TYPE_SHOP ordinal gives a shop row, and any other
 * type gives a cart item row. Item rows read CartFragment state (isEdit, checkIDs, totalCount) to
 * draw themselves. Their quantity and checkbox clicks call back into the fragment, which then
 * recomputes the price. The footer row comes from ICRecyclerAdapter.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.models.CartItem;
import com.alneren.android.pynoo.models.ListItemModel;
import com.alneren.android.pynoo.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 购物车列表
 */
public class CartAdapter extends ICRecyclerAdapter {

    /**
     * Captured in onCreateItemViewHolder and used in binding for the currency string; it stays
     * null until the first holder is created.
     */
    Context context;
    /**
     * Held by reference, so changes made to this list appear after the adapter is notified.
     */
    List<ListItemModel> models;

    CartFragment fragment;

    public CartAdapter(List<ListItemModel> models, CartFragment fragment) {
        this.models = models;
        this.fragment = fragment;
    }

    @Override
    public int getBasicItemViewType(int position) {
        // The model's view type must not equal TYPE_FOOTER.
        return models.get(position).getViewType();
    }

    @Override
    public int getBasicItemCount() {
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        // Any type other than the shop ordinal gets the cart item layout, so those models must
        // carry CartItem data.
        if (viewType == CartFragment.CartType.VIEW_TYPE_SHOP.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart_store, parent, false);
            return new StoreViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Positions past the list, such as the footer, return without binding.
        if (position >= models.size()) return;

        final ListItemModel model = models.get(position);

        if (viewHolder instanceof CartViewHolder) {
            final CartViewHolder cartHolder = (CartViewHolder) viewHolder;
            final CartItem cartItem = (CartItem) model.getData();
            // The quantity buttons appear only in edit mode.
            cartHolder.lyNumChange.setVisibility(fragment.isEdit ? View.VISIBLE : View.GONE);
            if(cartItem.getPic() != null)
                cartHolder.img.setImageURI(Uri.parse(cartItem.getPic()));
            cartHolder.tvTitle.setText(cartItem.getName());
            cartHolder.spec.setText(cartItem.getSpec());
            // The price text is the rmb string followed by StringUtil.getDoubleNum of the item
            // price.
            cartHolder.tvPrice.setText(String.format("%s%s", context.getString(R.string.rmb), StringUtil.getDoubleNum(cartItem.getPrice())));
            // For a quantity of 3, edit mode shows "3" and normal mode shows "x3".
            cartHolder.edtNum.setText(fragment.isEdit ? String.valueOf(cartItem.getNum()) : "x" + cartItem.getNum());
            // The checked state is reset on every bind from checkIDs, because holders are reused
            // across positions.
            cartHolder.cbxSingleCheck.setChecked(fragment.checkIDs.containsKey(cartItem.getCart_id()));

            // Listeners are reassigned on every bind so a recycled holder acts on the cartItem it
            // now shows.
            cartHolder.tvSubtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.goodsNumChange(cartItem, cartHolder.edtNum,false);
                    fragment.cartPriceCount();
                }
            });
            cartHolder.tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.goodsNumChange(cartItem, cartHolder.edtNum,true);
                    fragment.cartPriceCount();
                }
            });
            cartHolder.cbxSingleCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkIDs works as a set of cart ids; the stored value is always "".
                    if (cartHolder.cbxSingleCheck.isChecked())
                        fragment.checkIDs.put(cartItem.getCart_id(), "");
                    else
                        fragment.checkIDs.remove(cartItem.getCart_id());
                    // Select-all is checked only when the number of checked ids equals totalCount,
                    // for example 3 of 3.
                    fragment.cbxAll.setChecked(fragment.checkIDs.size() == fragment.totalCount);

                    fragment.cartPriceCount();
                }
            });
            return;
        }

        if (viewHolder instanceof StoreViewHolder) {
            final StoreViewHolder storeHolder = (StoreViewHolder) viewHolder;
            final JSONObject data = (JSONObject) model.getData();
            // optString returns an empty string when store_name is missing, so the label then
            // shows only the prefix.
            storeHolder.tvShopName.setText(String.format("店铺：%s", data.optString("store_name")));
            return;
        }
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor through the matching binding
     * class.
     */
    protected class CartViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cbxSingleCheck)
        AppCompatCheckBox cbxSingleCheck;
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvSpec)
        TextView spec;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        @BindView(R.id.lyNumChange)
        View lyNumChange;
        @BindView(R.id.tvSubtract)
        View tvSubtract;
        @BindView(R.id.tvPlus)
        View tvPlus;
        @BindView(R.id.edtNum)
        AppCompatEditText edtNum;

        public CartViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    protected class StoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvShopName)
        TextView tvShopName;

        public StoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
