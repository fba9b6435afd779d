/*
 * Binds the three image fields of the eleven-style holder to views in the row and clears them
 * again on unbind.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleElevenHolder_ViewBinding implements Unbinder {
    private GoodsCenterStyleElevenHolder target;

    @UiThread
    public GoodsCenterStyleElevenHolder_ViewBinding(GoodsCenterStyleElevenHolder target, View source) {
        this.target = target;

        // Fails fast, with an exception naming the field, when imgThree is missing or of another
        // type.
        target.ivThree = Utils.findRequiredViewAsType(source, R.id.imgThree, "field 'ivThree'", SimpleDraweeView.class);
        target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
        target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsCenterStyleElevenHolder target = this.target;
        // Guards against a double unbind. target is nulled first, then each field, so the views
        // are no longer reachable through the holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivThree = null;
        target.ivTwo = null;
        target.ivOne = null;
    }
}
