/*
 * Shows the user's customer categories in a pull-to-refresh list that loads more rows as it
 * scrolls, and lets the user add, open or delete a category. All list data lives in categories,
 * which the adapter reads directly for counts, binding and click lookups, so each change to it is
 * followed by notifyDataSetChanged. Each reload goes through loadCategories, whose request depends
 * on the refresh flag set just before the call. The callers are pull-to-refresh, load-more, an add
 * that returns no category, and a return from the detail screen. Adding puts the returned category
 * at the top of the list, and deleting removes the row once the server confirms.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.models.CustomCategory;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiCustomManage;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineCustomFragment extends YCBaseFragment {
    @BindView(R.id.recycler_view)
    ICRecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.tvCreateCategory)
    TextView tvCreateCategory;
    private View dialogView;
    private AppCompatEditText editContent;

    /**
     * Backing list for the adapter. It is changed only inside request callbacks: replaced on a
     * first page, appended to on later pages, prepended to on add and shrunk on delete.
     */
    private List<CustomCategory> categories = new ArrayList<>();
    /**
     * Set to true before a reload so that loadCategories asks from the start. It is cleared after
     * a non-empty page is merged, and by load-more before it calls.
     */
    private boolean refresh;
    int offset;
    /**
     * Total reported with the last non-empty page; once the rows held reach it, load-more is
     * switched off.
     */
    private int totalCount;


    @SuppressLint("UseSparseArrays")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine_custom, container, false);
        ButterKnife.bind(this, v);
        setupViews();
        loadCategories();
        return v;
    }

    /**
     * Requests one page and merges it into categories. The blocking progress dialog appears only
     * while no rows are held, so refreshes and later pages rely on the swipe and load-more
     * indicators instead.
     */
    private void loadCategories() {
        MaterialDialog progress = null;
        if (categories.size() == 0) {
            progress = SystemUtil.showMtrlProgress(mContext);
        }
        // A refresh restarts at 0. Otherwise the next page starts after the rows already held,
        // e.g. 20 loaded gives offset 20. It is sent as the page index, and the callback reads
        // this field to choose between replacing and appending.
        offset = refresh ? 0 : categories.size();
        // Effectively-final copy for the callback; it is null when rows were already held, and
        // closeDialog receives it either way.
        MaterialDialog finalProgress = progress;
        ApiCustomManage.categoryList(mContext, offset, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, finalProgress);
                swipeRefreshLayout.setRefreshing(false);
                boolean isEmpty = StringUtil.isEmpty(response);
                // A null response to a first-page request means there are no categories, so the
                // held rows are dropped and the empty view is shown; any other response that
                // StringUtil.isEmpty treats as empty only ends paging and keeps the rows.
                if (response == null && offset == 0) {
                    categories.clear();
                    recyclerView.showEmptyView(true);
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else if (isEmpty) {
                    recyclerView.showNoMoreData();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // The body is read as an object with total_count and a categoryList array;
                    // optInt yields 0 when the count is absent.
                    JSONObject jsonObject = (JSONObject) response;
                    totalCount = jsonObject.optInt("total_count");
                    JSONArray jsonArray = jsonObject.optJSONArray("categoryList");
                    // A missing or empty array ends paging without touching the held rows or the
                    // refresh flag.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        recyclerView.showNoMoreData();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    }
                    List<CustomCategory> list = ICGson.getInstance().fromJson(jsonArray.toString(), new TypeToken<List<CustomCategory>>() {
                    }.getType());
                    // A first page replaces the list instead of appending to it, so a
                    // pull-to-refresh does not duplicate rows.
                    if (offset == 0) {
                        categories.clear();
                    }
                    categories.addAll(list);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    refresh = false;
                    // For example, with a total of 45 and pages of 20, 20 and 5, the size reaches
                    // 45 and load-more is turned off; with 40 held it stays on.
                    if (categories.size() >= totalCount) {
                        recyclerView.showNoMoreData();
                    } else {
                        recyclerView.showLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(Object headers, Object response) {
                // A failure stops both indicators and shows the server error, but leaves the held
                // rows and the refresh flag as they were.
                swipeRefreshLayout.setRefreshing(false);
                SystemUtil.closeDialog(mContext, finalProgress);
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * Wires up the add-category dialog, the adapter, the layout manager and the paging callbacks
     * that lead back to loadCategories; it is called once, after binding.
     */
    private void setupViews() {
        tvCreateCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view and its edit field are inflated once and reused, which is why
                // the field is cleared after each accepted name.
                if (dialogView == null) {
                    dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_edit, null);
                    editContent = (AppCompatEditText) dialogView.findViewById(R.id.edtContent);
                }
                SystemUtil.showMtrlCustomDialog(mContext, true, dialogView, "添加客户分类", "确认", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String content = editContent.getText().toString().trim();
                                // The name is trimmed first, so a name of only spaces is rejected
                                // with a toast, and dismiss is called only for an accepted name.
                                if (StringUtil.isEmpty(content)) {
                                    SystemUtil.showToast(mContext, "分类名称不能为空");
                                } else {
                                    dialog.dismiss();
                                    addCategory(content);
                                    editContent.setText("");
                                }
                            }
                        });
            }
        });
        recyclerView.setAdapter(new UUAdapter());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, false, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is disabled while no rows are held or a refresh is in
                // progress.
                return categories.size() > 0 && !swipeRefreshLayout.isRefreshing();
            }
        });
        recyclerView.setEmptyView(emptyView);
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setEnableLoadMore(true);
        recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {

            @Override
            public void onRefresh() {
                super.onRefresh();
                // The reload runs 500 ms later, and refresh is set inside the runnable, right
                // before loadCategories reads it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh = true;
                        loadCategories();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing refresh makes the request start at the current row count, so
                        // the new page is appended.
                        refresh = false;
                        loadCategories();
                    }
                }, 500);
            }
        });
    }

    /**
     * Sends a new category name. A returned category object is put at the top of the list without
     * a reload, an empty response leads to a full reload from the start, and a response without a
     * category object changes nothing.
     */
    private void addCategory(String content) {
        MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiCustomManage.categoryAdd(mContext, content, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                if (StringUtil.isEmpty(response)) {
                    refresh = true;
                    loadCategories();
                } else {
                    JSONObject jsonObject = ((JSONObject) response).optJSONObject("category");
                    if (jsonObject == null) {
                        return;
                    }
                    CustomCategory cc = ICGson.getInstance().fromJson(jsonObject.toString(), CustomCategory.class);
                    categories.add(0, cc);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }


    @Override
    public void setArguments(Bundle args) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1102 is the request code used when a row opens CategoryDetailActivity, so any return
        // from that screen reloads from the start, whatever the result code.
        if (requestCode == 1102) {
            refresh = true;
            loadCategories();
        }
    }

    /**
     * Deletes by id, and on success removes the row at the position captured when the user
     * confirmed; on failure the list is left unchanged.
     */
    private void deleteCategory(int categoryId, int position) {
        MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiCustomManage.deleteCategory(mContext, categoryId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                categories.remove(position);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                SystemUtil.showFailureDialog(mContext, response);
            }
        });

    }

    /**
     * Reads categories directly, so its count and bindings follow the list as soon as
     * notifyDataSetChanged runs; every row uses view type 0.
     */
    public class UUAdapter extends ICRecyclerAdapter {
        @Override
        public int getBasicItemCount() {
            return categories.size();
        }

        @Override
        public int getBasicItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_custom_category, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolder) {
                ItemHolder vh = (ItemHolder) holder;
                CustomCategory category = categories.get(position);
                vh.tvTitle.setText(category.getCategory_name());
                vh.tvContent.setText(String.valueOf(category.getBuyer_count()));
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvTitle)
            TextView tvTitle;
            @BindView(R.id.tvContent)
            TextView tvContent;

            /**
             * Binds the row views and attaches a long-press delete prompt and a tap that opens the
             * detail screen; both look up the category at the holder's adapter position when the
             * event happens.
             */
            ItemHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setTitle("分类下所有客户一并移除?")
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The position is read when the user confirms rather than
                                        // when the holder is built, because holders are recycled
                                        // across rows.
                                        int position = getAdapterPosition();
                                        CustomCategory cc = categories.get(position);
                                        deleteCategory(cc.getCategory_id(), position);
                                    }
                                }).create();
                        dialog.show();
                        // The positive button is fetched after show(), because an AlertDialog
                        // creates its buttons only when it is shown.
                        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setTextColor(Color.RED);
                        // Returning true consumes the long press, so the tap listener does not
                        // also fire.
                        return true;
                    }
                });
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomCategory category = categories.get(getAdapterPosition());
                        Intent intent = new Intent(mContext, CategoryDetailActivity.class);
                        intent.putExtra("categoryName", category.getCategory_name());
                        intent.putExtra("categoryId", category.getCategory_id());
                        // The detail screen is started for result with 1102 so that
                        // onActivityResult reloads the list on return.
                        startActivityForResult(intent, 1102);
                    }
                });
            }
        }
    }
}
