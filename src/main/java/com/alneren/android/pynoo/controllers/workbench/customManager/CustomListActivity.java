/*
 * Shows a paged, searchable list of buyers with checkboxes and adds the checked mobile numbers to
 * one category. loadBuyerList requests a page that starts at offset, which is 0 on a refresh or
 * search and otherwise the number of rows already shown, and it adds the parsed rows to
 * shownActions. The first non-empty page that arrives while allActions is empty is also kept there
 * with its total, so clearing the search can show it again through restoreFullList without a
 * request. The adapter draws shownActions, and row clicks keep each row's check flag and
 * selectedMobiles in step. The menu action posts selectedMobiles and, on success, returns
 * RESULT_OK.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.DrawableClickListener;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.models.CustomAction;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiCustomManage;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomListActivity extends YCBaseFragmentActivity {

    @BindView(R.id.recycler_view)
    ICRecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.edtSearch)
    AppCompatEditText edtSearch;
    /**
     * Category that the chosen buyers are added to, read in bindParam from the saved state under
     * "categoryId".
     */
    private int categoryId;
    /**
     * Sent with every page request; it is null before the first search and empty after
     * restoreFullList.
     */
    private String keyword;// 搜索关键词
    /**
     * When true, the next load starts at offset 0 and first clears all checks and the selection;
     * search and pull-to-refresh set it, and a non-empty page or load-more clears it.
     */
    private boolean refresh;

    // 当前显示的列表，以及未经搜索的完整列表
    private List<CustomAction> shownActions = new ArrayList<>();
    /**
     * Filled only from the first non-empty page that arrives while it is empty, so it holds that
     * one page and not pages loaded later.
     */
    private List<CustomAction> allActions = new ArrayList<>();
    /**选中的手机号*/
    private ArrayList<String> selectedMobiles = new ArrayList<>();
    /**
     * Start index of the request in flight; the success callback reads it to tell a first page (0)
     * from a later one.
     */
    int offset;
    /**
     * Total rows the server reports for the latest query; load-more stops once shownActions
     * reaches it.
     */
    private int totalCount;
    /**
     * The total_count captured together with allActions; restoreFullList uses it to decide whether
     * load-more is offered again.
     */
    private int unfilteredTotal;
    /**
     * The search box's right compound drawable, tinted transparent to hide it and in the hint
     * color to show it; null until the first pre-draw pass.
     */
    private Drawable clearIcon;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_custom_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initRecyclerView();
        setTranslucentStatusBar();
        // Views must be bound and the adapter set before this load, because its callbacks notify
        // the adapter and update the recycler view.
        loadBuyerList();
    }

    private void setTranslucentStatusBar() {
        // The compound drawables are read on the first pre-draw pass, and the listener then
        // removes itself, so this runs once; returning false skips that one frame.
        edtSearch.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Drawable[] drawables = edtSearch.getCompoundDrawables(); // left,top,right,bottom 4个Drawable
                // Index 2 is the right drawable; it starts transparent so the clear button is
                // invisible while the box is empty.
                clearIcon = drawables[2]; // right
                clearIcon.setColorFilter(mContext.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

                // Tapping the right drawable empties the box and shows allActions again without a
                // network request.
                SystemUtil.setDrawableClick(edtSearch, 2, new DrawableClickListener() {

                    @Override
                    public void onDrawableClick() {
                        edtSearch.setText("");
                        restoreFullList();
                    }
                });
                edtSearch.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        //搜索点击事件
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action starts a query; a blank keyword shows a toast and sends
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = view.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        SystemUtil.showToast(mContext, "请输入关键词");
                        return false;
                    }
                    CustomListActivity.this.keyword = keyword;
                    // A search is a fresh query: refresh makes loadBuyerList start at offset 0,
                    // replace the shown rows and drop the current checks.
                    refresh = true;
                    swipeRefreshLayout.setRefreshing(true);
                    loadBuyerList();
                }
                return false;
            }
        });

        //文本框输入监听
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                // Text changes made before the pre-draw pass has captured clearIcon are ignored,
                // including the list restore.
                if (clearIcon == null || mContext == null) return;

                // Emptying the text by hand also restores the full list and hides the icon; any
                // other text shows the icon in the hint color.
                if (TextUtils.isEmpty(input)) {
                    restoreFullList();
                    clearIcon.setColorFilter(mContext.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
                } else clearIcon.setColorFilter(mContext.getResources().getColor(R.color.text_color_hint), PorterDuff.Mode.SRC_IN);
            }
        });
    }

    /**
     * Switches back from search results to allActions without a request, and resets keyword so
     * later page requests send an empty keyword.
     */
    private void restoreFullList() {
        keyword = "";
        shownActions.clear();
        shownActions.addAll(allActions);
        /**
         * 比较筛选结果和全部结果的差异。小于全部结果，才能加载更多
         */
        if (shownActions.size() >= unfilteredTotal) recyclerView.showNoMoreData();
        else recyclerView.showLoadMore();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_buyer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Pressing the complete item with nothing checked only shows a toast; otherwise the
        // selected numbers are posted.
        if(R.id.menuComplete == itemId){
            if(selectedMobiles.size()==0){
                SystemUtil.showToast(mContext,"请选择客户");
            }else {
                submitSelectedBuyers();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts selectedMobiles for categoryId behind a progress dialog. Success returns RESULT_OK and
     * closes the screen; failure closes the dialog, shows the message and keeps the selection for
     * another try.
     */
    private void submitSelectedBuyers(){
        final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        ApiCustomManage.categoryAddBuyer(mContext, categoryId, selectedMobiles, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestCode,Object data) {
                SystemUtil.closeDialog(mContext,dialog);
                SystemUtil.showToast(mContext,"添加成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Object requestCode,Object message) {
                SystemUtil.closeDialog(mContext,dialog);
                SystemUtil.showFailureDialog(mContext,message);
            }
        });
    }
    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // With no saved state there is nothing to read, and categoryId keeps its current value.
        if(savedInstanceState==null){
            return;
        }
        categoryId = savedInstanceState.getInt("categoryId");
    }

    /**
     * 分页加载客户列表
     */
    private void loadBuyerList() {
        // A refresh removes every check from both lists and from selectedMobiles, so the selection
        // starts empty for the new result.
        if (refresh) {
            selectedMobiles.clear();
            for (CustomAction action : allActions) action.setCheck(false);
            for (CustomAction action : shownActions) action.setCheck(false);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        MaterialDialog progress = null;
        // The blocking progress dialog appears only while no rows are shown; otherwise
        // finalProgress stays null.
        if(shownActions.size() == 0){
            progress = SystemUtil.showMtrlProgress(mContext);
        }
        final MaterialDialog finalProgress = progress;

        // Example: with refresh false and 20 rows shown, the request uses offset 20; with refresh
        // true it uses 0.
        offset = refresh ? 0 :shownActions.size();

        ApiCustomManage.buyerList(mContext,offset,keyword,new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestCode,Object data) {
                SystemUtil.closeDialog(mContext,finalProgress);
                swipeRefreshLayout.setRefreshing(false);
                // Null data on the first page means there are no rows, so the list is cleared and
                // the empty view shown; on a later page it only ends paging.
                if (data == null && offset == 0) {
                    shownActions.clear();
                    recyclerView.showEmptyView(true);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                if (data == null) {
                    recyclerView.showNoMoreData();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }

                JSONObject itemJs = (JSONObject) data;

                // optInt gives 0 when total_count is absent, and then any non-empty page already
                // reaches the total and paging stops.
                totalCount = itemJs.optInt("total_count");

                JSONArray itemArray = itemJs.optJSONArray("buyer_list");
                /**
                 * 没搜到任何结果
                 **/
                if (itemArray == null || itemArray.length() == 0) {
                    if (offset == 0) shownActions.clear();
                    recyclerView.showNoMoreData();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                // The array's JSON text is parsed into CustomAction objects, and the type token
                // keeps the list's element type for Gson.
                List<CustomAction> temp = ICGson.getInstance().fromJson(itemArray.toString(), new TypeToken<List<CustomAction>>() {
                }.getType());
                // Clearing only at offset 0 makes a refresh replace the list while load-more
                // appends to it.
                if (offset == 0) shownActions.clear();
                // Only a page that arrives while allActions is still empty is stored, together
                // with its total; later pages and searches leave it unchanged.
                if (allActions.size() == 0) {
                    unfilteredTotal = totalCount;
                    allActions.addAll(temp);
                }
                shownActions.addAll(temp);
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared here so the next load continues from shownActions.size().
                refresh = false;
                /**
                 * 如果网络结果大于全部的数量,取消加载更多功能
                 **/
                if (shownActions.size() >= totalCount) recyclerView.showNoMoreData();
                else recyclerView.showLoadMore();

            }
            @Override
            public void onFailure(Object requestCode,Object message) {
                // A failure leaves the lists and the refresh flag unchanged, so the next attempt
                // requests the same offset.
                swipeRefreshLayout.setRefreshing(false);
                SystemUtil.closeDialog(mContext,finalProgress);
                SystemUtil.showFailureDialog(mContext,message);
            }
        });
    }


    private void initRecyclerView() {
        recyclerView.setAdapter(new UUAdapter());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, false, false));
        // Scrolling is disabled while the list is empty or the refresh spinner is showing.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return shownActions.size() > 0 && !swipeRefreshLayout.isRefreshing();
            }
        });
        recyclerView.setEmptyView(emptyView);
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setEnableLoadMore(true);
        recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Pull-to-refresh waits 500 ms, then sets refresh so the load starts at offset 0.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh = true;
                        loadBuyerList();
                    }
                }, 500L);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Load-more waits 500 ms, then clears refresh so the request starts at
                // shownActions.size() and its rows are appended.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh = false;
                        loadBuyerList();
                    }
                }, 500L);
            }
        });
    }

    /**
     * Draws shownActions with a single view type; the check state comes from each CustomAction, so
     * recycled rows show the right checkbox.
     */
    public class UUAdapter extends ICRecyclerAdapter {

        @Override
        public int getBasicItemCount() {
            return shownActions.size();
        }
        @Override
        public int getBasicItemViewType(int position) {
            return 0;
        }
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_buyer, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemHolder) {
                ItemHolder sellerHolder = (ItemHolder) holder;
                // The checkbox text is the mobile number, which is the same value stored in
                // selectedMobiles when the row is checked.
                CustomAction temp = shownActions.get(position);
                sellerHolder.cxbTitle.setChecked(temp.isCheck());
                sellerHolder.cxbTitle.setText(temp.getMobile());
                String sum = "交易额：" + StringUtil.getDoubleNum(temp.getSum());
                SpannableStringBuilder style = new SpannableStringBuilder(sum);
                //设置文字颜色
                ForegroundColorSpan foregroundColorGraySpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.google_color_red));
                // Only the part after the full-width colon is colored, so the label keeps its
                // default color. Example: the colon sits at index 3, so the span runs from index 4
                // to the end of the string.
                style.setSpan(foregroundColorGraySpan, sum.indexOf("：")+1, sum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sellerHolder.tvContent.setText(style);
            }
        }

        /**
         * Holds one row's checkbox and text view; the click listener writes the new check state
         * back to the row and to selectedMobiles.
         */
        class ItemHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.cxbTitle)
            AppCompatCheckBox cxbTitle;
            @BindView(R.id.tvContent)
            TextView tvContent;

            ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                cxbTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is looked up by its adapter position when the click happens, not
                        // by the position at bind time.
                        CustomAction customAction = shownActions.get(getAdapterPosition());
                        String mobile = customAction.getMobile();
                        customAction.setCheck(cxbTitle.isChecked());
                        // Checking a row adds its number; unchecking removes one matching entry if
                        // the number is present.
                        if(cxbTitle.isChecked()){
                            selectedMobiles.add(mobile);
                        }else if(selectedMobiles.contains(mobile)){
                            selectedMobiles.remove(mobile);
                        }
                    }
                });
            }
        }
    }
}
