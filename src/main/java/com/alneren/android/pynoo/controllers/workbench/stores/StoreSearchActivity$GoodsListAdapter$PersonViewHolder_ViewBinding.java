/*
 * Connects the views of one goods row to a PersonViewHolder, and later clears those references.
 * The constructor looks up each required child of the row view by id and stores it in the holder's
 * fields. unbind() reverses this once: it drops its own target first, then nulls every field. A
 * second call to unbind() finds no target and throws.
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

public class StoreSearchActivity$GoodsListAdapter$PersonViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind(), which is how a repeated unbind() is detected.
   */
  private StoreSearchActivity.GoodsListAdapter.PersonViewHolder target;

  @UiThread
  public StoreSearchActivity$GoodsListAdapter$PersonViewHolder_ViewBinding(StoreSearchActivity.GoodsListAdapter.PersonViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the row layout or has the wrong view type. The
    // quoted field name is used in that error message.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivStoreGoodsListItem, "field 'ivPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleStoreGoodsListItem, "field 'tvTitle'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPriceStoreGoodsListItem, "field 'tvPrice'", TextView.class);
    target.btnAddCart = Utils.findRequiredViewAsType(source, R.id.btnAddCartStoreGoodsListItem, "field 'btnAddCart'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShareStoreGoodsListItem, "field 'btnShare'", TextView.class);
    target.tvSharePrice = Utils.findRequiredViewAsType(source, R.id.tvSharePriceStoreGoodsItem, "field 'tvSharePrice'", TextView.class);
    target.tvRetailPrice = Utils.findRequiredViewAsType(source, R.id.tvRetailPriceStoreGoodsListItem, "field 'tvRetailPrice'", TextView.class);
    // ivMore and lyMore are plain View fields, so they are looked up without a type check.
    target.ivMore = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore'");
    target.lyMore = Utils.findRequiredView(source, R.id.lyMore, "field 'lyMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSearchActivity.GoodsListAdapter.PersonViewHolder target = this.target;
    // unbind() is one-shot: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the row's views be released even if the holder object lives on.
    target.ivPic = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.btnAddCart = null;
    target.btnShare = null;
    target.tvSharePrice = null;
    target.tvRetailPrice = null;
    target.ivMore = null;
    target.lyMore = null;
  }
}
