/*
 * Shows a fixed layout with an up button on the action bar, and reads no launch extras.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.os.Bundle;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

public class StoresActivityMain extends YCBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_activity_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Accepts no extras; nothing from the launching intent is used.
     */
    @Override
    protected void bindParam(Bundle extras) {

    }
}
