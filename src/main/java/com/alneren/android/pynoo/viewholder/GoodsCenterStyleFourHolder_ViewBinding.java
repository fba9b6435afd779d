/*
 * Maps the four position ids of the four-style layout to the holder's fields, so the right-bottom
 * id fills ivFour and the left id fills ivOne. The fields are cleared again on unbind.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleFourHolder_ViewBinding implements Unbinder {

    private GoodsCenterStyleFourHolder target;

    @UiThread
    public GoodsCenterStyleFourHolder_ViewBinding(GoodsCenterStyleFourHolder target, View source) {
        this.target = target;

        // Throws if the id is absent or not a SimpleDraweeView; the string names the field for the
        // error message.
        target.ivFour = Utils.findRequiredViewAsType(source, R.id.ivGoodsCenterStyleFourRightBottom, "field 'ivFour'", SimpleDraweeView.class);
        target.ivThree = Utils.findRequiredViewAsType(source, R.id.ivGoodsCenterStyleFourRightTop, "field 'ivThree'", SimpleDraweeView.class);
        target.ivTwo = Utils.findRequiredViewAsType(source, R.id.ivGoodsCenterStyleFourMiddle, "field 'ivTwo'", SimpleDraweeView.class);
        target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivGoodsCenterStyleFourLeft, "field 'ivOne'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsCenterStyleFourHolder target = this.target;
        // unbind works only once: target is nulled before the fields, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFour = null;
        target.ivThree = null;
        target.ivTwo = null;
        target.ivOne = null;
    }
}
