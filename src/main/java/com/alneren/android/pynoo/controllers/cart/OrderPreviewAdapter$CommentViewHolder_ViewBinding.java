/*
 * Finds the comment row's edit box by id in the inflated row and assigns it to the
 * CommentViewHolder, then clears that reference on unbind; unbind throws if it runs a second time.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderPreviewAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private OrderPreviewAdapter.CommentViewHolder target;

  @UiThread
  public OrderPreviewAdapter$CommentViewHolder_ViewBinding(OrderPreviewAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming the field, if the layout lacks edtComment or that view is not an
    // AppCompatEditText.
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'edtComment'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtComment = null;
  }
}
