/*
 * Hosts a single ModuleChooseFragment for adding a shop module, passing on the module type from
 * the starting intent as the fragment argument "moduleType".
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.os.Bundle;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

/**
 * 添加模块：放一个 ModuleChooseFragment，把 "moduleType"（3 广告、4 商品、5 活动）交给它。编辑页保存新模块后，
 * fragment 以 RESULT_OK 关闭本页。
 */
public class ModuleChooseActivity extends YCBaseFragmentActivity {

    @Override
    protected void bindParam(Bundle params) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_choose);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_module_choose));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ModuleChooseFragment fragment = new ModuleChooseFragment();
        Bundle bundle = new Bundle();
        // Without the extra the fragment gets 0. Using replace means the container only ever holds
        // this one fragment.
        bundle.putInt("moduleType", getIntent().getIntExtra("moduleType", 0));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.lyFragmentForModuleChoose, fragment).commit();
    }
}
