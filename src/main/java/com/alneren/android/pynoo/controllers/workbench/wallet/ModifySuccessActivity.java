/*
 * Shows a confirmation screen after a withdrawal password change and offers two ways out. A menu
 * action restarts the app at its main tab screen, and the action-bar up arrow returns to the
 * wallet screen.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.MainTabActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.SystemUtil;

/**
 * 修改成功界面
 *
 */
public class ModifySuccessActivity extends YCBaseFragmentActivity {


	@Override
	protected void bindParam(Bundle extras) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_success);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.title_activity_modify_success);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.modify_success, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK discards every activity in
		// the current task. MainTabActivity then becomes the only one, so back cannot return here
		// or to the wallet forms.
		if (id == R.id.action_first_page) {
			SystemUtil.hideKeyboard(this.mContext);
			Intent intent = new Intent(mContext, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			this.finish();//结束当前的activity的生命周期
			return true;
		}
		// FLAG_ACTIVITY_CLEAR_TOP reuses a WalletMainNewActivity already in the task and closes
		// everything above it, including the form that opened this screen. finish() also removes
		// this screen.
		if(id ==android.R.id.home){
			Intent intent = new Intent(this,WalletMainNewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
