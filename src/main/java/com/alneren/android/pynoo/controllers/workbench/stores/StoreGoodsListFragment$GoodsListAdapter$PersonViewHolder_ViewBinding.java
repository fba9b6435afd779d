/*
 * Connects each view field of a goods-list row holder to the child view with the matching resource
 * id inside that row, and later releases those fields. The constructor fills all nine fields in
 * one pass and fails if any required view is missing or has the wrong type. unbind nulls them
 * again and may run only once per binding.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class StoreGoodsListFragment$GoodsListAdapter$PersonViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept until unbind so that the same holder's fields can be cleared; a null value here means
     * the binding has already been released.
     */
    private StoreGoodsListFragment.GoodsListAdapter.PersonViewHolder target;

    @UiThread
    public StoreGoodsListFragment$GoodsListAdapter$PersonViewHolder_ViewBinding(StoreGoodsListFragment.GoodsListAdapter.PersonViewHolder target, View source) {
        this.target = target;

        // ivMore and lyMore are looked up as plain View, because the holder declares them with no
        // narrower type; the other seven are checked against ImageView or TextView.
        target.ivMore = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore'");
        target.lyMore = Utils.findRequiredView(source, R.id.lyMore, "field 'lyMore'");
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivStoreGoodsListItem, "field 'ivPic'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleStoreGoodsListItem, "field 'tvTitle'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPriceStoreGoodsListItem, "field 'tvPrice'", TextView.class);
        target.btnAddCart = Utils.findRequiredViewAsType(source, R.id.btnAddCartStoreGoodsListItem, "field 'btnAddCart'", TextView.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShareStoreGoodsListItem, "field 'btnShare'", TextView.class);
        target.tvSharePrice = Utils.findRequiredViewAsType(source, R.id.tvSharePriceStoreGoodsItem, "field 'tvSharePrice'", TextView.class);
        target.tvSRetailPrice = Utils.findRequiredViewAsType(source, R.id.tvRetailPriceStoreGoodsListItem, "field 'tvSRetailPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreGoodsListFragment.GoodsListAdapter.PersonViewHolder target = this.target;
        // A second call to unbind lands here, because the first call nulled the stored target
        // before clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMore = null;
        target.lyMore = null;
        target.ivPic = null;
        target.tvTitle = null;
        target.tvPrice = null;
        target.btnAddCart = null;
        target.btnShare = null;
        target.tvSharePrice = null;
        target.tvSRetailPrice = null;
    }
}
