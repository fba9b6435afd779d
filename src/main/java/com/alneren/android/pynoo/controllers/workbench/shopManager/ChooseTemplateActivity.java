/*
 * Offers two decoration entries, a showcase editor and a banner-ad editor, and shows one or both
 * depending on the state passed in. Each entry opens its editor with request code 1080. When an
 * editor finishes with result code 1082 or 1083, this screen forwards that code and data to its
 * own caller and closes.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

public class ChooseTemplateActivity extends YCBaseFragmentActivity {

    /**
     * 1 shows only the showcase entry, 2 only the ad entry, and any other value shows both.
     */
    private int state = 0;

    private int screenWidth = 0, imageHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_template);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Banner height keeps a 528:202 ratio to the full screen width; for example, 1080 px wide
        // gives 1080 × 202 / 528 = 413. It is computed before setTranslucentStatusBar, which
        // applies it.
        imageHeight = screenWidth * 202 / 528;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_choose_template));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
    }

    /**
     * Despite its name, this wires the two entry points, sizes the banner image, and chooses which
     * sections are visible from state.
     */
    private void setTranslucentStatusBar() {
        LinearLayout buildDrawerLayout = (LinearLayout) findViewById(R.id.linearShowcase);
        buildDrawerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ShowcaseActivity.class);
                startActivityForResult(intent, 1080);
            }
        });
        ImageView indexDrawerBanner = (ImageView) findViewById(R.id.ivPicAdv);
        indexDrawerBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AdvertisementActivity.class);
                startActivityForResult(intent, 1080);
            }
        });
        ViewGroup.LayoutParams layoutParams = indexDrawerBanner.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = screenWidth;
        indexDrawerBanner.setLayoutParams(layoutParams);

        LinearLayout showcaseLinear = (LinearLayout) findViewById(R.id.linearShowcaseForChooseTemplate);
        LinearLayout advertisementLinear = (LinearLayout) findViewById(R.id.linearAdvForChooseTemplate);
        if (state == 1) {  // 橱窗装修
            showcaseLinear.setVisibility(View.VISIBLE);
            advertisementLinear.setVisibility(View.GONE);
        } else if (state == 2) {  // 首页广告轮播
            showcaseLinear.setVisibility(View.GONE);
            advertisementLinear.setVisibility(View.VISIBLE);
        } else {
            showcaseLinear.setVisibility(View.VISIBLE);
            advertisementLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1082 and 1083 pass straight through with the same data, so the caller sees
        // the editor's result directly; other codes leave this screen open.
        if (resultCode == 1082) {
            setResult(1082, data);
            finish();
        } else if (resultCode == 1083) {
            setResult(1083, data);
            finish();
        }
    }

    @Override
    protected void bindParam(Bundle params) {
        if (params != null) {
            // A missing "state" falls back to 0, which shows both sections.
            state = params.getInt("state", 0);
        }
    }
}
