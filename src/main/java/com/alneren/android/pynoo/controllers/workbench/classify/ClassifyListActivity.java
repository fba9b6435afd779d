package com.alneren.android.pynoo.controllers.workbench.classify;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.ClassifyListViewItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiProductCategory;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shop's product categories (reached by pynoo://category): add, rename, delete and reorder them, and
 * open one in ClassifyListViewInfoActivity to move its products to another category.
 */
public class ClassifyListActivity extends YCBaseFragmentActivity {
    private ArrayList<ClassifyListViewItem> categories = new ArrayList<>();
    private RecyclerView recyclerView;
    private View dialogView;
    private AppCompatEditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_classify_list);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new CategoryAdapter());
        findViewById(R.id.tvAddForClassifyList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog(null);
            }
        });
        loadCategories();
    }

    @Override
    protected void bindParam(Bundle params) {
    }

    private void loadCategories() {
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiProductCategory.categoryListGet(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                categories.clear();
                if (StringUtil.responseHasText(response)) {
                    JSONArray array = ((JSONObject) response).optJSONArray("categories");
                    if (array != null) {
                        List<ClassifyListViewItem> items = ICGson.getInstance().fromJson(array.toString(),
                                new TypeToken<List<ClassifyListViewItem>>() {
                                }.getType());
                        categories.addAll(items);
                    }
                }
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
     * Adds a category when item is null, else renames item; the list is reloaded after either succeeds.
     */
    private void showNameDialog(final ClassifyListViewItem item) {
        if (dialogView == null) {
            dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_edit, null);
            editContent = (AppCompatEditText) dialogView.findViewById(R.id.edtContent);
        }
        editContent.setText(item == null ? "" : item.getCategory_name());
        SystemUtil.showMtrlCustomDialog(mContext, true, dialogView,
                getString(item == null ? R.string.text_add_category : R.string.text_rename_category),
                getString(R.string.text_sure), getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editContent.getText().toString().trim();
                        if (StringUtil.isEmpty(name)) {
                            SystemUtil.showToast(mContext, R.string.toast_category_name_empty);
                            return;
                        }
                        dialog.dismiss();
                        if (item == null) {
                            ApiProductCategory.categoryAdd(mContext, name, reloadCallBack(SystemUtil.showMtrlProgress(mContext)));
                        } else {
                            ApiProductCategory.categoryUpdate(mContext, item.getCategory_id(), name,
                                    reloadCallBack(SystemUtil.showMtrlProgress(mContext)));
                        }
                    }
                });
    }

    private void showActions(final int position) {
        final ClassifyListViewItem item = categories.get(position);
        String[] actions = {getString(R.string.text_rename_category), getString(R.string.text_move_up),
                getString(R.string.text_move_down), getString(R.string.text_delete)};
        SystemUtil.showDialogListEvent(mContext, item.getCategory_name(), actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showNameDialog(item);
                } else if (which == 1 && position > 0) {
                    changeOrder(position, position - 1);
                } else if (which == 2 && position < categories.size() - 1) {
                    changeOrder(position, position + 1);
                } else if (which == 3) {
                    SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_delete_category_tip,
                            item.getCategory_name()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ApiProductCategory.categoryDelete(mContext, item.getCategory_id(),
                                    reloadCallBack(SystemUtil.showMtrlProgress(mContext)));
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends every id in the order with the two rows swapped; the rows swap on screen once the server accepts it.
     */
    private void changeOrder(final int from, final int to) {
        List<String> ids = new ArrayList<>();
        for (ClassifyListViewItem category : categories) {
            ids.add(category.getCategory_id());
        }
        Collections.swap(ids, from, to);
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiProductCategory.categoryOrderChange(mContext, ids, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                Collections.swap(categories, from, to);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private ICHttpManager.HttpServiceRequestCallBack reloadCallBack(final MaterialDialog progress) {
        return new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                SystemUtil.showToast(mContext, "编辑成功");
                loadCategories();
            }

            @Override
            public void onFailure(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                SystemUtil.showFailureDialog(mContext, response);
            }
        };
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_classify, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final ClassifyListViewItem item = categories.get(position);
            holder.tvName.setText(item.getCategory_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ClassifyListViewInfoActivity.class);
                    intent.putExtra("title", item.getCategory_name());
                    intent.putExtra("category_id", item.getCategory_id());
                    startActivity(intent);
                }
            });
            holder.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActions(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvAction;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvNameForClassifyListItem);
                tvAction = (TextView) itemView.findViewById(R.id.tvActionForClassifyListItem);
            }
        }
    }
}
