/*
 * Shows a paged, pull-to-refresh list of product messages of one type and lets the user open the
 * product behind each one. Every load goes through loadMessages: onCreate calls it directly, while
 * the refresh and load-more listeners first set pageOffset and then post message 0 to handler.
 * Each response is merged into the shared messages list, which ProductListAdapter reads for its
 * item count and rows. Tapping an unread row marks it read on the server and, once that succeeds,
 * in the local list. Tapping a row that has a product id opens the product editor for a result.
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
import com.alneren.android.pynoo.controllers.workbench.products.EditProductActivity;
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

public class MessageProductListActivity extends YCBaseFragmentActivity {

    private UltimateRecyclerView recyclerView;
    ProductListAdapter adapter;
    private MaterialDialog progressDialog;
    /**
     * The one list behind the adapter. It is cleared only when a response arrives for a request
     * sent with offset 0, so a refresh keeps the old rows on screen until the new page is in.
     */
    private List<MessageContent.Messages> messages = new ArrayList<>();
    /**
     * Offset for the next request: 0 for the first load or a refresh, or the current row count for
     * load-more. If 20 rows are held, the next page is asked for from offset 20.
     */
    private int pageOffset = 0;
    private String messageType = "";
    private Activity activity = this;
    /**
     * Message 0 is the only case handled, and it runs loadMessages. The listeners send it with a
     * 500 ms delay rather than calling the method themselves.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadMessages();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_product_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_message_product_list));
        }
        // Despite its name, this method sets up the list view and its refresh and load-more
        // listeners. It must run before loadMessages, because the response handlers use
        // recyclerView.
        setTranslucentStatusBar();
        loadMessages();
    }

    private void setTranslucentStatusBar() {
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                mContext, 1));
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 500 ms here and then another 500 ms in handler, so the reload
                // starts about one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageOffset = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

                // Asks for the page that starts right after the rows already held.
                pageOffset = messages.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * The adapter is created lazily on the first response, including an empty or failed one, so
     * the list view has no adapter until a load finishes.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ProductListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示对话框
     */
    private void showProgressDialog() {
        // Reuses the dialog after the first call. The same instance is dismissed in every response
        // path of loadMessages.
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }


    private void loadMessages() {
        // The blocking spinner shows only when the list is still empty. A refresh over existing
        // rows relies on the swipe indicator instead.
        if (pageOffset == 0 && messages.size() == 0) {
            showProgressDialog();
        }
        // Captured so that the callback knows which offset this response answers, even if
        // pageOffset has changed in the meantime.
        final int offset = pageOffset;
        APIMessageRequest.getMessageList_V2(mContext, messageType, offset, Constants.PageSize, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object sender, Object responseData) {
                JSONObject jsonObject = (JSONObject) responseData;
                String total_count;
                try {
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    // A total_count of 0 shows the empty view and stops load-more without parsing
                    // any rows.
                    total_count = jsonObject.getString("total_count");
                    if (Integer.parseInt(total_count) == 0) {
                        recyclerView.showEmptyView();
                        refreshAdapter();
                        recyclerView.disableLoadmore();
                        return;
                    }
                    // Throws if the response has no message list
                    jsonObject.getJSONArray("messages");
                } catch (JSONException e) {
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    e.printStackTrace();
                    return;
                }

                // Parsed again as a whole with Gson. The JSON checks above only decide whether the
                // empty or error path is taken.
                MessageContent _messageContent = ICGson.getInstance().fromJson(jsonObject.toString(), MessageContent.class);

                // The offset this request was sent with: 0 means a first load or a refresh, so
                // the old rows are dropped before the new page is added.
                if (offset == 0) {
                    messages.clear();
                }
                messages.addAll(_messageContent.getMessages());
                refreshAdapter();
                // With fewer than 10 rows in total, load-more is switched off. For example, 7 rows
                // means no further page is requested.
                if (messages.size() >= 10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
                // Stops paging once every row has arrived. For example, with total_count 25, the
                // load that brings the list to 25 rows disables load-more.
                if (messages.size() == Integer.parseInt(total_count)) {
                    recyclerView.disableLoadmore();
                }

                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object sender, Object responseData) {
                // On a failed request, the list and its paging state are left as they were. Only
                // the dialog is closed and an error is shown.
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                // Stays null when there is no response body, and the error dialog is then shown
                // with a null message.
                String errorMsg = null;
                if (responseData != null) {
                    JSONObject jsonObject = (JSONObject) responseData;
                    errorMsg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void bindParam(Bundle arguments) {
        // Without a "type" argument, messageType keeps its empty default and is sent as such.
        if (arguments != null) {
            if (arguments.containsKey("type")) {
                messageType = arguments.getString("type");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the rows when a result code of 1054 comes back. That is the same code this
        // activity sets when home is pressed.
        if (resultCode == 1054) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each row of messages to a message row layout. It has no header, so the header methods
     * return fixed values.
     */
    private class ProductListAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_vw_message_picture_productlist_item, null);
            // Sets the width to match the parent and the height to wrap the content, because the
            // row was inflated without a parent and has no layout params of its own.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            return new PersonViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            // The row count is read straight from the shared list, so each change to messages
            // needs a notifyDataSetChanged call.
            return messages.size();
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Positions past the list, such as the load-more footer, are not bound here.
            if (position < messages.size()) {

                final PersonViewHolder pvh = (PersonViewHolder) holder;
                final MessageContent.Messages message = messages.get(position);

                // Only "1" hides the unread marker. Any other value shows it.
                if (message.getIs_read().equals("1")) {
                    pvh.statusIcon.setVisibility(View.GONE);
                } else {
                    pvh.statusIcon.setVisibility(View.VISIBLE);
                }

                pvh.titleText.setText(message.getTitle());
                pvh.timeText.setText(SystemUtil.time(message.getTime()));
                pvh.productNameText.setText(message.getMessage().getProduct_name());
                // Falls back to a placeholder text when the spec is null or empty.
                if (message.getMessage().getSpec() == null || message.getMessage().getSpec().equals("")) {
                    pvh.productSpecText.setText(getString(R.string.text_not_spec));
                } else {
                    pvh.productSpecText.setText(message.getMessage().getSpec());
                }
                ImageLoader.getInstance().displayImage(message.getMessage().getProduct_pic(), pvh.productImage);

                pvh.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The read request is sent only for "0". A row whose value is neither "0"
                        // nor "1" shows as unread but is never marked read.
                        if (message.getIs_read().equals("0")) {
                            APIMessageRequest.readMessage(mContext, message.getMessage_id(), new ICHttpManager.HttpServiceRequestCallBack() {

                                @Override
                                public void onSuccess(Object sender, Object responseData) {
                                    // Finds the row again by message_id rather than by position,
                                    // because the list may have been reloaded before the reply
                                    // arrives.
                                    for (int i = 0; i < messages.size(); i++) {
                                        if (messages.get(i).getMessage_id().equals(message.getMessage_id())) {
                                            messages.get(i).setIs_read("1");
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Object sender, Object responseData) {
                                    String errorMsg = null;
                                    if (responseData != null) {
                                        JSONObject jsonObject = (JSONObject) responseData;
                                        errorMsg = jsonObject.optString("message");
                                    }
                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);
                                }
                            });
                        }

                        // Opening the product does not wait for the read request. Rows without a
                        // product id only trigger the read call.
                        if (!StringUtil.isEmpty(message.getMessage().getProduct_id())) {
                            Intent intent = new Intent(mContext, EditProductActivity.class);
                            intent.putExtra("id", message.getMessage().getProduct_id());
                            startActivityForResult(intent, 0);
                        }
                    }
                });
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        /**
         * Caches the row's views once, so that binding does not look them up again.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {
            private ImageView statusIcon;
            private TextView titleText;
            private TextView timeText;
            private ImageView productImage;
            private TextView productNameText;
            private TextView productSpecText;
            private LinearLayout itemLayout;

            public PersonViewHolder(View itemView) {
                super(itemView);

                statusIcon = (ImageView) itemView.findViewById(R.id.tvMessageStatusForMessagePictureProductListItem);
                titleText = (TextView) itemView.findViewById(R.id.tvMessageTitleForMessagePictureProductListItem);
                timeText = (TextView) itemView.findViewById(R.id.tvMessageTimeForMessagePictureProductListItem);
                productImage = (ImageView) itemView.findViewById(R.id.tvProductPictureForMessagePictureProductListItem);
                productNameText = (TextView) itemView.findViewById(R.id.tvProductNameForMessagePictureProductListItem);
                productSpecText = (TextView) itemView.findViewById(R.id.tvProductModelNameForMessagePictureProductListItem);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linearMessageProductList);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Sets result code 1054 for the caller before the default up navigation runs.
            setResult(1054);
        }
        return super.onOptionsItemSelected(item);
    }
}
