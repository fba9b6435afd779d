/*
 * Search entry page: SearchManage is attached to the search view with this activity passed as its
 * listener. Each submitted key opens SourceProductListActivity for that key.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.custommodule.SearchManage;
import com.alneren.android.pynoo.utils.SystemUtil;

/**
 * 搜索货源商品：输入关键词后打开商品列表（SourceProductListActivity），列表按关键词查询。
 **/
public class SearchActivity extends YCBaseFragmentActivity implements SearchManage.SearchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.title_activity_search));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		new SearchManage().initSearch(this, findViewById(R.id.lySearchView));
	}

	@Override
	protected void bindParam(Bundle extras) {

	}

	/**
	 * A null or empty key only shows a toast. A non-empty key hides the keyboard and is sent as
	 * both the "keyword" and the "barName" extra. Request code 0 is used, and this class does no
	 * result handling.
	 */
	@Override
	public void searchListener(String searchKey) {
		// 空关键词不搜索
		if (TextUtils.isEmpty(searchKey)) {
			SystemUtil.showToast(mContext, getString(R.string.toast_input_search_key));
			return;
		}
		SystemUtil.hideKeyboard(mContext);
		Intent intent = new Intent(mContext, SourceProductListActivity.class);
		intent.putExtra("keyword", searchKey);
		intent.putExtra("barName", searchKey);
		startActivityForResult(intent, 0);
	}
}
