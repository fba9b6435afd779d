/*
 * Hosts ClassifyFragment in frame_classify_layout under an action bar. The bar shows the "name"
 * extra as its title when one was given, and title_activity_classify otherwise.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.os.Bundle;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

/**
 * 行业分类
 **/
public class ClassifyActivity extends YCBaseFragmentActivity {
	private String barTitle = "";// bar标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_product);

		if (getSupportActionBar() != null) {
			// barTitle is read here, so the extra only shows if bindParam has already stored it;
			// an empty name also falls back to the default.
			getSupportActionBar().setTitle(barTitle.equals("") ? getString(R.string.title_activity_classify) : barTitle);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (savedInstanceState == null) {
			ClassifyFragment fragment = new ClassifyFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.frame_classify_layout, fragment).commit();

		}
	}

	@Override
	protected void bindParam(Bundle extras) {
		if (extras != null && extras.containsKey("name")) {
			barTitle = extras.getString("name");
		}

	}
}
