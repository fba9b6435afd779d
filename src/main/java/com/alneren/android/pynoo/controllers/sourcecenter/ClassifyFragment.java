/*
 * Shows a grid of product categories fetched from the server for one parent category id. initViews
 * picks the id and loadCategories sends it to getVirtualCat. The JSON array is parsed with Gson
 * into SProductCategory objects, appended to categories, and shown through GridAdapter, which is
 * created on the first non-empty response and refreshed after that. Tapping a cell opens
 * SourceProductListActivity for that category, and the options menu opens search or the filter
 * screen.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.models.SProductCategory;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行业分类
 **/
public class ClassifyFragment extends YCBaseFragment {
	private GridView gridView;// GridView控件
	private List<SProductCategory> categories = new ArrayList<SProductCategory>();
	/**
	 * Used when neither the launch URI nor the "id" extra supplies an id.
	 */
	private String categoryId = "0";// 行业ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_classify, container, false);
		initViews(view);
		loadData();
		return view;
	}

	private void initViews(View view) {
		gridView = (GridView) view.findViewById(R.id.GridView);
		Intent intent = getActivity().getIntent();
		Uri intentUri = intent.getData();
		String path = "";
		if(intentUri != null) {
			// getQueryParameter returns null when the URI lacks virtual_cat_id, so categoryId can
			// be null here unless the "id" extra overrides it.
			path = intentUri.getQueryParameter("virtual_cat_id");
			categoryId = path;
		}
		// The extra wins over the URI: URI ?virtual_cat_id=12 with extra id "5" gives "5"; without
		// the extra it gives "12"; with neither it stays "0".
		path = intent.getStringExtra("id");
		if(path != null)
			categoryId = path;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clears whatever the host put in the menu and inflates source_center each time the menu
		// is prepared, so only these items show.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.source_center, menu);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.source_center_search:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			this.startActivityForResult(intent, 0);
			break;

		case R.id.source_center_title:
			Intent i = new Intent(mContext, FilterActivity.class);
			i.putExtra("filter", "");
			// Opens the filter screen with an empty "filter" extra under request code 1049.
			startActivityForResult(i, 1049);
			break;
		case android.R.id.home:
			// Up is left unconsumed here and skips the super call.
			return false;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// web服务器下载数据
	private void loadData() {
		loadCategories();
	}

	// 下载Category数据
	private void loadCategories() {
		final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
		ApiProductCenterRequest.getVirtualCat(mContext, categoryId, new ICHttpManager.HttpServiceRequestCallBack() {
			@Override
			public void onSuccess(Object headers, Object responseObject) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				JSONArray json = (JSONArray) responseObject;
				JSONObject item = json.optJSONObject(0);

				// Only the first element is tested: an empty array, or a first element that is not
				// an object, leaves the grid unchanged and may leave no adapter set.
				if (item == null) {// 没有数据
					return;
				}
				Type gsonType = new TypeToken<List<SProductCategory>>() {
				}.getType();
				// Parses the whole response string, not just the first item.
				List<SProductCategory> category = (List<SProductCategory>) ICGson.getInstance().fromJson(responseObject.toString(), gsonType);
				// Appends rather than replaces, so each successful load adds to what is already
				// listed.
				categories.addAll(category);

				if (adapter == null) {
					adapter = new GridAdapter();
					gridView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Object headers, Object exceptionObj) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The progress dialog is dismissed first; if the fragment is detached by the time
				// the callback runs, it stops before setting a result or showing a dialog.
				if (getActivity() == null)
					return;
				getActivity().setResult(1);
				String errMsg = null;
				if (exceptionObj != null) {
					JSONObject ex = (JSONObject) exceptionObj;
					errMsg = ex.optString("message");
				}

				SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
			}
		});
	}

	// Adapter
	GridAdapter adapter;

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int i) {
			// Clicks read the category from the row's tag, so getItem and getItemId are not relied
			// on.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder viewHolder;
			View	rowView;
			// Both branches inflate a fresh row, so a recycled view is never reused and each call
			// builds a new ViewHolder.
			if (view == null) {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
				viewHolder = new ViewHolder(rowView);
			} else {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
				viewHolder = new ViewHolder(rowView);
			}

			SProductCategory category = categories.get(i);
			ImageLoader.getInstance().displayImage(category.getPic(), viewHolder.itemImage);
			viewHolder.itemText.setText(category.getCategory_name());
			// The tag carries the category to itemClickListener.
			rowView.setTag(category);
			rowView.setOnClickListener(itemClickListener);
			return rowView;

		}

		public class ViewHolder {
			private ImageView itemImage;// 图片
			private TextView itemText;// 分类名称

			public ViewHolder(View view) {
				itemImage = (ImageView) view.findViewById(R.id.ItemImage);
				itemText = (TextView) view.findViewById(R.id.ItemText);
			}
		}
	}

	// item点击事件监听
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SProductCategory category = (SProductCategory) v.getTag();
			Intent intent = new Intent(mContext, SourceProductListActivity.class);
			// Passes the category id as "categoryid" and its name as "barName" under request code
			// 0.
			intent.putExtra("categoryid", category.getCategory_id());
			intent.putExtra("barName", category.getCategory_name());
			startActivityForResult(intent, 0);
		}
	};
}
