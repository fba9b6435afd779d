/*
 * Assigns the two TextViews of ShareToWeiboFragment from a root view and clears them on unbind,
 * using the pattern of ButterKnife's generated binders. The constructor does the binding and
 * unbind() reverses it once.
 */
package com.alneren.android.pynoo.components.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class ShareToWeiboActivity$ShareToWeiboFragment_ViewBinding implements Unbinder {
  private ShareToWeiboActivity.ShareToWeiboFragment target;

  @UiThread
  public ShareToWeiboActivity$ShareToWeiboFragment_ViewBinding(ShareToWeiboActivity.ShareToWeiboFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // string names the field in that error message.
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickNameShareWeibo, "field 'mTvNickName'", TextView.class);
    target.mTvChange = Utils.findRequiredViewAsType(source, R.id.tvChangeShareWeibo, "field 'mTvChange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareToWeiboActivity.ShareToWeiboFragment target = this.target;
    // A second call to unbind() throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNickName = null;
    target.mTvChange = null;
  }
}
