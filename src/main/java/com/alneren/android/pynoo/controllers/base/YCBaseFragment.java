/*
 * mContext is null until onAttach runs, so it cannot be used in a constructor or field
 * initializer. It is never cleared afterwards.
 */
package com.alneren.android.pynoo.controllers.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Base of the app's fragments: keeps the context of the screen that holds the fragment. */
public class YCBaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
