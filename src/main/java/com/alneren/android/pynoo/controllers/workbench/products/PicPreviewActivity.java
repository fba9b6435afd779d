/*
 * Previews a single picture passed in the launching intent and lets the user ask for its removal.
 * The activity hosts PreviewFragment, which reads the "pic" and "index" extras and shows the
 * picture in a pager. Removal does not delete anything here. It returns RESULT_OK with the
 * original index so the caller can drop that picture.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.autoscrollviewpager.RecyclingPagerAdapter;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class PicPreviewActivity extends YCBaseFragmentActivity {

	/**
	 * Set only on first creation; after a recreation the fragment manager restores the fragment
	 * and this field stays null.
	 */
	PreviewFragment previewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_preview);
		// Adding the fragment only when there is no saved state keeps a recreated activity from
		// stacking a second copy on top of the restored one.
		if (savedInstanceState == null) {
			previewFragment = new PreviewFragment();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, previewFragment).
                    commit();
        }
	}

	@Override
	protected void bindParam(Bundle parameters) {
	}

    public static class PreviewFragment extends YCBaseFragment {

		private AutoScrollViewPager pager;
		private CirclePageIndicator indicator;
		/**
		 * Filled from the single "pic" extra, so it holds at most one path.
		 */
		private ArrayList<String> picPaths = new ArrayList<String>();
		/**
		 * Comes from the "index" extra and defaults to -1 when that extra is missing.
		 */
		private int currentIndex;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
			if(supportActionBar != null){
				supportActionBar.setDisplayHomeAsUpEnabled(true);
			}
			Intent intent = getActivity().getIntent();
			// The remove menu is enabled only when a picture was passed; without one the list
			// stays empty and no options appear.
			if(intent != null && intent.getStringExtra("pic") != null){
				picPaths.add(intent.getStringExtra("pic"));
				currentIndex = intent.getIntExtra("index",-1);
				setHasOptionsMenu(true);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_preview, container,
					false);
			pager = (AutoScrollViewPager) view.findViewById(R.id.previewViewPager);
			indicator = (CirclePageIndicator) view.findViewById(R.id.previewIndicator);
			setupPager();
			return view;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		private void setupPager() {
			// Reuses an existing adapter and only refreshes it, so calling this again does not
			// replace the pager's pages.
			if (pager.getAdapter() == null) {
				pager.setAdapter(new PreviewPagerAdapter());
			} else {
				pager.getAdapter().notifyDataSetChanged();
			}
			// The circle indicator is attached only for two or more pictures, so with the single
			// picture loaded here it is never attached.
			if (picPaths != null && picPaths.size() > 1) {
				indicator.setViewPager(pager);
			}
			pager.setCurrentItem(currentIndex);
		}

		private class PreviewPagerAdapter extends RecyclingPagerAdapter {

			private class ViewHolder {
				ImageView imageView;
			}

			@Override
			public int getCount() {
				return picPaths.size();
			}


			@Override
			public View getView(int position, View view, ViewGroup container) {
				ViewHolder holder;
				View itemView;
				// A null view means no recycled page is available, so a new ImageView is made with
				// its holder stored as the tag. A recycled view gets its holder back from that
				// tag.
				if (view == null) {
					holder = new ViewHolder();
					ImageView img = new ImageView(mContext);
					holder.imageView = img;
					img.setTag(holder);
					itemView = img;
				}else{
					itemView = view;
					holder = (ViewHolder) itemView.getTag();
				}
				if (picPaths != null) {
					String uri = picPaths.get(position);
					// Paths containing the storage string are loaded from the file through ImageLoader.
					// Anything else goes to ImageLoader as is.
					if (uri.contains(getString(R.string.storage))) {
						ImageLoader.getInstance().displayImage("file://" + uri, holder.imageView);
					} else {
						ImageLoader.getInstance().displayImage(uri, holder.imageView);
					}
				}
				return itemView;
			}

		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if(id == R.id.action_remove_pic){
				// After the user confirms, the "index" extra from the launching intent is passed
				// back as is, -1 if it was missing.
				SystemUtil.showMtrlDialogEvent(mContext,"删除图片","确定删除图片？", getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("index",getActivity().getIntent().getIntExtra("index",-1));
						getActivity().setResult(Activity.RESULT_OK,intent);
						getActivity().finish();
					}
				});
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}

}
