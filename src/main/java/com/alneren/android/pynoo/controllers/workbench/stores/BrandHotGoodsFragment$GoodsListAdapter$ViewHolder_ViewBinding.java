/*
 * Binds the nine views of a goods list row to a BrandHotGoodsFragment.GoodsListAdapter.ViewHolder
 * and releases them again. The constructor looks up each view by id in the row's source view and
 * assigns it to the matching holder field. unbind clears those fields so the holder no longer
 * references the row, and it may run only once per binding.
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

public class BrandHotGoodsFragment$GoodsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is set in the constructor and nulled by unbind, which uses the null to
   * detect a second call.
   */
  private BrandHotGoodsFragment.GoodsListAdapter.ViewHolder holder;

  @UiThread
  public BrandHotGoodsFragment$GoodsListAdapter$ViewHolder_ViewBinding(BrandHotGoodsFragment.GoodsListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws an exception naming the field if the id is absent from the row
    // layout or the view has another type. A layout change that drops or retypes a view therefore
    // fails at bind time instead of leaving a null field.
    holder.ivPic = Utils.findRequiredViewAsType(source, R.id.ivStoreGoodsListItem, "field 'ivPic'", ImageView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleStoreGoodsListItem, "field 'tvTitle'", TextView.class);
    holder.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPriceStoreGoodsListItem, "field 'tvPrice'", TextView.class);
    holder.btnAddCart = Utils.findRequiredViewAsType(source, R.id.btnAddCartStoreGoodsListItem, "field 'btnAddCart'", TextView.class);
    holder.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShareStoreGoodsListItem, "field 'btnShare'", TextView.class);
    holder.tvSharePrice = Utils.findRequiredViewAsType(source, R.id.tvSharePriceStoreGoodsItem, "field 'tvSharePrice'", TextView.class);
    holder.tvRetailPrice = Utils.findRequiredViewAsType(source, R.id.tvRetailPriceStoreGoodsListItem, "field 'tvRetailPrice'", TextView.class);
    // ivMore and lyMore are plain View fields, so only the view's presence is checked, not its
    // type.
    holder.ivMore = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore'");
    holder.lyMore = Utils.findRequiredView(source, R.id.lyMore, "field 'lyMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandHotGoodsFragment.GoodsListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that any later unbind reaches the exception above.
    this.holder = null;

    holder.ivPic = null;
    holder.tvTitle = null;
    holder.tvPrice = null;
    holder.btnAddCart = null;
    holder.btnShare = null;
    holder.tvSharePrice = null;
    holder.tvRetailPrice = null;
    holder.ivMore = null;
    holder.lyMore = null;
  }
}
