/*
 * Shows a paged, pull-to-refresh list of refund messages of one message type and opens the refund
 * detail screen for a tapped row. Every load goes through loadMessages, either directly from
 * onCreate or through message 0 on the handler after a pull-down or a scroll to the end. The
 * listeners choose the offset first, and the server reply is merged into the shared messages list.
 * That list is the adapter's only data source, so refreshAdapter must run after each change to it.
 * Tapping an unread row marks it read on the server, and result code 1054 is both returned to the
 * caller and handled on return from the detail screen.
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
import com.alneren.android.pynoo.controllers.workbench.refund.OrderWorkRefundInfoActivity;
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
 * Activity that lists refund messages; the list state lives in the fields below and is changed
 * from network callbacks and list listeners.
 */
public class MessageRefundListActivity extends YCBaseFragmentActivity {

    private MaterialDialog progressDialog;
    private UltimateRecyclerView recyclerView;
    PurchaseListAdapter adapter;

    /**
     * Stays empty when the launching bundle has no "type" extra, in which case the request is sent
     * with an empty type.
     */
    private String messageType = "";
    /**
     * Shared by the adapter, the load callbacks and the read-mark callback; the adapter reads it
     * directly, so it must not be replaced, only cleared and refilled.
     */
    private List<MessageContent.Messages> messages = new ArrayList<>();
    /**
     * Start index sent to the server: 0 means reload from the top and replace the list, any other
     * value means append the next page.
     */
    private int offset = 0;
    private Activity activity = this;

    @Override
    protected void bindParam(Bundle extra) {

        // Only overrides the default type when the key is present, so a missing extra keeps "".
        if (extra != null && extra.containsKey("type")) {
            messageType = extra.getString("type");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_refund_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_message_refund_list));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initRecyclerView();
        // First load runs with offset 0 and an empty list, so loadMessages shows the progress
        // dialog.
        loadMessages();
    }

    private void initRecyclerView() {

        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));

        // Pull-to-refresh waits 500 ms, resets offset to 0, then posts message 0 with another 500
        // ms delay, so the reload starts about one second after the pull.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        offset = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });

        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

                // Uses the current count as the next offset; for example, with 20 rows loaded the
                // next request asks for items starting at 20.
                offset = messages.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });

    }

    /**
     * Single entry point for delayed reloads from both listeners; only message code 0 triggers a
     * load.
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

    private void loadMessages() {

        // The blocking dialog appears only on the very first load, not on refresh or load-more,
        // where the list is already visible.
        if (messages.size() == 0 && offset == 0) {
            showProgress();
        }
        APIMessageRequest.getMessageList_V2(mContext, messageType, offset, Constants.PageSize, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object requestId, Object obj) {

                JSONObject jsonObject = (JSONObject) obj;
                String totalCount;
                try {
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    // A missing total_count throws JSONException and falls into the catch below,
                    // which shows whatever is already loaded and stops paging.
                    totalCount = jsonObject.getString("total_count");
                    // With zero matching messages the empty view is shown and paging is turned off
                    // before any parsing.
                    if (Integer.parseInt(totalCount) == 0) {
                        recyclerView.showEmptyView();
                        refreshAdapter();
                        recyclerView.disableLoadmore();
                        return;
                    }
                    // The result is discarded; this call only checks that the messages array
                    // exists, so a reply without it takes the catch branch instead of reaching
                    // Gson.
                    jsonObject.getJSONArray("messages");
                } catch (JSONException e) {

                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    e.printStackTrace();
                    return;
                }

                // The reply is converted back to a string and parsed again into the typed model.
                MessageContent messageContent = ICGson.getInstance().fromJson(jsonObject.toString(), MessageContent.class);

                // A refresh (offset 0) drops the old rows before adding the new page, so rows are
                // not duplicated.
                if (offset == 0) {
                    messages.clear();
                }
                messages.addAll(messageContent.getMessages());

                refreshAdapter();

                // With fewer than 10 rows in total there is nothing more to page, so the load-more
                // footer is removed.
                if (messages.size() >= 10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }

                // Stops paging once every row the server reported is loaded; for example,
                // total_count 25 with 25 rows disables load-more even though the check above
                // turned it on.
                if (messages.size() == Integer.parseInt(totalCount)) {
                    recyclerView.disableLoadmore();
                }

                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object requestId, Object obj) {

                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                String errorMsg = null;
                // The error body may be absent; the dialog is then shown with a null message.
                if (obj != null) {
                    JSONObject jsonObject = (JSONObject) obj;
                    errorMsg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);
            }
        });
    }

    /**
     * Creates and attaches the adapter on the first call only; later calls just redraw from the
     * shared list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new PurchaseListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses one dialog instance across loads instead of building a new one each time.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1054 is the same code this screen sets when Up is pressed; receiving it only redraws the
        // rows and does not reload from the server.
        if (resultCode == 1054) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class PurchaseListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated without a parent, so the root's layout params are lost; the next line sets
            // full width and content height explicitly.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_vw_message_picture_refundlist_item, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            PersonViewHolder holder = new PersonViewHolder(v);
            return holder;
        }

        @Override
        public int getAdapterItemCount() {
            return messages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Positions past the end of the list are left unbound, so only real message rows are
            // cast to PersonViewHolder.
            if (position < messages.size()) {
                PersonViewHolder personViewHolder = ((PersonViewHolder) holder);
                final MessageContent.Messages message = messages.get(position);

                // Only "1" hides the unread marker; every other value shows it.
                if (message.getIs_read().equals("1")) {
                    personViewHolder.statusView.setVisibility(View.GONE);
                } else {
                    personViewHolder.statusView.setVisibility(View.VISIBLE);
                }

                personViewHolder.titleView.setText(message.getTitle());
                personViewHolder.timeView.setText(SystemUtil.time(message.getTime()));
                personViewHolder.buyerView.setText(message.getMessage().getRefund_name());
                personViewHolder.payPriceView.setText(message.getMessage().getRefund_amount());
                personViewHolder.countView.setText(message.getMessage().getItem());

                // Falls back to the "no spec" text when the spec is null or empty.
                if (message.getMessage().getProduct_spec() != null && !message.getMessage().getProduct_spec().equals("")) {
                    personViewHolder.specView.setText(message.getMessage().getProduct_spec());
                } else {
                    personViewHolder.specView.setText(getString(R.string.text_not_spec));
                }

                personViewHolder.nameView.setText(message.getMessage().getProduct_name());
                ImageLoader.getInstance().displayImage(message.getMessage().getProduct_pic(), personViewHolder.pictureView);

                personViewHolder.refundListLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Only rows whose flag is exactly "0" call the server; the detail screen
                        // opens without waiting for this request.
                        if (message.getIs_read().equals("0")) { // 未读状态

                            APIMessageRequest.readMessage(mContext, message.getMessage_id(),
                                    new ICHttpManager.HttpServiceRequestCallBack() {

                                        @Override
                                        public void onSuccess(final Object requestId, Object statusObject) {

                                            // Looks the row up by message_id rather than using the
                                            // bound position, because the list may have been
                                            // refreshed or paged while the request was in flight.
                                            for (int i = 0; i < messages.size(); i++) {

                                                if (messages.get(i).getMessage_id().equals(message.getMessage_id())) {
                                                    messages.get(i).setIs_read("1"); // 设置已读
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Object requestId, Object statusObject) {

                                            String errorMsg = null;
                                            if (statusObject != null) {
                                                JSONObject jsonObject = (JSONObject) statusObject;
                                                errorMsg = jsonObject.optString("message");
                                            }
                                            SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);
                                        }
                                    });
                        }

                        // Rows without a refund id are still marked read but open no detail
                        // screen.
                        if (!StringUtil.isEmpty(message.getMessage().getRefund_id())) {

                            Intent intent = new Intent(mContext, OrderWorkRefundInfoActivity.class);
                            intent.putExtra("refund_id", message.getMessage().getRefund_id());
                            // Started for a result so that a return with code 1054 reaches
                            // onActivityResult and redraws the list.
                            startActivityForResult(intent, 0);
                        }

                    }
                });
            }

        }

        /**
         * The list has no header, so the header hooks return nothing.
         */
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) { }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }


        /**
         * Holds the views of one refund row, looked up once by id when the row is created so
         * binding does not search the layout again.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {

            private ImageView statusView;
            private TextView titleView;
            private TextView timeView;
            private ImageView pictureView;
            private TextView buyerView;
            private TextView payPriceView;
            private TextView specView;
            private TextView nameView;
            private TextView countView;
            private LinearLayout refundListLayout;

            public PersonViewHolder(View view) {

                super(view);
                statusView = (ImageView) view.findViewById(R.id.tvMessageStatusForMessagePictureRefundListItem);
                titleView = (TextView) view.findViewById(R.id.tvMessageTitleForMessagePictureRefundListItem);
                timeView = (TextView) view.findViewById(R.id.tvMessageTimeForMessagePictureRefundListItem);
                pictureView = (ImageView) view.findViewById(R.id.tvProductPictureForMessagePictureRefundListItem);
                buyerView = (TextView) view.findViewById(R.id.tvBuyerForMessagePictureRefundListItem);
                payPriceView = (TextView) view.findViewById(R.id.tvPayPriceForForMessagePictureRefundListItem);
                specView = (TextView) view.findViewById(R.id.tvProductSpecForMessagePictureRefundListItem);
                nameView = (TextView) view.findViewById(R.id.tvProductNameForMessagePictureRefundListItem);
                countView = (TextView) view.findViewById(R.id.tvPayAllCountForMessagePictureRefundListItem);
                refundListLayout = (LinearLayout) view.findViewById(R.id.linearMessageRefundList);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Tells the calling screen, with code 1054, that this list was left through Up; the
            // base class still handles the item afterwards.
            setResult(1054);
        }
        return super.onOptionsItemSelected(item);
    }
}
