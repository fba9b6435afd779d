/*
 * Wires a store list row's views into its PersonViewHolder and releases them again. The
 * constructor finds four views by id inside the row view and assigns them to the holder's fields.
 * Each lookup fails if the view is missing or has the wrong type. unbind nulls those same fields
 * and works only once.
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

public class StoreMainFragment$StoreListAdapter$PersonViewHolder_ViewBinding implements Unbinder {
  private StoreMainFragment.StoreListAdapter.PersonViewHolder target;

  @UiThread
  public StoreMainFragment$StoreListAdapter$PersonViewHolder_ViewBinding(StoreMainFragment.StoreListAdapter.PersonViewHolder target,
      View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivStoreListItem, "field 'ivPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleStoreListItem, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContentStoreListItem, "field 'tvContent'", TextView.class);
    target.linearStoreMainItem = Utils.findRequiredViewAsType(source, R.id.storeItemForStoreMain, "field 'linearStoreMainItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreMainFragment.StoreListAdapter.PersonViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.linearStoreMainItem = null;
  }
}
