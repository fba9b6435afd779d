/*
 * Looks up the activity's views by resource id and stores them in the activity's fields, then
 * clears them again on unbind. Both constructors end in the two-argument one, which does every
 * lookup in one pass against a root view. The target reference is the shared state: it is set
 * before binding and nulled on unbind, so a second unbind call fails instead of silently
 * repeating.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class SourceProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how unbind detects that it
   * already ran.
   */
  private SourceProductDetailActivity target;

  @UiThread
  public SourceProductDetailActivity_ViewBinding(SourceProductDetailActivity target) {
    // Searches from the window's decor view, so it covers the whole window and only finds views
    // that are already attached, meaning the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SourceProductDetailActivity_ViewBinding(SourceProductDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong class, and the
    // quoted field description goes into the error message to name the field.
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.adViewPager, "field 'mViewpager'", AutoScrollViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvNameForHotDetail, "field 'tvProductName'", TextView.class);
    target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tvCollection, "field 'tvCollection'", TextView.class);
    target.tvPriceDaiFa = Utils.findRequiredViewAsType(source, R.id.tvPriceDaiFa, "field 'tvPriceDaiFa'", TextView.class);
    target.tvIsCollection = Utils.findRequiredViewAsType(source, R.id.tvIsCollection, "field 'tvIsCollection'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webViewForGoodsInfo, "field 'webView'", WebView.class);
    target.tvGoodsSales = Utils.findRequiredViewAsType(source, R.id.tvGoodsSalesForHotDetail, "field 'tvGoodsSales'", TextView.class);
    target.tvAddCart = Utils.findRequiredViewAsType(source, R.id.btnAddCart, "field 'tvAddCart'", TextView.class);
    target.linearCart = Utils.findRequiredViewAsType(source, R.id.linearLayoutCart, "field 'linearCart'", LinearLayout.class);
    // These three fields are bound as plain View with no type check, unlike the typed lookups
    // around them.
    target.view = Utils.findRequiredView(source, R.id.productViewForProductDetail1, "field 'view'");
    target.lyPrice = Utils.findRequiredViewAsType(source, R.id.lyPrice, "field 'lyPrice'", LinearLayout.class);
    target.tvBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'tvBuy'", TextView.class);
    target.ivCart = Utils.findRequiredViewAsType(source, R.id.ivCart, "field 'ivCart'", ImageView.class);
    target.ivStoreLogo = Utils.findRequiredViewAsType(source, R.id.ivStoreProductDetail, "field 'ivStoreLogo'", ImageView.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.tvStoreNameProductDetail, "field 'mTvStoreName'", TextView.class);
    target.tvPriceMkt = Utils.findRequiredViewAsType(source, R.id.tvPriceMkt, "field 'tvPriceMkt'", TextView.class);
    target.mLyStore = Utils.findRequiredView(source, R.id.lyStore, "field 'mLyStore'");
    target.lyPriceNoSale = Utils.findRequiredView(source, R.id.lyPriceNoSale, "field 'lyPriceNoSale'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local and nulls the field before clearing, so any later unbind hits
    // the null check and throws.
    SourceProductDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity holds no view references once unbind returns.
    target.mViewpager = null;
    target.mIndicator = null;
    target.tvProductName = null;
    target.tvCollection = null;
    target.tvPriceDaiFa = null;
    target.tvIsCollection = null;
    target.webView = null;
    target.tvGoodsSales = null;
    target.tvAddCart = null;
    target.linearCart = null;
    target.view = null;
    target.lyPrice = null;
    target.tvBuy = null;
    target.ivCart = null;
    target.ivStoreLogo = null;
    target.mTvStoreName = null;
    target.tvPriceMkt = null;
    target.mLyStore = null;
    target.lyPriceNoSale = null;
  }
}
