/*
 * Shows a paged, pull-to-refresh list of purchase messages of one type fetched from the server,
 * and lets the user open a message's order. The pull-down and load-more listeners set pageOffset
 * and post message 0 to the handler, which calls loadMessages. The response callback replaces or
 * extends messageList, and refreshAdapter then creates or updates the adapter. messageList is
 * shared state: the adapter reads it, and both the list request and the mark-as-read request
 * change it. Tapping a row marks an unread message as read on the server and, when the message has
 * an order id, opens the order detail screen, whose return redraws the list.
 */
package com.alneren.android.pynoo.controllers.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.usercenter.PurchaseDetailActivity;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.models.message.MessageContent;
import com.alneren.android.pynoo.service.APIMessageRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that are read and written only from main-thread callbacks:
 * listeners, the handler and the HTTP callbacks.
 */
public class MessagePurchaseListActivity extends YCBaseFragmentActivity {

    private UltimateRecyclerView recyclerView;
    private MaterialDialog progressDialog;
    /**
     * Rows in server order, pages appended as they arrive; the adapter's item count is always this
     * list's size.
     */
    private List<MessageContent.Messages> messageList = new ArrayList<>();
    /**
     * Offset for the next request. 0 means a refresh that replaces the list; any other value is
     * the number of items already held, so the next page is appended.
     */
    private int pageOffset = 0;
    /**
     * Message category sent with each list request; stays empty unless bindParam finds a "type"
     * entry.
     */
    private String messageType = "";
    /**
     * Checked for non-null before the progress dialog is dismissed.
     */
    private Activity activity = this;

    /**
     * 初始化设置
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_purchase_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_message_purchase_list));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The recycler view must be set up before the first load, because the load callback calls
        // methods on it.
        initRecyclerView();
        loadMessages();

    }

    /**
     * 初始化表格设置
     */
    private void initRecyclerView() {
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));// 分割栅格

        // 添加下拉刷新
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-down path waits twice before reloading: 500 ms here, then another 500
                // ms through the handler, so the refresh request goes out about one second after
                // the gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes the callback clear the list instead of appending to
                        // it.
                        pageOffset = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });

        // 添加底部加载
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The next page starts where the held items end; for example, with 20 items loaded
                // the request asks for offset 20.
                pageOffset = messageList.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * 线程处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                loadMessages();
            }
        }
    };

    /**
     * 刷新数据
     */
    private void refreshAdapter() {
        // The adapter is created lazily on the first response and attached once; later calls only
        // redraw it.
        if (adapter == null) {
            adapter = new PurchaseListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until the first response arrives; onActivityResult and refreshAdapter both check for
     * that.
     */
    PurchaseListAdapter adapter;

    /**
     * 显示Progress Dialog
     */
    private void showProgressDialog() {
        // The dialog is built once by SystemUtil and then re-shown on later calls.
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    /**
     * 回退到该Activity之后会刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, including the order detail opened with request code 0, triggers
        // a full redraw; the list is not reloaded from the server.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求 Message 集合
     */
    private void loadMessages() {
        // The offset is copied into a final local so the callback sees the value this request was
        // sent with, even if a later gesture changes pageOffset first.
        final int offset = pageOffset;

        // The blocking dialog is shown only for the very first load of an empty list, not for
        // refreshes or extra pages.
        if (messageList.size() == 0 && pageOffset == 0) {
            showProgressDialog();
        }

        APIMessageRequest.getMessageList_V2(mContext, messageType, offset, Constants.PageSize, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object ctrlCode, Object response) {

                JSONObject jsonObject = (JSONObject) response;
                String totalCount;
                try {
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }

                    // total_count is read as a string and parsed with Integer.parseInt, here and
                    // again below.
                    totalCount = jsonObject.getString("total_count");

                    // When the server reports no messages at all, the empty view is shown, the
                    // adapter is created or redrawn, and paging stops. The method returns before
                    // Gson parsing.
                    if (Integer.parseInt(totalCount) == 0) {
                        recyclerView.showEmptyView();
                        refreshAdapter();
                        recyclerView.disableLoadmore();
                        return;
                    }
                    // The result is not kept. The call throws JSONException when "messages" is
                    // missing or not an array, which sends the response to the catch block before
                    // Gson parsing.
                    jsonObject.getJSONArray("messages");
                } catch (JSONException e) {
                    // When a field is missing or malformed, the list keeps its current rows, is
                    // redrawn, and paging is turned off.
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    e.printStackTrace();
                    return;
                }

                // The whole response is parsed again with the shared Gson instance into the
                // MessageContent model, which supplies the page items.
                MessageContent messageContent = ICGson.getInstance().fromJson(jsonObject.toString(), MessageContent.class);
                // Uses the offset this request was sent with: 0 means a refresh, so the new page
                // replaces the list; otherwise it is appended.
                if (offset == 0) {
                    messageList.clear();
                }
                messageList.addAll(messageContent.getMessages());
                refreshAdapter();
                // Ten or more held items install the load-more footer through SystemUtil; fewer
                // than ten turn paging off.
                if (messageList.size() >= 10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
                // Paging also stops once every item the server reported is held. With total_count
                // 25 and pages of 10, sizes 10 and 20 keep load-more on, while 25 turns it off.
                if (messageList.size() == Integer.parseInt(totalCount)) {
                    recyclerView.disableLoadmore();
                }

                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object ctrlCode, Object response) {
                progressDialog.dismiss();
                JSONObject errorJson = null;
                if (response != null) {
                    errorJson = (JSONObject) response;
                    errorJson.optString("message");
                }
                // The error text comes from the response's "message" field; when the response is
                // null, the dialog gets null as its message.
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorJson == null ? null : errorJson.optString("message"));
            }
        });
    }

    /**
     * 设置界面Item点击
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Result code 1054 is set only when the toolbar's up arrow is pressed; the superclass
            // call then handles the home action.
            setResult(1054);// Set Result Code
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 接收上个界面传递的数据
     */
    @Override
    protected void bindParam(Bundle bundle) {
        // Reads the "type" entry into messageType only when the bundle has that key; otherwise
        // messageType keeps its empty default.
        if (bundle != null && bundle.containsKey("type")) {
            messageType = bundle.getString("type");
        }
    }

    /**
     * 布局填充适配器
     */
    private class PurchaseListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            // Generic holder used by the library; item rows use PersonViewHolder from
            // onCreateViewHolder.
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating without a parent drops the root's XML layout params, so full-width,
            // wrap-height params are set by hand on the next line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_vw_message_picture_purchaselist_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new PersonViewHolder(view);
        }

        /**
         * The list has no header rows, so no header holder is made.
         */
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions at or past the list size, such as the library's load-more footer, are left
            // unbound.
            if (position < messageList.size()) {

                PersonViewHolder UltimateRecyclerviewViewHolder = (PersonViewHolder) holder;
                final MessageContent.Messages message = messageList.get(position);

                // Only the exact string "1" counts as read and hides the unread marker; any other
                // value shows it.
                if (message.getIs_read().equals("1")) {
                    UltimateRecyclerviewViewHolder.statusImage.setVisibility(View.GONE);
                } else {
                    UltimateRecyclerviewViewHolder.statusImage.setVisibility(View.VISIBLE);
                }

                UltimateRecyclerviewViewHolder.titleText.setText(message.getTitle());

                UltimateRecyclerviewViewHolder.timeText.setText(SystemUtil.time(message.getTime()));
                UltimateRecyclerviewViewHolder.buyerText.setText(message.getMessage().getShip_name());
                UltimateRecyclerviewViewHolder.priceText.setText(message.getMessage().getAmount());
                UltimateRecyclerviewViewHolder.countText.setText(message.getMessage().getItem());
                // A null or empty spec falls back to the localized "no spec" text.
                if (message.getMessage().getProduct_spec() == null || message.getMessage().getProduct_spec().equals("")) {
                    UltimateRecyclerviewViewHolder.specText.setText(getString(R.string.text_not_spec));
                } else {
                    UltimateRecyclerviewViewHolder.specText.setText(message.getMessage().getProduct_spec());
                }
                UltimateRecyclerviewViewHolder.nameText.setText(message.getMessage().getProduct_name());
                // 商品图片
                ImageLoader.getInstance().displayImage(message.getMessage().getProduct_pic(), UltimateRecyclerviewViewHolder.productImage);

                // 添加消息阅读
                UltimateRecyclerviewViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断该消息是否阅读过
                        if (message.getIs_read().equals("0")) {
                            APIMessageRequest.readMessage(mContext, message.getMessage_id(), new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object ctrlCode, Object response) {
                                    // The message is looked up again by message_id rather than by
                                    // the bound position, because the list may have been refreshed
                                    // or extended while the request was in flight.
                                    for (int i = 0; i < messageList.size(); i++) {
                                        if (messageList.get(i).getMessage_id().equals(message.getMessage_id())) {
                                            messageList.get(i).setIs_read("1");
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Object ctrlCode, Object response) {
                                    JSONObject errorJson = null;
                                    if (response != null) {
                                        errorJson = (JSONObject) response;
                                        errorJson.optString("message");
                                    }
                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorJson == null ? null : errorJson.optString("message"));
                                }
                            });
                        }

                        // Rows without an order id mark the message as read but open nothing.
                        // Request code 0 makes onActivityResult redraw the list on return.
                        if (!StringUtil.isEmpty(message.getMessage().getOrder_id())) {
                            Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                            intent.putExtra("order_id", message.getMessage().getOrder_id());
                            startActivityForResult(intent, 0);
                        }

                    }
                });
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getAdapterItemCount() {
            // Item count for the library; footer rows are added beyond it.
            return messageList.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // All items share header id 0; no header views are bound.
            return 0;
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets values.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {
            private ImageView statusImage;
            private ImageView productImage;
            private TextView titleText;
            private TextView timeText;
            private TextView buyerText;
            private TextView priceText;
            private TextView countText;
            private TextView specText;
            private TextView nameText;
            private LinearLayout itemLayout;

            public PersonViewHolder(View itemView) {
                super(itemView);
                statusImage = (ImageView) itemView.findViewById(R.id.tvMessageStatusForMessagePicturePurchaseListItem);
                titleText = (TextView) itemView.findViewById(R.id.tvMessageTitleForMessagePicturePurchaseListItem);
                timeText = (TextView) itemView.findViewById(R.id.tvMessageTimeForMessagePicturePurchaseListItem);
                productImage = (ImageView) itemView.findViewById(R.id.tvProductPictureForMessagePicturePurchaseListItem);
                buyerText = (TextView) itemView.findViewById(R.id.tvBuyerForMessagePicturePurchaseListItem);
                priceText = (TextView) itemView.findViewById(R.id.tvPayPriceForMessagePicturePurchaseListItem);
                specText = (TextView) itemView.findViewById(R.id.tvProductSpecForMessagePicturePurchaseListItem);
                nameText = (TextView) itemView.findViewById(R.id.tvProductNameForMessagePicturePurchaseListItem);
                countText = (TextView) itemView.findViewById(R.id.tvPayAllCountForMessagePicturePurchaseListItem);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linearMessagePurchaseList);
            }
        }
    }

}
