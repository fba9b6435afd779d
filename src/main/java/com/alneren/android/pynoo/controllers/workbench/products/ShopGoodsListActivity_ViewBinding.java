/*
 * Connects ShopGoodsListActivity's view fields to the views in its layout, and disconnects them
 * again. The one-argument constructor searches the activity's decor view, while the two-argument
 * one looks up each ID under the given root. It assigns nine fields with their expected types (one
 * Toolbar, eight TextViews) and two as plain Views. unbind sets every one of those fields and the
 * stored target back to null, so it can be called only once per binding.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class ShopGoodsListActivity_ViewBinding implements Unbinder {
    private ShopGoodsListActivity target;

    @UiThread
    public ShopGoodsListActivity_ViewBinding(ShopGoodsListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShopGoodsListActivity_ViewBinding(ShopGoodsListActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the ID is missing or the view has another
        // type. A layout that drops any of these IDs therefore fails at construction.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
        target.tvVend = Utils.findRequiredViewAsType(source, R.id.tvVend, "field 'tvVend'", TextView.class);
        target.tvToBan = Utils.findRequiredViewAsType(source, R.id.tvToBan, "field 'tvToBan'", TextView.class);
        target.tvGoods = Utils.findRequiredViewAsType(source, R.id.tvGoods, "field 'tvGoods'", TextView.class);
        target.tvSource = Utils.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
        target.tvCreateGoods = Utils.findRequiredViewAsType(source, R.id.tvCreateGoods, "field 'tvCreateGoods'", TextView.class);
        target.tvImportGoods = Utils.findRequiredViewAsType(source, R.id.tvImportGoods, "field 'tvImportGoods'", TextView.class);
        target.tvUpGoods = Utils.findRequiredViewAsType(source, R.id.tvUpGoods, "field 'tvUpGoods'", TextView.class);
        target.tvDeleteGoods = Utils.findRequiredViewAsType(source, R.id.tvDeleteGoods, "field 'tvDeleteGoods'", TextView.class);
        target.lyDownGoods = Utils.findRequiredView(source, R.id.lyDownGoods, "field 'lyDownGoods'");
        target.lyUpGoods = Utils.findRequiredView(source, R.id.lyUpGoods, "field 'lyUpGoods'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopGoodsListActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvVend = null;
        target.tvToBan = null;
        target.tvGoods = null;
        target.tvSource = null;
        target.tvCreateGoods = null;
        target.tvImportGoods = null;
        target.tvUpGoods = null;
        target.tvDeleteGoods = null;
        target.lyDownGoods = null;
        target.lyUpGoods = null;
    }
}
