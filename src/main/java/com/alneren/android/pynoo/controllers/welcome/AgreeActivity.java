package com.alneren.android.pynoo.controllers.welcome;

import android.os.Bundle;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

/**
 * 用户注册协议: shows the agreement text that the login screen's link points to.
 */
public class AgreeActivity extends YCBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_agree));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.tvContentForAgree)).setText(R.string.text_user_agreement);
    }

    @Override
    protected void bindParam(Bundle params) {

    }
}
