/*
 * Assigns the two image fields of the fifteen-style holder from the row view and nulls them again
 * on unbind.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

@SuppressWarnings("All")
public class
GoodsCenterStyleFifteenHolder_ViewBinding implements Unbinder {
	private GoodsCenterStyleFifteenHolder target;

	@UiThread
	public GoodsCenterStyleFifteenHolder_ViewBinding(GoodsCenterStyleFifteenHolder target, View source) {
		this.target = target;
		// Throws when imgTwo is missing or not a SimpleDraweeView.
		target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
		target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GoodsCenterStyleFifteenHolder target = this.target;
		// unbind may run only once; the nulled target makes any later call throw.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.ivTwo = null;
		target.ivOne = null;
	}
}
