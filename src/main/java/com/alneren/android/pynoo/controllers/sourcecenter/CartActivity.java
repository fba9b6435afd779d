/*
 * Hosts CartFragment in frame_cart_layout under a titled action bar with up navigation. When an
 * activity it started returns result code 1052, it passes 1052 back to its own caller and
 * finishes, so that result closes this screen too.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.Intent;
import android.os.Bundle;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.cart.CartFragment;

public class CartActivity extends YCBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.title_activity_cart));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Adds the fragment only on a fresh start; after recreation, the fragment manager restores
		// the existing one instead of stacking a second.
		if (savedInstanceState == null) {
			CartFragment fragment = new CartFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.frame_cart_layout, fragment).commit();
		}
	}

	@Override
	protected void bindParam(Bundle extras) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored, and any other result is
		// dropped.
		if(resultCode == 1052) {
			setResult(1052, new Intent());
			finish();
		}
	}
}
