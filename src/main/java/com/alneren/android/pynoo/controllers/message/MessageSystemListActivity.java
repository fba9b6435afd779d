/*
 * Shows a paged list of messages of one type in a recycler view that supports pull-to-refresh and
 * load-more, and handles taps on each message. Refresh and load-more only set `offset` and post
 * message 0 to `handler`, which calls `loadMessages`. `loadMessages` asks for a page starting at
 * `offset`, replaces the shared `messages` list when `offset` is 0 or appends to it otherwise, and
 * then turns load-more on or off. Tapping an unread item either opens an agree/refuse dialog for a
 * student link or marks the item read on the server. If the item carries an action string, it is
 * then opened as a URI intent.
 */
package com.alneren.android.pynoo.controllers.message;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.models.message.MessageContent;
import com.alneren.android.pynoo.service.APIMessageRequest;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看消息列表
 */
public class MessageSystemListActivity extends YCBaseFragmentActivity {

    /**
     * Found and configured in `setTranslucentStatusBar`, which `onCreate` runs before the first
     * `loadMessages`; every response callback relies on it being set.
     */
    private UltimateRecyclerView recyclerView;
    /**
     * Backing list that the adapter reads directly, with no copy. A response for offset 0 clears
     * it, any other response appends to it, and `markAsRead` flips flags in place.
     */
    private List<MessageContent.Messages> messages = new ArrayList<>();
    private MaterialDialog progressDialog;
    /**
     * Index of the first message to request. Zero means a fresh load that replaces the list;
     * load-more sets it to the current size, so with 20 items held the next request starts at 20.
     */
    private int offset = 0;
    /**
     * Type filter sent with each list request; it stays empty unless the bundle passed to
     * `bindParam` has a "type" key.
     */
    private String type = "";
    private Activity activity = this;
    /**
     * Created lazily by `refreshAdapter` when the first response arrives, not in `onCreate`.
     */
    SystemListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_system_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_message_system_list));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();
        // First load: the list is empty and `offset` is 0, so the progress dialog is shown.
        loadMessages();
    }

    /**
     * Sets up the recycler view's layout manager, divider, refresh listener and load-more
     * listener; it does not load any data itself.
     */
    private void setTranslucentStatusBar() {
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        // Load-more starts enabled; `loadMessages` turns it off when fewer than 10 items are held
        // or when every message has been loaded.
        recyclerView.enableLoadmore();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));

        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed twice, by 500 ms here and by another 500 ms through
                // `handler`, so it starts about a second after the pull. Resetting `offset` to 0
                // makes the response clear the list.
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
                // The next page starts right after the items already held.
                offset = messages.size();
                handler.sendEmptyMessageDelayed(0, 500);

            }
        });
    }

    /**
     * Field initialiser, so the handler binds to the looper of the thread that builds the
     * activity. Message 0, which both listeners send, is the only one it acts on.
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
     * 加载消息列表
     */
    private void loadMessages() {
        // The dialog shows only on the very first load. A pull-to-refresh also has offset 0, but
        // its list is not empty, so no dialog appears.
        if (messages.size() == 0 && offset == 0) {
            showProgressDialog();
        }
        APIMessageRequest.getMessageList_V2(mContext, type, offset, Constants.PageSize, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object arg0, Object arg1) {
                // 成功处理
                final JSONObject array = (JSONObject) arg1;
                try {
                    // The dialog is dismissed before parsing, so it also closes when the result is
                    // empty.
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    // `total_count` is read as a string and parsed to an int. A count of zero
                    // shows the empty view, still creates or refreshes the adapter, turns off
                    // load-more and stops.
                    final String total_count = array.getString("total_count");
                    if (Integer.parseInt(total_count) == 0) {
                        recyclerView.showEmptyView();
                        refreshAdapter();
                        recyclerView.disableLoadmore();
                        return;
                    }

                    array.getJSONArray("messages");
                    // The whole response object is mapped by Gson onto `MessageContent`, and its
                    // message list is taken from that.
                    final MessageContent messageConut = ICGson.getInstance()
                            .fromJson(array.toString(), MessageContent.class);
                    if (offset == 0) {
                        // 这用于新加载的时候，将原先的数据全部清除。
                        messages.clear();
                    }
                    messages.addAll(messageConut.getMessages());
                    refreshAdapter();
                    // Fewer than 10 items turns load-more off, for example after a first page of
                    // 7. With 10 or more items, the check below still turns it off once the count
                    // equals the total; with a total of 25, pages of 10, 10 and 5 end with
                    // load-more off.
                    if (messages.size() >= 10) {
                        SystemUtil.setLoadMoreView(mContext, recyclerView);
                    } else {
                        recyclerView.disableLoadmore();
                    }
                    // 数据加载完成后，关闭相应的功能
                    if (messages.size() == Integer.parseInt(total_count)) {
                        recyclerView.disableLoadmore();
                    }
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // On a JSON error the adapter is still created or refreshed so the current
                    // list shows, and load-more is turned off so the footer stops asking for more.
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object arg0, Object arg1) {
                // 失败处理
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                // The error text comes from the "message" field of the failure JSON; without a
                // body, null is passed to the dialog.
                String errorMessage = null;
                if (arg1 != null) {
                    errorMessage = ((JSONObject) arg1).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMessage);
            }
        });
    }

    /**
     * The first call builds the adapter and attaches it to the view. Later calls only report a
     * full data change, because the adapter reads `messages` itself.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new SystemListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One dialog instance is reused; only the first call builds it through `SystemUtil`.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Acts only when the action equals exactly "link_student" and `is_read` is "0"; otherwise
     * nothing happens. The click handler uses `contains`, so an action that contains but does not
     * equal "link_student" is neither shown a dialog nor marked read.
     */
    private void showLinkStudentDialog(final MessageContent.Messages item) {
        if (item.getMessage().getAction() != null && item.getMessage().getAction().equals("link_student")
                && item.getIs_read().equals("0")) {
            // The dialog can't be cancelled, so the user must choose. Agree marks the item read
            // and sends 1; refuse sends 2 and leaves the item unread.
            new AlertDialogWrapper.Builder(mContext).setTitle(getString(R.string.text_agree_teacher_title))
                    .setMessage(item.getDesc())
                    .setPositiveButton(getString(R.string.text_agree_relevance), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 同意关联
                            markAsRead(item, messages);
                            sendAgreeRequest(1, dialog);
                        }
                    })
                    .setNegativeButton(getString(R.string.text_refuse_relevance), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 拒绝关联
                            sendAgreeRequest(2, dialog);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }

    /**
     * `action` is 1 to agree and 2 to refuse, and it also chooses which toast is shown. On
     * success, the dialog is dismissed and the list is reloaded from the start.
     */
    private void sendAgreeRequest(final int action, final DialogInterface dialog) {
        ApiUserCenter.agreeLinkTeacher(mContext, action, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object arg0, Object arg1) {
                if (action == 1) {
                    SystemUtil.showToast(mContext, getString(R.string.text_student_agree));
                } else {
                    SystemUtil.showToast(mContext, getString(R.string.text_student_disagree));
                }
                dialog.dismiss();
                // Resetting `offset` makes `loadMessages` clear and refill the list, so it shows
                // the server's state after the link choice.
                offset = 0;
                loadMessages();
            }

            @Override
            public void onFailure(Object arg0, Object arg1) {
                // 失败处理
                dialog.dismiss();
                String errorMessage = null;
                if (arg1 != null) {
                    errorMessage = ((JSONObject) arg1).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMessage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // This result code is set for the caller before the base class handles the home
                // press.
                setResult(1054);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the activity's `messages` list directly and has no header row.
     */
    private class SystemListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so it is given full-width, wrap-content layout
            // params here.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_vw_message_systemlist_item, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PersonViewHolder pvh = new PersonViewHolder(v);

            return pvh;
        }

        @Override
        public int getAdapterItemCount() {
            return messages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // No header is used, so none is created.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions past the end of the list, such as a footer, are skipped.
            if (position < messages.size()) {
                PersonViewHolder vh = (PersonViewHolder) holder;

                final MessageContent.Messages item = messages.get(position);

                // Only "1" hides the unread marker; any other value shows it.
                if (item.getIs_read().equals("1")) {
                    vh.statusIcon.setVisibility(View.GONE);
                } else {
                    vh.statusIcon.setVisibility(View.VISIBLE);
                }
                vh.titleView.setText(item.getTitle());
                vh.timeView.setText(SystemUtil.time(item.getTime()));
                vh.contentView.setText(item.getMessage().getContext());
                // The position is captured at bind time, and `messages` is read again when the tap
                // happens. An unread item goes to the link dialog or to `markAsRead`. Then any
                // non-empty action has its single quotes stripped, is parsed as a URI and is
                // launched; if no activity matches, the exception is caught and only printed.
                vh.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageContent.Messages msg = messages.get(position);
                        MessageContent.Messages.Message message = item.getMessage();
                        if (msg.getIs_read().equals("0")) {
                            if (message.getAction() != null && message.getAction().contains("link_student")) {
                                // 关联学生请求
                                showLinkStudentDialog(msg);
                            } else {
                                markAsRead(msg, messages);
                            }
                        }
                        if (!StringUtil.isEmpty(msg.action)) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(msg.action.replace("'","")));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public long generateHeaderId(int position) {
            // Every position returns the same header id, 0.
            return 0;
        }

        /**
         * Looks up the row's views once per holder so that binding only sets their values.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {

            private ImageView statusIcon;
            private TextView titleView;
            private TextView timeView;
            private TextView contentView;
            private LinearLayout linearLayout;

            public PersonViewHolder(View v) {
                super(v);
                statusIcon = (ImageView) v.findViewById(R.id.tvMessageStatusForMessagePictureSystemListItem);
                titleView = (TextView) v.findViewById(R.id.tvMessageTitleForMessageSystemListItem);
                timeView = (TextView) v.findViewById(R.id.tvMessageTimeForMessageSystemListItem);
                contentView = (TextView) v.findViewById(R.id.tvProductNameForMessageSystemListItem);
                linearLayout = (LinearLayout) v.findViewById(R.id.linearMessageSystemList);
            }
        }
    }

    @Override
    protected void bindParam(Bundle bundle) {
        // `type` changes only when the bundle actually contains the key; otherwise it keeps its
        // empty default.
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getString("type");
        }
    }

    /**
     * Marks the message read on the server. Only after a successful response is the first list
     * entry with the same `message_id` set to "1"; on failure, an error dialog is shown and the
     * item stays unread.
     */
    private void markAsRead(final MessageContent.Messages item, final List<MessageContent.Messages> list) {
        APIMessageRequest.readMessage(mContext, item.getMessage_id(), new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object arg0, Object arg1) {
                // 成功处理
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMessage_id().equals(item.getMessage_id())) {
                        list.get(i).setIs_read("1");
                        // The adapter exists here, because items can only be tapped after
                        // `refreshAdapter` has created it.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }

            @Override
            public void onFailure(Object arg0, Object arg1) {
                // 失败处理
                String errorMessage = null;
                if (arg1 != null) {
                    errorMessage = ((JSONObject) arg1).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMessage);
            }
        });

    }

}
