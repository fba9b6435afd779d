package com.alneren.android.pynoo.controllers.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.MainTabActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.models.message.MessageStatistics;
import com.alneren.android.pynoo.service.APIMessageRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.FileUtil;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageMainFragment extends YCBaseFragment implements TabHost.OnTabChangeListener {

    static String logTag = LogTagFactory.tagName(MessageMainFragment.class);

    UltimateRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    MessageStatistics businessStatistics;
    MessageStatistics refundStatistics;
    MessageStatistics productStatistics;
    MessageStatistics purchaseStatistics;
    MessageStatistics systemStatistics;

    List<MessageStatistics> statisticsList;
    JSONArray categories;
    MessageStatisticsAdapter adapter;


    /**
     * Mandatory constructor for instantiating the fragment.
     */
    public MessageMainFragment() {
    }

    @Override
    public void onTabChanged(String tabId) {
        if (!tabId.equals(getString(R.string.message))) return;

        loadMessageTotals(); // will be set the tab badge
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_message_list, container, false);
        loadCategories();

        recyclerView = (UltimateRecyclerView) fragment.findViewById(R.id.ultimate_recycler_view);

        Toolbar toolbar = (Toolbar) fragment.findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(R.string.message);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, false, false, (int) getResources().getDimension(R.dimen.space_0_5dp)));
        recyclerView.setHasFixedSize(true);

        if (adapter == null) adapter = new MessageStatisticsAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMessageTotals();
                        recyclerView.setRefreshing(false);
                        layoutManager.scrollToPosition(0);
                    }
                }, 500);
            }
        });

        loadMessageTotals();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadCategories() {
        if (categories == null) {
            String jsonCategories = FileUtil.readJsonString(mContext, "message_categories.json");
            Log.d(logTag, jsonCategories);
            try {
                categories = new JSONArray(jsonCategories);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadMessageTotals() {
        if (statisticsList == null) recyclerView.setRefreshing(true);
        APIMessageRequest.getMessageTotal(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                statisticsList = ICGson.getInstance().fromJson(response.toString(), new TypeToken<List<MessageStatistics>>() {}.getType());

                int totalMessageCount = 0;
                for (MessageStatistics statistics : statisticsList) {
                    if (statistics.getCount() != null && !statistics.getCount().equals("")) {
                        totalMessageCount += Integer.parseInt(statistics.getCount());
                    }

                    if (Integer.valueOf(statistics.getType()) == 1) {
                        businessStatistics = statistics;
                    } else if (Integer.valueOf(statistics.getType()) == 4) {
                        refundStatistics = statistics;
                    } else if (Integer.valueOf(statistics.getType()) == 2) {
                        productStatistics = statistics;
                    } else if (Integer.valueOf(statistics.getType()) == 5) {
                        purchaseStatistics = statistics;
                    } else if (Integer.valueOf(statistics.getType()) == 3) {
                        systemStatistics = statistics;
                    }
                }

                if (getActivity() == null) return;
                MainTabActivity tabActivity = (MainTabActivity) mContext;
                HashMap<String, String> tabTitles = new HashMap<>();
                tabTitles.put(getString(R.string.message), "" + totalMessageCount);
                tabActivity.setTabBadge(tabTitles);


                if (adapter == null) {
                    adapter = new MessageStatisticsAdapter();
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object headers, Object response) {
                recyclerView.setRefreshing(false);
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    protected class MessageStatisticsAdapter extends UltimateViewAdapter {
        protected class ViewHolder extends RecyclerView.ViewHolder {
            // 每一个 Item 的属性
            View itemView;
            ImageView iconView;
            TextView titleView;
            TextView detailView;
            TextView timeView;
            TextView countView;

            // constructor
            protected ViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.imageView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                detailView = (TextView) itemView.findViewById(R.id.detail);
                timeView = (TextView) itemView.findViewById(R.id.time);
                countView = (TextView) itemView.findViewById(R.id.tvCount);

                itemView.setOnClickListener(itemClickListener);
                itemView.setOnLongClickListener(itemLongClickListener);
            }
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_statistics, null);

            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder _holder = (ViewHolder) holder;

            JSONObject item = categories.optJSONObject(position);
            String type = item.optString("sn");
            String logo = item.optString("logo");
            int imageId = getResources().getIdentifier(
                    mContext.getPackageName() + ":drawable/" + logo,
                    null, null);
            Drawable drawable = ContextCompat.getDrawable(mContext, imageId);
            _holder.iconView.setImageDrawable(drawable);
            _holder.titleView.setText(item.optString("title"));
            _holder.itemView.setTag(type);

            switch (type) {
                case "business": {
                    if (businessStatistics == null) break;

                    if (businessStatistics.getCount() != null && !businessStatistics.getCount().equals("") && Integer.parseInt(businessStatistics.getCount()) > 0) {
                        _holder.countView.setVisibility(View.VISIBLE);
                        _holder.countView.setText(businessStatistics.getCount());
                    } else {
                        _holder.countView.setVisibility(View.GONE);
                    }

                    if (businessStatistics.getDesc() != null) {
                        if (!businessStatistics.getDesc().equals("")) {
                            _holder.detailView.setText(businessStatistics.getDesc());
                        } else {
                            _holder.detailView.setText(getString(R.string.text_not_new_message));
                        }
                    }

                    if (businessStatistics.getTime().length() > 0) {
                        _holder.timeView.setText(SystemUtil.time(businessStatistics.getTime()));
                    } else {
                        _holder.timeView.setText(null);
                    }

                    break;
                }
                case "product": {
                    if (productStatistics == null) break;

                    if (productStatistics.getCount() != null && !productStatistics.getCount().equals("") && Integer.parseInt(productStatistics.getCount()) > 0) {
                        _holder.countView.setVisibility(View.VISIBLE);
                        _holder.countView.setText(productStatistics.getCount());
                    } else {
                        _holder.countView.setVisibility(View.GONE);
                    }

                    if (!productStatistics.getDesc().equals("")) {
                        _holder.detailView.setText(productStatistics.getDesc());
                    } else {
                        _holder.detailView.setText(getString(R.string.text_not_new_message));
                    }

                    if (productStatistics.getTime().length() > 0) {
                        _holder.timeView.setText(SystemUtil.time(productStatistics.getTime()));
                    } else {
                        _holder.timeView.setText(null);
                    }

                    break;
                }
                case "purchase": {
                    if (purchaseStatistics == null) break;

                    if (purchaseStatistics.getCount() != null && !purchaseStatistics.getCount().equals("") && Integer.parseInt(purchaseStatistics.getCount()) > 0) {
                        _holder.countView.setVisibility(View.VISIBLE);
                        _holder.countView.setText(purchaseStatistics.getCount());
                    } else {
                        _holder.countView.setVisibility(View.GONE);
                    }

                    if (!purchaseStatistics.getDesc().equals("")) {
                        _holder.detailView.setText(purchaseStatistics.getDesc());
                    } else {
                        _holder.detailView.setText(getString(R.string.text_not_new_message));
                    }

                    if (purchaseStatistics.getTime().length() > 0) {
                        _holder.timeView.setText(SystemUtil.time(purchaseStatistics.getTime()));
                    } else {
                        _holder.timeView.setText(null);
                    }

                    break;
                }
                case "system": {
                    if (systemStatistics == null) break;

                    if (systemStatistics.getCount() != null && !systemStatistics.getCount().equals("") && Integer.parseInt(systemStatistics.getCount()) > 0) {
                        _holder.countView.setVisibility(View.VISIBLE);
                        _holder.countView.setText(systemStatistics.getCount());
                    } else {
                        _holder.countView.setVisibility(View.GONE);
                    }

                    if (!systemStatistics.getDesc().equals("")) {
                        _holder.detailView.setText(systemStatistics.getDesc());
                    } else {
                        _holder.detailView.setText(getString(R.string.text_not_new_message));
                    }

                    if (systemStatistics.getTime().length() > 0) {
                        _holder.timeView.setText(SystemUtil.time(systemStatistics.getTime()));
                    } else {
                        _holder.timeView.setText(null);
                    }

                    break;
                }
                case "refund": {
                    if (refundStatistics == null) break;

                    if (refundStatistics.getCount() != null && !refundStatistics.getCount().equals("") && Integer.parseInt(refundStatistics.getCount()) > 0) {
                        _holder.countView.setVisibility(View.VISIBLE);
                        _holder.countView.setText(refundStatistics.getCount());
                    } else {
                        _holder.countView.setVisibility(View.GONE);
                    }

                    if (!refundStatistics.getDesc().equals("")) {
                        _holder.detailView.setText(refundStatistics.getDesc());
                    } else {
                        _holder.detailView.setText(getString(R.string.text_not_new_message));
                    }

                    if (refundStatistics.getTime().length() > 0) {
                        _holder.timeView.setText(SystemUtil.time(refundStatistics.getTime()));
                    } else {
                        _holder.timeView.setText(null);
                    }

                    break;
                }
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public int getAdapterItemCount() {
            return categories.length();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View itemView) {
            Intent intent;

            switch (itemView.getTag().toString()) {
                case "business":
                    intent = new Intent(mContext, MessageBusinessListActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 0);
                    break;
                case "refund":
                    intent = new Intent(mContext, MessageRefundListActivity.class);
                    intent.putExtra("type", "4");
                    startActivityForResult(intent, 0);
                    break;
                case "product":
                    intent = new Intent(mContext, MessageProductListActivity.class);
                    intent.putExtra("type", "2");
                    startActivityForResult(intent, 0);
                    break;
                case "purchase":
                    intent = new Intent(mContext, MessagePurchaseListActivity.class);
                    intent.putExtra("type", "5");
                    startActivityForResult(intent, 0);
                    break;
                case "system":
                    intent = new Intent(mContext, MessageSystemListActivity.class);
                    intent.putExtra("type", "3");
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View itemView) {
            switch (itemView.getTag().toString()) {
                case "business":
                    confirmReadAll("1", getString(R.string.text_business_message));
                    break;
                case "refund":
                    confirmReadAll("4", getString(R.string.title_activity_message_refund_list));
                    break;
                case "product":
                    confirmReadAll("2", getString(R.string.title_activity_message_product_list));
                    break;
                case "purchase":
                    confirmReadAll("5", getString(R.string.title_activity_message_purchase_list));
                    break;
                case "system":
                    confirmReadAll("3", getString(R.string.title_activity_message_system_list));
                    break;
            }

            return true;
        }
    };

    private void confirmReadAll(final String type, String title) {
        new AlertDialogWrapper.Builder(mContext)
                .setTitle(title)
                .setMessage(getString(R.string.text_sure_mark) + title + getString(R.string.text_is))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        APIMessageRequest.readAllMessage(mContext, type, new ICHttpManager.HttpServiceRequestCallBack() {
                            @Override
                            public void onSuccess(Object headers, Object response) {
                                loadMessageTotals();
                            }

                            @Override
                            public void onFailure(Object headers, Object response) {
                                recyclerView.setRefreshing(false);
                                String message = (response != null) ? ((JSONObject) response).optString("message") : null;
                                if (getActivity() == null)
                                    return;
                                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
                            }
                        });
                    }
                })
                .setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1054) {
            loadMessageTotals();
        }
    }
}
