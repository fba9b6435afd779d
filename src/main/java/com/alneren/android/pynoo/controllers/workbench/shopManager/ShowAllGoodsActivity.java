/*
 * Screen that shows a GoodsListStyleFragment with the "modelObj" JSON string from the launching
 * intent and the show-all flag set, or closes at once if that extra is missing.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.Intent;
import android.os.Bundle;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

public class ShowAllGoodsActivity extends YCBaseFragmentActivity {

    /**
     * Left empty; this activity reads its input from the intent inside onCreate instead.
     */
    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_goods);
        // The action bar can be null, depending on the theme, so the guard avoids a
        // NullPointerException.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("所有商品");
        }

        Intent intent = getIntent();
        // Without the extra there is nothing to hand the fragment, so the else branch finishes the
        // activity rather than leaving the container empty.
        if (intent!=null&& intent.hasExtra("modelObj")) {
            String modelJsonStr = intent.getStringExtra("modelObj");

            // 实例化显示所有商品的fragment
            GoodsListStyleFragment fragment = new GoodsListStyleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("modelObj",modelJsonStr);
            bundle.putBoolean("isShowAllGoods",true);
            fragment.setArguments(bundle);

            // 开启事务
            getSupportFragmentManager().beginTransaction().replace(R.id.lyFragment,fragment).commit();
        }else {
            finish();
        }
    }
}
