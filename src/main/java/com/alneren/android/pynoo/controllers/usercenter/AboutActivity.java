/*
 * Shows an about screen that displays the app's version name and opens a privacy-policy dialog
 * when its text view is tapped. onCreate sets the layout and title, wires the click listener, then
 * writes the version label.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.Utils;

/**
 * 关于我们
 */
public class AboutActivity extends YCBaseFragmentActivity {

    private TextView versionText;

    private TextView privacyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Guards against themes that have no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_about));
        }

        initViews();
        bindVersion();
    }

    private void initViews() {
        versionText = (TextView) this.findViewById(R.id.aboutVersionCodeForAbout);
        privacyText = (TextView) this.findViewById(R.id.tvYinsi);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });
    }

    private void showPrivacyPolicy() {
        AlertDialogWrapper.Builder alertDialogWrapperBuilder = new AlertDialogWrapper.Builder(mContext);
        // The title is a literal string, while the message body comes from a string resource.
        alertDialogWrapperBuilder.setTitle("隐私政策");
        alertDialogWrapperBuilder.setMessage(getString(R.string.yinsi));
        alertDialogWrapperBuilder.show();
    }

    private void bindVersion() {
        String versionName = Utils.getVersionName(mContext);
        // Appends the version name directly to the resource label, with no separator added in
        // code.
        versionText.setText(getString(R.string.text_about_version_code) + versionName);
    }

    /**
     * The screen takes no parameters, so nothing is read from the bundle.
     */
    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }
}
