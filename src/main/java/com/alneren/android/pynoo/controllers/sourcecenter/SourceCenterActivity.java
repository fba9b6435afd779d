/*
 * Hosts SourceCenterFragment inside frame_source_center. The activity itself has no other logic
 * and reads no extras.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.os.Bundle;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

/**
 * 货源中心（单独页面）：承载 SourceCenterFragment，由其工具栏的返回按钮关闭本页。
 **/
public class SourceCenterActivity extends YCBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_center);

		// 只在首次创建时添加，恢复时由 FragmentManager 还原
		if (savedInstanceState == null) {
			SourceCenterFragment fragment = new SourceCenterFragment();
			// Using add rather than replace is enough here, because the container is empty on
			// first creation.
			getSupportFragmentManager().beginTransaction().add(R.id.frame_source_center, fragment).commit();
		}
	}

	@Override
	protected void bindParam(Bundle extras) {

	}
}
