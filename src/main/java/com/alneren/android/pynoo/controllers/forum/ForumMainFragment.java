/*
 * Inflates the forum main layout as this fragment's whole view, attaching it to the container only
 * after creation, and adds no other behaviour to the base fragment.
 */
package com.alneren.android.pynoo.controllers.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;

public class ForumMainFragment extends YCBaseFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false lets the fragment manager add the view to the container itself, so the
        // inflater only borrows the container's layout parameters.
        return inflater.inflate(R.layout.fragment_forum_main, container, false);
    }
}
