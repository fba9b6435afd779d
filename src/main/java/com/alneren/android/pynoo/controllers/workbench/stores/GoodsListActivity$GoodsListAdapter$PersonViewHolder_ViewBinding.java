/*
 * Connects a goods list row's holder to the views inside its item layout: the constructor looks up
 * each child by resource id under the given root and stores it in the matching holder field.
 * unbind later nulls those fields and drops the holder reference. Binding must come first, and
 * unbind may run only once.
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

public class GoodsListActivity$GoodsListAdapter$PersonViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a repeated unbind is detected.
   */
  private GoodsListActivity.GoodsListAdapter.PersonViewHolder target;

  @UiThread
  public GoodsListActivity$GoodsListAdapter$PersonViewHolder_ViewBinding(GoodsListActivity.GoodsListAdapter.PersonViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails at bind time when the id is missing from the row layout or the
    // view has the wrong class; the quoted text names the field in that failure message.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivStoreGoodsListItem, "field 'ivPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleStoreGoodsListItem, "field 'tvTitle'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPriceStoreGoodsListItem, "field 'tvPrice'", TextView.class);
    target.btnAddCart = Utils.findRequiredViewAsType(source, R.id.btnAddCartStoreGoodsListItem, "field 'btnAddCart'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShareStoreGoodsListItem, "field 'btnShare'", TextView.class);
    target.tvSharePrice = Utils.findRequiredViewAsType(source, R.id.tvSharePriceStoreGoodsItem, "field 'tvSharePrice'", TextView.class);
    target.tvSRetailPrice = Utils.findRequiredViewAsType(source, R.id.tvRetailPriceStoreGoodsListItem, "field 'tvSRetailPrice'", TextView.class);
    // ivMore and lyMore are only needed as plain views, so no class check is made for them.
    target.ivMore = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore'");
    target.lyMore = Utils.findRequiredView(source, R.id.lyMore, "field 'lyMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsListActivity.GoodsListAdapter.PersonViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.btnAddCart = null;
    target.btnShare = null;
    target.tvSharePrice = null;
    target.tvSRetailPrice = null;
    target.ivMore = null;
    target.lyMore = null;
  }
}
