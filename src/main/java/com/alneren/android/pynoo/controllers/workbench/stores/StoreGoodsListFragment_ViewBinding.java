/*
 * Connects the fragment's list field to the view with id ultimate_recycler_view in the inflated
 * layout and clears the field on unbind, which throws if called a second time.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.alneren.android.pynoo.R;

public class StoreGoodsListFragment_ViewBinding implements Unbinder {
    private StoreGoodsListFragment target;

    @UiThread
    public StoreGoodsListFragment_ViewBinding(StoreGoodsListFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ultimate_recycler_view, "field 'mRecyclerView'", UltimateRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreGoodsListFragment target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
