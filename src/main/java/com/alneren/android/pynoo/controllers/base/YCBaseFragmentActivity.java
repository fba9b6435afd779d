/*
 * Every subclass receives its launch extras through bindParam, which runs inside this onCreate. So
 * bindParam runs before the subclass sets its layout, and no views exist yet.
 */
package com.alneren.android.pynoo.controllers.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.utils.SystemUtil;

/**
 * Base of the app's screens: keeps the context, hands the intent's extras to bindParam before the screen
 * builds itself, closes on the up button, and, where asked, leaves only on a second back press.
 */
public abstract class YCBaseFragmentActivity extends AppCompatActivity {
    protected Context mContext;
    private boolean pressBackToExit = false;
    private long lastBackPressed = 0;

    protected abstract void bindParam(Bundle params);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before bindParam so that bindParam can already use mContext.
        mContext = this;
        // getExtras returns null when the screen was started without extras, so every bindParam
        // must handle null.
        bindParam(getIntent().getExtras());
    }

    public void setPressBackToExit(boolean pressBackToExit) {
        this.pressBackToExit = pressBackToExit;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For example, the first press finds lastBackPressed at 0, so the gap is far over 2000 ms:
        // it only shows the toast and records the time. A second press within 2000 ms falls
        // through and leaves. A press after that starts the cycle again.
        if (pressBackToExit && System.currentTimeMillis() - lastBackPressed > 2000) {
            lastBackPressed = System.currentTimeMillis();
            SystemUtil.showToast(mContext, getString(R.string.press_back_again_to_exit));
            return;
        }
        super.onBackPressed();
    }
}
