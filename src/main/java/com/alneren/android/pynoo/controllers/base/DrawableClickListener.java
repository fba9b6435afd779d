/*
 * The callback has no arguments, so the listener cannot tell which view was tapped.
 */
package com.alneren.android.pynoo.controllers.base;

/** Told when the compound drawable of a text view is tapped (see SystemUtil.setDrawableClick). */
public interface DrawableClickListener {
    void onDrawableClick();
}
