/*
 * Looks up the five views of the brand header row by resource id and stores them in the holder's
 * fields, then clears those fields again on unbind. The holder's constructor creates this binding
 * through ButterKnife.bind, so the fields are set before any bind call reads them.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class BrandHomeFragment$StoreListAdapter$HeaderPersonViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; set to null on unbind, which marks this binding as spent.
   */
  private BrandHomeFragment.StoreListAdapter.HeaderPersonViewHolder target;

  @UiThread
  public BrandHomeFragment$StoreListAdapter$HeaderPersonViewHolder_ViewBinding(BrandHomeFragment.StoreListAdapter.HeaderPersonViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is a required one by id and type, so the header layout must contain all five
    // views with these types.
    target.mImgBrand = Utils.findRequiredViewAsType(source, R.id.ivImgBrandExplain, "field 'mImgBrand'", ImageView.class);
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.ivBgStoreInfo, "field 'mImgBg'", ImageView.class);
    target.mTvBrandName = Utils.findRequiredViewAsType(source, R.id.tvNameBrandExplain, "field 'mTvBrandName'", TextView.class);
    target.linearBrandIntroduce = Utils.findRequiredViewAsType(source, R.id.linearBrandIntroduce, "field 'linearBrandIntroduce'", LinearLayout.class);
    target.llTempStoreInfo = Utils.findRequiredViewAsType(source, R.id.llTempStoreInfo, "field 'llTempStoreInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandHomeFragment.StoreListAdapter.HeaderPersonViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBrand = null;
    target.mImgBg = null;
    target.mTvBrandName = null;
    target.linearBrandIntroduce = null;
    target.llTempStoreInfo = null;
  }
}
