/*
 * Backs the order-preview list by flattening grouped ListItemModel rows into one list. For each
 * row, it picks a layout and holder from the model's view type and fills the holder from the
 * model's data payload. That payload's Java type differs by row kind: JSONObject for goods and
 * store, String for freight, comment and price, and Address or null for address. The comment row
 * writes edits back into its own model object. Tapping the address row opens address management
 * for a result, using the context captured when holders are created, which the binds also use for
 * string lookups.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.usercenter.ManageAddressActivity;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.ListItemModel;
import com.alneren.android.pynoo.utils.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderPreviewAdapter extends ICRecyclerAdapter {

    /**
     * Flat list of the rows in group order; it holds the same model objects as the caller's lists,
     * so setData on a comment row is visible through them too.
     */
    List<ListItemModel>		items	= new ArrayList<ListItemModel>();
    OrderPreviewActivity 	activity;

    /**
     * Set from the parent on every onCreateItemViewHolder call; the binds and the address click
     * depend on it, and the click casts it to Activity.
     */
    Context	context;


    /**
     * Concatenates the groups in order, e.g. groups [[shop, goodsA], [freight]] become [shop,
     * goodsA, freight], so an adapter position indexes items directly.
     */
    public OrderPreviewAdapter(List<List<ListItemModel>> items, OrderPreviewActivity activity) {
        this.items.clear();

        for (int i = 0; i < items.size(); i++) {
            List<ListItemModel> models = items.get(i);

            for (ListItemModel m : models) {
                this.items.add(m);
            }
        }

        this.activity = activity;
    }

    @Override
    public int getBasicItemViewType(int position) {
        // The view type is whatever the model carries; onCreateItemViewHolder compares it against
        // ItemType ordinals, so models must store the ordinal.
        ListItemModel model = items.get(position);

        return model.getViewType();
    }

    @Override
    public int getBasicItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,int viewType) {

        // Cached because the binds and the address-row click have no parent at hand.
        context = parent.getContext();

        // Each branch maps one ItemType ordinal to its layout and holder class.
        if(viewType == OrderPreviewActivity.ItemType.VIEW_TYPE_SHOP.ordinal()){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart_store,parent,false);
            StoreViewHolder holder = new StoreViewHolder(view);
            return holder;

        } else if(viewType == OrderPreviewActivity.ItemType.VIEW_TYPE_GOODS.ordinal()){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_preview_goods,parent,false);
            GoodsViewHolder holder = new GoodsViewHolder(view);
            return holder;

        } else if(viewType == OrderPreviewActivity.ItemType.VIEW_TYPE_FREIGHT.ordinal()){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_preview_freight,parent,false);
            FreightViewHolder holder = new FreightViewHolder(view);
            return holder;

        } else if(viewType == OrderPreviewActivity.ItemType.VIEW_TYPE_COMMENT.ordinal()){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_preview_comment,parent,false);
            CommentViewHolder holder = new CommentViewHolder(view);
            return holder;

        } else if(viewType == OrderPreviewActivity.ItemType.VIEW_TYPE_PRICE_STORE.ordinal()){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_preview_store_price,parent,false);

            PriceViewHolder holder = new PriceViewHolder(view);
            return holder;

        } else if(viewType == OrderPreviewActivity.ItemType.VIEW_TYPE_ADDRESS.ordinal()){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_preview_address,parent,false);
            AddressViewHolder holder = new AddressViewHolder(view);
            return holder;

        } else if(viewType == OrderPreviewActivity.ItemType.VIEW_TYPE_SPACE.ordinal()){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_space_8dp,parent,false);
            SpaceViewHolder holder = new SpaceViewHolder(view);
            return holder;
        }

        // Reached for any view type outside the seven ordinals handled above.
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions beyond the flattened rows bind nothing.
        if(position >= items.size()){
            return ;
        }

        final ListItemModel item = items.get(position);

        // Dispatch is by holder class, which matches the branch chosen for the same view type in
        // onCreateItemViewHolder.
        if(holder instanceof GoodsViewHolder){
            GoodsViewHolder viewHolder  = (GoodsViewHolder) holder;
            // Goods data must be a JSONObject; the opt getters return empty text, NaN or 0 for
            // missing keys instead of throwing.
            JSONObject json             = (JSONObject)item.getData();

            viewHolder.img.setImageURI(Uri.parse(json.optString("pic")));
            viewHolder.tvTitle.setText(json.optString("name"));
            viewHolder.spec.setText(json.optString("spec"));
            // Price text is the rmb string resource followed by StringUtil's rendering of the
            // double.
            viewHolder.tvPrice.setText(String.format("%s%s",context.getString(R.string.rmb),StringUtil.getDoubleNum(json.optDouble("price"))));

            // Quantity shows as x plus the number, e.g. num 3 gives x3; MessageFormat applies
            // number formatting, so 1200 may show with a grouping separator.
            viewHolder.edtNum.setText(MessageFormat.format("x{0}",json.optInt("num")));

        } else if(holder instanceof StoreViewHolder){
            StoreViewHolder viewHolder = (StoreViewHolder) holder;
            JSONObject json = (JSONObject) item.getData();

            // store_name is shown after a fixed label.
            viewHolder.tvShopName.setText(String.format("店铺：%s",json.optString("store_name")));

        } else if(holder instanceof FreightViewHolder){
            FreightViewHolder viewHolder     = (FreightViewHolder) holder;
            // Freight data is a preformatted String, shown after a yuan sign; any other payload
            // type throws ClassCastException on the cast.
            final String freightPrice       = (String) item.getData();

            viewHolder.tvFreight.setText(String.format("¥%s",freightPrice));

        } else if(holder instanceof CommentViewHolder){

            CommentViewHolder viewHolder   = (CommentViewHolder) holder;
            String comment                  = (String) item.getData();

            // A recycled holder still carries the previous row's watcher, and removing it before
            // setText keeps this text out of the old row's model.
            if (viewHolder.watcher != null) {
                viewHolder.edtComment.removeTextChangedListener(viewHolder.watcher);
            }
            viewHolder.edtComment.setText(comment);
            // The new watcher captures this position's model, so each keystroke stores the full
            // current text back through setData.
            viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    item.setData(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {}
            };
            viewHolder.edtComment.addTextChangedListener(viewHolder.watcher);

        } else if(holder instanceof PriceViewHolder){
            PriceViewHolder viewHolder  = (PriceViewHolder) holder;
            // Price data is a comma-joined String with the goods count first and the store total
            // second, e.g. "3,99.00" shows 3 and 99.00; it must contain at least one comma.
            String[] priceInfo = ((String) item.getData()).split(",");

            viewHolder.tvGoodsNum.setText(priceInfo[0]);
            viewHolder.tvStorePrice.setText(priceInfo[1]);

        } else if(holder instanceof AddressViewHolder){

            AddressViewHolder viewHolder = (AddressViewHolder) holder;

            // Null data means no address has been chosen yet, so the choose prompt shows and the
            // name, phone and address texts are not set.
            viewHolder.tvChooseAddress.setVisibility(item.getData() == null ? View.VISIBLE :View.GONE);

            if(item.getData() != null){

                Address address = (Address)(item.getData());
                viewHolder.tvName.setText(address.getName());
                viewHolder.tvPhone.setText(address.getMobile());
                // Province, city, area and street are joined with a fixed separator character.
                viewHolder.tvAddress.setText(
                        String.format("%s、%s、%s、%s",address.getProv_name(),address.getCity_name(),address.getArea_name(),address.getAddress())
                );
            }
        }
    }

    protected class StoreViewHolder extends RecyclerView.ViewHolder {

        // Store
        @BindView(R.id.tvShopName)
        TextView tvShopName;

        public StoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    protected class GoodsViewHolder extends RecyclerView.ViewHolder {

        // Goods
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvSpec)
        TextView spec;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        @BindView(R.id.edtNum)
        AppCompatEditText edtNum;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    protected class FreightViewHolder extends RecyclerView.ViewHolder {

        // Freight
        @BindView(R.id.tvFreight)
        TextView tvFreight;

        public FreightViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    protected class CommentViewHolder extends RecyclerView.ViewHolder {

        // Comment
        @BindView(R.id.edtComment)
        AppCompatEditText edtComment;
        /**
         * Keeps the listener currently attached to edtComment so the next bind of this holder can
         * detach it.
         */
        TextWatcher watcher;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    protected class PriceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvGoodsNum)
        TextView tvGoodsNum;

        @BindView(R.id.tvStorePrice)
        TextView tvStorePrice;

        public PriceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    protected class AddressViewHolder extends RecyclerView.ViewHolder {

        // Address
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvPhone)
        TextView tvPhone;
        @BindView(R.id.tvAddress)
        TextView tvAddress;
        @BindView(R.id.tvChooseAddress)
        View tvChooseAddress;

        public AddressViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);

            // The whole row is clickable, not only the choose prompt.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts ManageAddressActivity with setAddress true for a result under request
                    // code 1056, so context must be an Activity and the result returns to that
                    // Activity.
                    Intent intent= new Intent();
                    intent.setClass(context, ManageAddressActivity.class);

                    intent.putExtra("setAddress",true);
                    ((Activity)context).startActivityForResult(intent, 1056);
                }
            });
        }
    }

    /**
     * Blank spacer row with no bound views; onBindItemViewHolder leaves it untouched.
     */
    protected class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
