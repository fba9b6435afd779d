/*
 * Lets the user pick one of two shop templates and returns the choice as result code 1078 with a
 * "type" extra. Here the first image maps to "0" and the second to "1". The image matching the
 * current type gets the highlighted background, and both images are sized from the screen width.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.DensityUtil;

public class ChooseShopTemplateActivity extends YCBaseFragmentActivity {

    private String templateType = "0";

    /**
     * Computed once when the views are set up: the usable image width and its derived height.
     */
    protected int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_shop_template);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_choose_shop_template));
        }
        setTranslucentStatusBar();
    }

    /**
     * Despite its name, this sizes the two template images and wires their clicks. Width is the
     * screen width less 40 dp and height follows a 658:432 ratio; for example, 960 px wide gives
     * 960 × 432 / 658 = 630 after integer division.
     */
    private void setTranslucentStatusBar() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        int dp40 = DensityUtil.dip2px(mContext, 40.0F);
        screenWidth = screenWidth - dp40;
        screenHeight = screenWidth * 432 / 658;
        ImageView chooseOneImg = (ImageView) findViewById(R.id.ivChooseOneForChooseShopTemplate);
        chooseOneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateType = "0";
                Intent intent = new Intent();
                intent.putExtra("type", templateType);
                setResult(1078, intent);
                finish();
            }
        });
        ImageView chooseTwoImg = (ImageView) findViewById(R.id.ivChooseTwoForChooseShopTemplate);
        chooseTwoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateType = "1";
                Intent intent = new Intent();
                intent.putExtra("type", templateType);
                setResult(1078, intent);
                finish();
            }
        });
        // Type "1" highlights the second image; any other value highlights the first, which is the
        // reverse of the goods-template mapping.
        if (templateType.equals("1")) {
            ViewGroup.LayoutParams layoutParams = chooseOneImg.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            chooseTwoImg.setLayoutParams(layoutParams);
            chooseOneImg.setLayoutParams(layoutParams);
            chooseTwoImg.setBackgroundResource(R.drawable.img_choose_shop_two_check);
            chooseOneImg.setBackgroundResource(R.drawable.img_choose_shop_one);
        } else {
            ViewGroup.LayoutParams layoutParams = chooseOneImg.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            chooseTwoImg.setLayoutParams(layoutParams);
            chooseOneImg.setLayoutParams(layoutParams);
            chooseTwoImg.setBackgroundResource(R.drawable.img_choose_shop_two);
            chooseOneImg.setBackgroundResource(R.drawable.img_choose_shop_one_check);
        }
    }

    @Override
    protected void bindParam(Bundle params) {
        // Only a present "type" key overrides the default "0".
        if (params != null && params.containsKey("type")) {
            templateType = params.getString("type");
        }
    }
}
