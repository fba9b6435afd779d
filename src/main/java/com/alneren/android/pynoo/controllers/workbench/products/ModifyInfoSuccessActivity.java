/*
 * Shows a confirmation screen after product information is changed. The single menu item closes
 * the screen without setting a result. Pressing back sets result 1034 before the normal back
 * handling closes it, so the caller can react to that code.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

public class ModifyInfoSuccessActivity extends YCBaseFragmentActivity {

    private String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info_success);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(getString(R.string.title_activity_modify_info_success));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.modify_info_success, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Closes the screen without setting a result here, unlike the back key.
        if (id == R.id.tvBackFirstPageForModifyProductSuccess) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindParam(Bundle parameters) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches fall through to the default handling; the back key only adds result 1034
        // before the activity finishes.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(1034);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
