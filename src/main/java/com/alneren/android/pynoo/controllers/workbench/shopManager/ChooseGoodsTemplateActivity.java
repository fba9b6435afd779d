/*
 * Lets the user pick one of two goods-display templates and returns the choice as result code 1077
 * with a "type" extra. Both images are sized from the screen width. The image matching the current
 * type, which bindParam may preset, gets the highlighted background.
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

public class ChooseGoodsTemplateActivity extends YCBaseFragmentActivity {

    private String templateType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_goods_template);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_choose_goods_template));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
    }

    /**
     * Sizes both images to the screen width less 40 dp, with height at a 650:500 ratio. For
     * example, a 1080 px screen at density 3 gives 1080 − 120 = 960 wide and 960 × 500 / 650 = 738
     * high after integer division.
     */
    private void initViews() {
        DisplayMetrics  dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int dp20 = DensityUtil.dip2px(mContext, 40.0F);
        screenWidth = screenWidth - dp20;
        int screenHeight = screenWidth * 500 / 650;
        // The first image returns type "1".
        ImageView itemView1 = (ImageView) findViewById(R.id.ivChooseOneForChooseGoodsTemplate);
        itemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateType = "1";
                Intent intent = new Intent();
                intent.putExtra("type", templateType);
                setResult(1077, intent);
                finish();
            }
        });
        // The second image returns type "0".
        ImageView itemView2 = (ImageView) findViewById(R.id.ivChooseTwoForChooseGoodsTemplate);
        itemView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateType = "0";
                Intent intent = new Intent();
                intent.putExtra("type", templateType);
                setResult(1077, intent);
                finish();
            }
        });
        // Type "1" highlights the first image; any other value highlights the second. Both images
        // share one LayoutParams object, so they end up the same size.
        if (templateType.equals("1")) {
            ViewGroup.LayoutParams layoutParams = itemView2.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            itemView1.setLayoutParams(layoutParams);
            itemView2.setLayoutParams(layoutParams);
            itemView1.setBackgroundResource(R.drawable.img_choose_goods_two_check);
            itemView2.setBackgroundResource(R.drawable.img_choose_goods_one);
        } else {
            ViewGroup.LayoutParams layoutParams = itemView2.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            itemView1.setLayoutParams(layoutParams);
            itemView2.setLayoutParams(layoutParams);
            itemView1.setBackgroundResource(R.drawable.img_choose_goods_two);
            itemView2.setBackgroundResource(R.drawable.img_choose_goods_one_check);
        }
    }

    @Override
    protected void bindParam(Bundle params) {
        if (params != null && params.containsKey("type")) {
            templateType = params.getString("type");
        }
    }
}
