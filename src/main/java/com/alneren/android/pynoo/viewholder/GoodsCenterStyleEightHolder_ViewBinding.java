/*
 * Looks up the five image views of the eight-style holder by id and stores them in its fields. On
 * unbind it clears those fields and drops the holder reference.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleEightHolder_ViewBinding implements Unbinder {
    private GoodsCenterStyleEightHolder target;

    @UiThread
    public GoodsCenterStyleEightHolder_ViewBinding(GoodsCenterStyleEightHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the row layout or is not a
        // SimpleDraweeView, so a layout without the matching ids fails at bind time.
        target.ivFive = Utils.findRequiredViewAsType(source, R.id.imgFive, "field 'ivFive'", SimpleDraweeView.class);
        target.ivFour = Utils.findRequiredViewAsType(source, R.id.imgFour, "field 'ivFour'", SimpleDraweeView.class);
        target.ivThree = Utils.findRequiredViewAsType(source, R.id.imgThree, "field 'ivThree'", SimpleDraweeView.class);
        target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
        target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsCenterStyleEightHolder target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFive = null;
        target.ivFour = null;
        target.ivThree = null;
        target.ivTwo = null;
        target.ivOne = null;
    }
}
