/*
 * Shows the shop's refund and return orders in a paged, pull-to-refresh list whose row actions
 * depend on each order's status. Every fetch goes through loadRefunds. mPageIndex decides whether
 * a fetched page replaces the rows in refunds or is appended to them. It is set to 0 by refresh,
 * by re-showing, by a successful action and by returning from the detail screen, and to the held
 * row count by load-more. The adapter reads refunds directly, so each change is followed by
 * refreshAdapter. Agree, refuse and received each confirm first, send the row's refund id taken
 * from the button tag, and share actionCallBack.
 */
package com.alneren.android.pynoo.controllers.workbench.refund;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.models.RefundOrderDetail;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiShopRefundRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作台售后列表：店铺收到的退款、退货单。申请中的单可同意或拒绝，买家已寄回的单可确认收货，点条目看详情。
 */
public class RefundListFragment extends YCBaseFragment {

    private UltimateRecyclerView recyclerView;
    private RefundListAdapter adapter;
    /**
     * Blocking spinner used only for the first load into an empty list; isShowDialog is handed the
     * previous instance each time.
     */
    private MaterialDialog progressDialog;
    /**
     * Rows the adapter reads live, in server order. They are cleared only when a page fetched at
     * offset 0 succeeds, so a failed reload leaves them on screen.
     */
    private List<RefundOrderDetail> refunds = new ArrayList<>();
    /**
     * Item offset of the next request: 0 reloads from the top, load-more uses the rows held.
     */
    public int mPageIndex = 0;

    /**
     * Wires pull-to-refresh and load-more to loadRefunds, then starts the first fetch before the
     * view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_list, container, false);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                loadRefunds();
            }
        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The offset is read when the delayed task runs, not when load-more fires. With 20
                // rows held the request asks from item 20, and each full page extends the list by
                // one page length.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = refunds.size();
                        loadRefunds();
                    }
                }, 500);
            }
        });
        loadRefunds();
        return view;
    }

    /**
     * Re-showing the fragment reloads from the top so changes made elsewhere appear. The old rows
     * stay visible until the response replaces them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPageIndex = 0;
            loadRefunds();
        }
    }

    /**
     * Fetches one page at offset mPageIndex, with Constants.PageSize10 rows per page. On success
     * it merges the page into refunds and updates the empty view and the load-more footer.
     */
    private void loadRefunds() {
        // A refresh with rows already shown relies on the swipe indicator, so the spinner appears
        // only when nothing is shown yet.
        if (mPageIndex == 0 && refunds.size() == 0) {
            progressDialog = SystemUtil.isShowDialog(progressDialog, mContext);
        }
        // Only mPageIndex changes between calls; the other arguments are the same every time.
        ApiShopRefundRequest.getRefundList(mContext, 0, mPageIndex, Constants.PageSize10, "", new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                SystemUtil.dismissDialog(getActivity(), progressDialog);
                recyclerView.setRefreshing(false);
                // Data that is not a JSONArray is parsed as an empty page. A reload from the top
                // then clears the list and shows the empty view.
                JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
                List<RefundOrderDetail> page = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<RefundOrderDetail>>() {
                }.getType());
                // Clearing only here, after a successful first-page response, keeps the old rows
                // visible while a reload is in flight.
                if (mPageIndex == 0) {
                    refunds.clear();
                }
                refunds.addAll(page);
                refreshAdapter();
                if (refunds.size() == 0) {
                    recyclerView.showEmptyView();
                } else {
                    recyclerView.hideEmptyView();
                }
                // A page as long as Constants.PageSize10 may have more behind it, so the load-more
                // footer stays on. A shorter page, including an empty one, turns load-more off.
                if (page.size() >= Constants.PageSize10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
            }

            @Override
            public void onFailure(Object tag, Object data) {
                // A failure keeps the rows and mPageIndex as they were and only reports the server
                // message.
                SystemUtil.dismissDialog(getActivity(), progressDialog);
                recyclerView.setRefreshing(false);
                showFailure(data);
            }
        });
    }

    /**
     * Returns without a dialog once the fragment is detached. The message is the body's "message"
     * field, or null when there is no body.
     */
    private void showFailure(Object data) {
        if (getActivity() == null) return;
        String message = data != null ? ((JSONObject) data).optString("message") : null;
        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
    }

    /**
     * The first call creates and attaches the adapter, which already reads the new rows. Later
     * calls only notify it, because it holds no copy of the list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new RefundListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by agree, refuse and received: a success reloads the list from the top.
     */
    private ICHttpManager.HttpServiceRequestCallBack actionCallBack() {
        // The progress dialog opens when the callback is built, that is, when the confirmed
        // request is sent. Each action owns its dialog and closes it on either outcome.
        final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        return new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                SystemUtil.dismissDialog(getActivity(), dialog);
                // A successful action changes the order's status and which buttons it shows, so
                // the list reloads from the first page.
                mPageIndex = 0;
                loadRefunds();
            }

            @Override
            public void onFailure(Object tag, Object data) {
                SystemUtil.dismissDialog(getActivity(), dialog);
                showFailure(data);
            }
        };
    }

    /**
     * Asks for confirmation, then agrees to the refund whose id binding stored in the clicked
     * button's tag.
     */
    private View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_sure_agree_refund), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    ApiShopRefundRequest.userAgreeRefund(mContext, v.getTag().toString(), actionCallBack());
                }
            });
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Prompts for a refusal reason; the false argument means an empty reason is not
            // accepted. The reason is trimmed before it is sent with the id from the button tag.
            new MaterialDialog.Builder(mContext)
                    .title(R.string.text_refuse_refund)
                    .input(getString(R.string.hint_refuse_refund_reason), "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            ApiShopRefundRequest.userCancelRefund(mContext, v.getTag().toString(), input.toString().trim(), actionCallBack());
                        }
                    })
                    .positiveText(R.string.text_sure)
                    .negativeText(R.string.text_cancel)
                    .show();
        }
    };

    /**
     * Asks for confirmation, then marks the returned goods received for the id stored in the
     * button tag.
     */
    private View.OnClickListener receivedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_sure_received_refund_goods), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    ApiShopRefundRequest.userReceived(mContext, v.getTag().toString(), actionCallBack());
                }
            });
        }
    };

    /**
     * Opens the detail screen for the row id under "refund_id". It is started for a result so that
     * onActivityResult reloads the list on return.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, OrderWorkRefundInfoActivity.class);
            intent.putExtra("refund_id", v.getTag().toString());
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Binds rows straight from refunds. The header methods return fixed values because the list
     * has no section headers.
     */
    private class RefundListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so full width and wrap-content height are set
            // here explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_refund_workbench, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            return refunds.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Positions past the data rows are left unbound.
            if (position >= refunds.size()) return;
            ViewHolder holder = (ViewHolder) viewHolder;
            RefundOrderDetail refund = refunds.get(position);
            // The id goes into the row title and into the tag of every button and of the row,
            // which lets one shared listener instance serve all rows.
            String id = refund.getRefund_id();
            // refund_type "1" is a refund, anything else a return of goods.
            holder.refundIdView.setText(getString(refund.getRefund_type().equals("1") ? R.string.text_refund_number
                    : R.string.text_return_goods_number) + id);
            holder.statusView.setText(refund.getStatus_desc());
            holder.buyerView.setText(refund.getRefund_name());
            // The amount is shown as the server's string with a ¥ prefix, with no number
            // formatting.
            holder.amountView.setText(String.format("¥%s", refund.getRefund_amount()));
            // Only the first refunded item's name and picture are shown. With no items, the name
            // is blanked.
            if (refund.getRefund_item() != null && refund.getRefund_item().size() > 0) {
                RefundOrderDetail.Refund_Item item = refund.getRefund_item().get(0);
                holder.goodsNameView.setText(item.getName());
                ImageLoader.getInstance().displayImage(item.getPic(), holder.goodsPicView);
            } else {
                holder.goodsNameView.setText("");
            }
            // A new application can be agreed or refused; goods the buyer has sent back can be
            // marked received. Other states offer no action.
            boolean ready = "ready".equals(refund.getStatus());
            boolean sent = "sent".equals(refund.getStatus());
            // For example, status "ready" shows agree and refuse, "sent" shows only received, and
            // any other status hides all three buttons.
            holder.agreeButton.setVisibility(ready ? View.VISIBLE : View.GONE);
            holder.cancelButton.setVisibility(ready ? View.VISIBLE : View.GONE);
            holder.receivedButton.setVisibility(sent ? View.VISIBLE : View.GONE);
            holder.agreeButton.setTag(id);
            holder.cancelButton.setTag(id);
            holder.receivedButton.setTag(id);
            holder.agreeButton.setOnClickListener(agreeClickListener);
            holder.cancelButton.setOnClickListener(cancelClickListener);
            holder.receivedButton.setOnClickListener(receivedClickListener);
            holder.itemView.setTag(id);
            holder.itemView.setOnClickListener(detailClickListener);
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
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView refundIdView, statusView, goodsNameView, buyerView, amountView;
            ImageView goodsPicView;
            Button agreeButton, cancelButton, receivedButton;

            ViewHolder(View itemView) {
                super(itemView);
                refundIdView = (TextView) itemView.findViewById(R.id.tvRefundIdForRefundListItem);
                statusView = (TextView) itemView.findViewById(R.id.tvRefundStatusForRefundListItem);
                goodsPicView = (ImageView) itemView.findViewById(R.id.ivGoodsPicForRefundListItem);
                goodsNameView = (TextView) itemView.findViewById(R.id.tvGoodsNameForRefundListItem);
                buyerView = (TextView) itemView.findViewById(R.id.tvBuyerForRefundListItem);
                amountView = (TextView) itemView.findViewById(R.id.tvRefundAmountForRefundListItem);
                agreeButton = (Button) itemView.findViewById(R.id.btAgreeForRefundListItem);
                cancelButton = (Button) itemView.findViewById(R.id.btCancelForRefundListItem);
                receivedButton = (Button) itemView.findViewById(R.id.btReceivedForRefundListItem);
            }
        }
    }

    /**
     * Any result, including a cancelled one, reloads the list from the top.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen may have changed the refund: reload from the top.
        mPageIndex = 0;
        loadRefunds();
    }
}
