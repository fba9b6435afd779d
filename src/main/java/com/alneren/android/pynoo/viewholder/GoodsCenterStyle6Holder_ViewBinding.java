/*
 * Fills the holder's four image fields from the row view and clears them again on unbind. The
 * target reference is the only state and marks whether the bindings are live.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class
GoodsCenterStyle6Holder_ViewBinding implements Unbinder {
	private GoodsCenterStyle6Holder target;

	@UiThread
	public GoodsCenterStyle6Holder_ViewBinding(GoodsCenterStyle6Holder target, View source) {
		this.target = target;
		// Throws if img1 is absent or not a SimpleDraweeView; the quoted field name appears in
		// that error message.
		target.iv1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'iv1'", SimpleDraweeView.class);
		target.iv2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'iv2'", SimpleDraweeView.class);
		target.iv3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'iv3'", SimpleDraweeView.class);
		target.iv4 = Utils.findRequiredViewAsType(source, R.id.img4, "field 'iv4'", SimpleDraweeView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GoodsCenterStyle6Holder target = this.target;
		// A second unbind fails here, because the first call nulls target before it clears the
		// fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.iv1 = null;
		target.iv2 = null;
		target.iv3 = null;
		target.iv4 = null;
	}
}
