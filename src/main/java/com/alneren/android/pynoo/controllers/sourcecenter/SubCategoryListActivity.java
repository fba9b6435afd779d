/*
 * Shows a category's subcategories as a vertical list and offers a second panel for the next level
 * down. onCreate sets the title, looks up the containers, and then requests the subcategories with
 * the stored category id. Each request shows a progress dialog, and on success parses the JSON
 * array into SProductCategory objects and inflates one row per category. bindParam fills the id
 * and name from a bundle, so both stay empty strings unless it runs before onCreate uses them.
 * Rows in the lower panel end the activity with a cancel result, and tapping the panel's
 * background hides it.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.SProductCategory;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二级商品分类列表
 */
public class SubCategoryListActivity extends YCBaseFragmentActivity {

    /**
     * Sent as the request parameter; stays an empty string unless the bundle has an "id" key.
     */
    private String categoryId = ""; // 分类 id
    private String categoryName = ""; // 分类名称，用作标题

    /**
     * Second-level rows are appended here in response order.
     */
    private LinearLayout subCategoryLayout;
    /**
     * Wraps the third-level panel; only its visibility is changed here, and nothing in this
     * activity sets it visible.
     */
    private ScrollView sub1ScrollView;
    private LinearLayout sub1Layout;

    /**
     * Hides the keyboard and the third-level panel, then hides any ImageView stored as the tag of
     * a second-level child. Children tagged with anything else, such as the category rows, are
     * left as they are.
     */
    private View.OnClickListener hideSub1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            sub1ScrollView.setVisibility(View.GONE);
            for (int i = 0; i < subCategoryLayout.getChildCount(); i++) {
                View tagView = subCategoryLayout.getChildAt(i);
                if (tagView.getTag() instanceof ImageView) {
                    ((ImageView) tagView.getTag()).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Gives second-level rows a listener that does nothing; setting any OnClickListener also makes
     * a view clickable.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Returns RESULT_CANCELED with an empty intent, so the caller gets no category data whichever
     * row was tapped.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            Intent backIntent = new Intent();
            setResult(RESULT_CANCELED, backIntent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_list);
        // The action bar can be absent depending on the theme, so it is checked before use.
        if (getSupportActionBar() != null) {
            // Uses whatever categoryName holds at this moment; only bindParam ever assigns it.
            getSupportActionBar().setTitle(categoryName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // initViews must run first, because the request callbacks add rows to the containers it
        // looks up.
        initViews();
        loadData();
    }

    private void initViews() {
        subCategoryLayout = (LinearLayout) this.findViewById(R.id.llSubCategoryListForSourcingCenterCategorySubCategoryList);
        sub1ScrollView = (ScrollView) this.findViewById(R.id.svSub1CategoryListForSourcingCenterCategorySubCategoryList);
        // Kept local because it only needs a click listener.
        LinearLayout sub1NullLayout = (LinearLayout) this.findViewById(R.id.llSub1CategoryListNullForSourcingCenterCategorySubCategoryList);
        sub1Layout = (LinearLayout) this.findViewById(R.id.llSub1CategoryListForSourcingCenterCategorySubCategoryList);

        sub1ScrollView.setOnClickListener(hideSub1ClickListener);
        sub1NullLayout.setOnClickListener(hideSub1ClickListener);
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // A null bundle keeps the empty defaults, and a missing key leaves that field unchanged.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("id")) {
                categoryId = savedInstanceState.getString("id");
            }
            if (savedInstanceState.containsKey("name")) {
                categoryName = savedInstanceState.getString("name");
            }
        }
    }

    private void loadData() {
        bindSubCategoryList();
    }

    /** 生成二级分类列表 */
    public void bindSubCategoryList() {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiProductCenterRequest.getVirtualCat(mContext, categoryId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                JSONArray responseJsonArray = (JSONArray) response;
                // optJSONObject(0) is null for an empty array or a non-object first element; then
                // nothing is added, and the dialog is already closed.
                if (responseJsonArray.optJSONObject(0) == null) {
                    return;
                }
                Gson gson = ICGson.getInstance();
                // Re-parses the array's text with the shared Gson instance to get typed category
                // objects.
                List<SProductCategory> categories = gson.fromJson(response.toString(), new TypeToken<List<SProductCategory>>() {
                }.getType());

                // Picks the layout by position parity: for three categories, indexes 0, 1 and 2
                // use the even, odd and even layouts.
                int index = 0;
                for (SProductCategory category : categories) {
                    View itemView;
                    TextView gridItemNameTextView;

                    if (index % 2 == 1) {
                        // Inflating with a null parent means the root's layout_ attributes are not
                        // applied, and addView then uses default layout params.
                        itemView = LayoutInflater.from(mContext).inflate(R.layout.self_vw_sourcingcenter_category_subcategorylist_subcategorylist_item_odd, null);
                        gridItemNameTextView = (TextView) itemView.findViewById(R.id.tvCategoryNameForSourcingCenterCategorySubCategoryListSubCategoryListItemOdd);
                    } else {
                        itemView = LayoutInflater.from(mContext).inflate(R.layout.self_vw_sourcingcenter_category_subcategorylist_subcategorylist_item_even, null);
                        gridItemNameTextView = (TextView) itemView.findViewById(R.id.tvCategoryNameForSourcingCenterCategorySubCategoryListSubCategoryListItemEven);
                    }

                    // Stores the category on its row so click handling can read it back from the
                    // view.
                    itemView.setTag(category);
                    itemView.setOnClickListener(emptyClickListener);
                    gridItemNameTextView.setText(category.getCategory_name());

                    // Adds after any existing rows; nothing is removed before this, unlike the
                    // third-level list.
                    subCategoryLayout.addView(itemView);

                    index += 1;
                }
            }

            @Override
            public void onFailure(Object statusCode, Object response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Result code 1 equals RESULT_FIRST_USER; it only reaches the caller when the
                // activity finishes, which does not happen here.
                setResult(1);
                // Reads the message only when the failure response is present, assuming it is a
                // JSONObject; with a null response the dialog gets a null message.
                String errorMessage = response != null ? ((JSONObject) response).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
            }
        });
    }

    /** 生成三级分类列表 */
    public void bindSub1CategoryList() {
        // Clears old third-level rows before the request, so the panel only shows the latest
        // response.
        sub1Layout.removeAllViews();

        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiProductCenterRequest.getVirtualCat(mContext, categoryId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                JSONArray responseJsonArray = (JSONArray) response;
                if (responseJsonArray.optJSONObject(0) == null) {
                    return;
                }
                Gson gson = ICGson.getInstance();

                List<SProductCategory> categories = gson.fromJson(response.toString(), new TypeToken<List<SProductCategory>>() {
                }.getType());

                for (SProductCategory category : categories) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.self_vw_sourcingcenter_category_subcategorylist_sub1categorylist_item, null);
                    TextView gridItemNameTextView = (TextView) itemView.findViewById(R.id.tvCategoryNameForSourcingCenterCategorySubCategoryListSub1CategoryListItem);

                    itemView.setTag(category);
                    // Every third-level row finishes the activity with a cancel result.
                    itemView.setOnClickListener(backClickListener);
                    gridItemNameTextView.setText(category.getCategory_name());

                    sub1Layout.addView(itemView);
                }
            }

            @Override
            public void onFailure(Object statusCode, Object response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                setResult(1);
                String errorMessage = response != null ? ((JSONObject) response).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
            }
        });
    }
}
