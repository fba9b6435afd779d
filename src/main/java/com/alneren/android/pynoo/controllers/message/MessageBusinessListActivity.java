/*
 * Shows a paged list of business messages from the server, each row showing product, customer,
 * price and read state. onCreate sets up the list and loads the first page. Pull-to-refresh sets
 * pageOffset to zero and load-more sets it to the current message count; both then reach
 * loadMessages through the handler's message 0. The response callback replaces or extends the
 * shared messages list, which the adapter reads directly, and decides whether load-more stays on.
 * Tapping a row marks an unread message read on the server and opens the order detail when an
 * order id exists; leaving through back or the up button sets result 1054.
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
import android.widget.FrameLayout;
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
import com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity;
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

public class MessageBusinessListActivity extends YCBaseFragmentActivity
{


    private UltimateRecyclerView recyclerView;
    OrderListAdapter adapter;
    private MaterialDialog progressDialog;
    /**
     * Offset of the next page request; 0 means the first page, and the response for it replaces
     * the list instead of appending.
     */
    private int pageOffset = 0;
    /**
     * The one backing list: filled by loadMessages, changed by the read callback, and read by the
     * adapter for both count and binding.
     */
    private List<MessageContent.Messages> messages = new ArrayList<>();
    /**
     * Stays empty unless bindParam finds a "type" key; passed as-is as the type argument of
     * getMessageList_V2.
     */
    private String messageType = "";
    /**
     * Checked before dismissing the progress dialog in the success callback.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_business_list);
        if (getSupportActionBar() != null) //设置 ActionBar
        {
            getSupportActionBar().setTitle(getString(R.string.text_business_message));
            // 设置标题是否可以点击，
            // true的话，呈现<的形式，并可回退
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        setTranslucentStatusBar();
        loadMessages();
    }

    /**
     * Message 0 starts a load with whatever pageOffset was set just before it was sent. Both
     * refresh and load-more post it here. Created as a field with the no-argument constructor, so
     * it runs on the thread that builds the activity.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == 0)
            {
                loadMessages();
            }

        }
    };

    /**
     * Configures the list with a vertical linear layout, dividers and load-more enabled. The
     * refresh and load-more listeners only set pageOffset and post message 0; loadMessages does
     * the actual request.
     */
    private void setTranslucentStatusBar()
    {
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // This 500 ms delay plus the handler's 500 ms delay means a pull reloads the first
                // page about one second later.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pageOffset = 0;

                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener()
        {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition)
            {
                // The next page starts right after the loaded rows, so with 20 messages loaded the
                // request uses offset 20.
                pageOffset = messages.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it. Later calls only notify, because the
     * adapter reads messages live instead of holding a copy.
     */
    private void refreshAdapter()
    {
        if (adapter == null)
        {
            adapter = new OrderListAdapter();
            recyclerView.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps one dialog for the whole activity: the first call gets it from
     * SystemUtil.showMtrlProgress, and later calls show the stored one again.
     */
    private void showProgress() {

        if (progressDialog == null)
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        else progressDialog.show();
    }


    private void loadMessages()
    {
        // The offset is captured when the request is made, so the callback chooses clear or append
        // for the page actually requested, even if pageOffset changes before the reply.
        final int offset = pageOffset;
        // The blocking progress dialog appears only for a first load into an empty list, not for
        // refresh or load-more.
        if (messages.size() == 0 && pageOffset == 0) showProgress();
        APIMessageRequest.getMessageList_V2(mContext, messageType, offset, Constants.PageSize,
                new ICHttpManager.HttpServiceRequestCallBack()
                {
                    @Override
                    public void onSuccess(Object obj1, Object obj2)
                    {
                        JSONObject jsonObject = (JSONObject) obj2;
                        String count;
                        try {
                            // total_count is read as a string and parsed with Integer.parseInt
                            // below. If the key is missing, a JSONException sends control to the
                            // catch branch.
                            count=jsonObject.getString("total_count");

                            if (progressDialog != null && progressDialog.isShowing() && activity !=null)
                                progressDialog.dismiss();

                            // With zero results the empty view is shown and load-more is turned
                            // off, and Gson parsing is skipped. The adapter is still refreshed so
                            // it reflects whatever messages currently holds.
                            if (Integer.parseInt(count) == 0){
                                recyclerView.showEmptyView();
                                refreshAdapter();
                                recyclerView.disableLoadmore();
                                return;
                            }
                            // The result is discarded. The call only checks that a "messages"
                            // array exists, throwing into the catch branch before Gson is reached
                            // if it does not.
                            jsonObject.getJSONArray("messages");
                        } catch (JSONException e)
                        {
                            // On a malformed response the list keeps its current rows and
                            // load-more is turned off, so no further pages are requested.
                            refreshAdapter();
                            recyclerView.disableLoadmore();
                            e.printStackTrace();
                            return;
                        }
                        recyclerView.hideEmptyView();

                        // The whole response object is converted back to text and mapped onto
                        // MessageContent by Gson.
                        MessageContent messageContent = ICGson.getInstance().fromJson(jsonObject.toString(), MessageContent.class);
                        // A first-page response replaces the list; any other offset appends to it.
                        if (offset == 0) messages.clear();

                        messages.addAll(messageContent.getMessages());
                        refreshAdapter();

                        // The load-more view appears only when at least 10 rows are loaded. For
                        // example, 7 rows turns load-more off.
                        if (messages.size() >= 10)
                        {
                            SystemUtil.setLoadMoreView(mContext, recyclerView);
                        } else recyclerView.disableLoadmore();

                        // Once the list holds total_count rows, for example 30 of 30, load-more
                        // stops even if the check above turned it on.
                        if (messages.size() == Integer.parseInt(count)) recyclerView.disableLoadmore();

                        if (progressDialog != null && progressDialog.isShowing()&& activity !=null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Object obj1, Object obj2)
                    {
                        // The server's "message" text is shown as the error body, or null when no
                        // response object was passed.
                        progressDialog.dismiss();
                        String errorMsg = (obj2 != null ? ((JSONObject) obj2).optString("message") : null);
                        SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1040 only rebinds the rows already loaded; no new request is made.
        if (resultCode == 1040)
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void bindParam(Bundle savedInstanceState)
    {
        // messageType is replaced only when the bundle carries a "type" key; otherwise it stays
        // empty.
        if (savedInstanceState != null && savedInstanceState.containsKey("type"))
            messageType = savedInstanceState.getString("type");
    }

    @Override
    public void onBackPressed() {
        // Sets result code 1054 before the default back handling finishes the activity.
        setResult(1054);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate sets the same 1054 result as the back key, then the
        // base class handles the item.
        if (item.getItemId() == android.R.id.home) {

            setResult(1054);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds rows from the activity's messages list. There is no header: onCreateHeaderViewHolder
     * returns null and generateHeaderId returns 0.
     */
    private class OrderListAdapter extends UltimateViewAdapter
    {
        /**
         * Caches the row's child views, which are looked up once when the row is inflated.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView statusIcon;
            private TextView    titleText;
            private TextView    timeText;
            private ImageView productImage;
            private TextView    productNameText;
            private TextView    customerNameText;
            private TextView    productSpecText;
            private TextView    payPriceText;
            private TextView    payCountText;

            private LinearLayout itemLayout;

            public PersonViewHolder(View itemView)
            {
                super(itemView);
                statusIcon = (ImageView) itemView.findViewById(R.id.tvMessageStatusForMessagePictureBusinessListItem);
                titleText = (TextView) itemView.findViewById(R.id.tvMessageTitleForMessagePictureBusinessListItem);
                timeText = (TextView) itemView.findViewById(R.id.tvMessageTimeForMessagePictureBusinessListItem);
                productImage = (ImageView) itemView    .findViewById(R.id.ivProductPictureForMessagePictureBusinessListItem);
                productNameText = (TextView) itemView.findViewById(R.id.tvProductNameForMessagePictureBusinessListItemListItem);
                customerNameText = (TextView) itemView.findViewById(R.id.tvCustomerNameForMessagePictureBusinessListItem);
                productSpecText = (TextView) itemView.findViewById(R.id.tvProductSpecForMessagePictureBusinessListItem);
                payPriceText = (TextView) itemView.findViewById(R.id.tvPayPriceForMessagePictureBusinessListItem);
                payCountText = (TextView) itemView.findViewById(R.id.tvPayAllCountForMessagePictureBusinessListItem);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linearMessageBusinessList);
            }
        }

        /**
         * Returns the library's plain holder, not PersonViewHolder, so onBindViewHolder's cast
         * applies only to holders made by onCreateViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view)
        {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent)
        {
            // Inflated without a parent, so layout params are set explicitly to full width and
            // wrapped height.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_vw_message_picture_businesslist_item, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder vh = new PersonViewHolder(v);
            return vh;
        }

        @Override
        public int getAdapterItemCount()
        {
            // Counts straight from the shared list, which is why notifyDataSetChanged alone is
            // enough after messages changes.
            return messages.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Positions past the end of messages are left unbound.
            if (position < messages.size())
            {
                PersonViewHolder personViewHolder = (PersonViewHolder) holder;
                final MessageContent.Messages message = messages.get(position);

                // is_read equal to "1" hides the unread marker; any other value shows it.
                if (message.getIs_read().equals("1")) {

                    personViewHolder.statusIcon.setVisibility(View.GONE);
                }else {

                    personViewHolder.statusIcon.setVisibility(View.VISIBLE);
                }

                personViewHolder.titleText.setText(message.getTitle());
                personViewHolder.timeText.setText(SystemUtil.time(message.getTime()));
                personViewHolder.productNameText.setText(message.getMessage().getProduct_name());

                // A null or empty spec falls back to the text_not_spec string.
                if (message.getMessage().getProduct_spec() !=null && !message.getMessage().getProduct_spec().equals("")){

                    personViewHolder.productSpecText.setText(message.getMessage().getProduct_spec());
                }else {
                    personViewHolder.productSpecText.setText(getString(R.string.text_not_spec));
                }


                personViewHolder.customerNameText.setText(message.getMessage().getShip_name());
                personViewHolder.payPriceText.setText(message.getMessage().getAmount());
                personViewHolder.payCountText.setText(message.getMessage().getItem());
                ImageLoader.getInstance().displayImage(message.getMessage().getProduct_pic(), personViewHolder.productImage);
                personViewHolder.itemLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            // Only is_read equal to "0" triggers the server read call. The row's
                            // own object is updated later, in onSuccess.
                            if (message.getIs_read().equals("0")) {

                                APIMessageRequest.readMessage(mContext, message.getMessage_id(), new ICHttpManager.HttpServiceRequestCallBack()

                                {
                                    @Override
                                    public void onSuccess(Object obj1, Object obj2)
                                    {

                                        // Searches by message_id rather than by the tapped
                                        // position, because the list can be reloaded between the
                                        // tap and the reply.
                                        for (int i = 0; i < messages.size(); i++) {

                                            if (messages.get(i).getMessage_id().equals(message.getMessage_id())){

                                                messages.get(i).setIs_read("1");
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }


                                    }

                                    @Override
                                    public void onFailure(Object obj1, Object obj2)
                                    {

                                        String errorMsg = (obj2 != null ? ((JSONObject) obj2).optString("message") : null);
                                        SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);

                                    }
                                });
                            }

                            // Rebinds right away, but the unread marker disappears only after the
                            // read request succeeds and sets is_read to "1".
                            adapter.notifyDataSetChanged();

                            // Opens the order detail, passing the order id under "id", only when
                            // order_id is non-empty. An unread message is still marked read when
                            // it has no order.
                            if (!StringUtil.isEmpty(message.getMessage().getOrder_id())){
                                Intent intent = new Intent(mContext,OrderListDetailActivity.class);
                                intent.putExtra("id", message.getMessage().getOrder_id());
                                startActivity(intent);
                            }
                        }
                    });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
        {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {

        }

        @Override
        public long generateHeaderId(int position)
        {
            return 0;
        }

    }

}
