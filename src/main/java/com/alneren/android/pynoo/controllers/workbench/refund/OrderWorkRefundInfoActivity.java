/*
 * Shows the details of one refund or goods-return request in the workbench. onCreate inflates the
 * layout, binds its views and click listeners, then loadRefundDetail fetches the record by id. On
 * success it parses the first element of the returned JSON array into refundOrder and fills the
 * views, choosing the title, captions and visible sections by refund type and status. The
 * proof-picture listener and the goods adapter both read the state that callback leaves behind
 * (refundOrder and refundItems), so they only show data after a successful load. A failed load and
 * the home button each set a result code for the caller.
 */
package com.alneren.android.pynoo.controllers.workbench.refund;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.products.PicViewActivity;
import com.alneren.android.pynoo.models.RefundOrderDetail;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiShopRefundRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作台退款，退货详情
 */
public class OrderWorkRefundInfoActivity extends YCBaseFragmentActivity {

    private TextView refundNumberText; // 退款编号
    /**
     * Filled with the status description on load, while the status code itself decides which
     * sections are visible.
     */
    private TextView statusText;
    private TextView buyerSentTimeText; // 买家发货时间
    /**
     * Always set from cancel_info, while seasonLayout is made visible only for status cancel.
     */
    private TextView cancelInfoText;
    private TextView applyTimeText; // 申请时间
    private TextView applyMoneyText;
    private TextView applyReasonText; // 申请原因
    private TextView applyExplainText; // 申请说明
    private TextView buyerNameText; // 买家姓名
    private TextView buyerPhoneText; // 买家电话
    /**
     * The three proof slots show at most the first three proof pictures of the record.
     */
    private ImageView proofPicView1; // 图1
    private ImageView proofPicView2; // 图2
    private ImageView proofPicView3; // 图3
    private ListView goodsListView; // 商品列表
    private LinearLayout seasonLayout; // 退款原因
    private LinearLayout proofLayout; // 退款凭证
    /**
     * Caption before the refund number, switched between refund and return-goods wording by
     * refund_type.
     */
    private TextView refundNumberLabel;
    private LinearLayout buySentGoodsLayout; // 买家发货布局

    //退款单id
    public String id = "";

    //判断是退款和退货订单
    String refundTypeLabel = "";

    // 退单详情商品列表
    List<RefundOrderDetail.Refund_Item> refundItems = new ArrayList<>();
    /**
     * Created on the first successful load and attached to goodsListView; later loads only notify
     * it, because it reads refundItems directly.
     */
    RefundGoodsAdapter goodsAdapter;

    /**
     * Starts as an empty object so picClickListener can read it before any load has finished;
     * replaced by the parsed response on success.
     */
    RefundOrderDetail refundOrder = new RefundOrderDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_work_refund_info);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_order_work_refund_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Finds every detail view and wires the click listeners; it must follow setContentView so
        // the lookups search the inflated layout.
        setTranslucentStatusBar();

        // Runs after the views are bound, because its callback writes straight into them.
        loadRefundDetail();
    }

    /**
     * 初始化界面控件
     */
    private void setTranslucentStatusBar() {
        refundNumberText = (TextView) findViewById(R.id.tvRefundNumberForWorkRefundGoodsInfo);
        statusText = (TextView) findViewById(R.id.tvRefundStatusForWorkRefundGoodsInfo);
        seasonLayout = (LinearLayout) findViewById(R.id.linearSeasonForWorkRefundGoodsInfo);
        cancelInfoText = (TextView) findViewById(R.id.tvRefundReasonForWorkRefundGoodsInfo);
        buySentGoodsLayout = (LinearLayout) findViewById(R.id.linearBuySentGoodsForWorkRefundGoodsInfo);
        refundNumberLabel = (TextView) findViewById(R.id.tvRefundNumberDescForWorkRefundGoodsInfo);
        buyerSentTimeText = (TextView) findViewById(R.id.tvRefundBuyerSentGoodsTimeForWorkRefundGoodsInfo);
        applyTimeText = (TextView) findViewById(R.id.tvRefundApplyTimeForWorkRefundGoodsInfo);
        applyMoneyText = (TextView) findViewById(R.id.tvRefundApplyMoneyForWorkRefundGoodsInfo);
        applyReasonText = (TextView) findViewById(R.id.tvRefundApplyReasonForWorkRefundGoodsInfo);
        applyExplainText = (TextView) findViewById(R.id.tvRefundApplyExplainForWorkRefundGoodsInfo);
        buyerNameText = (TextView) findViewById(R.id.tvBuyerName);
        buyerPhoneText = (TextView) findViewById(R.id.tvRefundBuyPhoneForWorkRefundGoodsInfo);
        proofLayout = (LinearLayout) findViewById(R.id.linearRefundProofForWorkRefundGoodsInfo);
        proofPicView1 = (ImageView) findViewById(R.id.ivRefundShowPic01ForWorkRefundGoodsInfo);
        proofPicView2 = (ImageView) findViewById(R.id.ivRefundShowPic02ForWorkRefundGoodsInfo);
        proofPicView3 = (ImageView) findViewById(R.id.ivRefundShowPic03ForWorkRefundGoodsInfo);
        goodsListView = (ListView) findViewById(R.id.lvRefundGoodsForWorkRefundGoodsInfo);

        goodsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        buyerPhoneText.setOnClickListener(phoneClickListener);
        proofPicView1.setOnClickListener(picClickListener);
        proofPicView2.setOnClickListener(picClickListener);
        proofPicView3.setOnClickListener(picClickListener);

        refundNumberText.setFocusable(true);
        refundNumberText.setFocusableInTouchMode(true);
    }

    @Override
    protected void bindParam(Bundle params) {
        // A null bundle or one without refund_id leaves id at its empty default.
        if (params != null && params.containsKey("refund_id")) {
            id = params.getString("refund_id");
        }
    }

    /**
     * 请求加载退款退货订单详情
     */
    private void loadRefundDetail() {
        // Shown before the request goes out; both callbacks dismiss it as their first step.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiShopRefundRequest.getRefundByID(mContext, id, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object result) {
                if (progressDialog != null) progressDialog.dismiss();

                // The success result is cast to a JSONArray and only its first element is used; if
                // that element is missing or is not an object, optJSONObject gives null and the
                // screen is left unfilled.
                JSONArray tempArray = (JSONArray) result;
                JSONObject temp = tempArray.optJSONObject(0);
                if (temp == null) return;

                refundOrder = ICGson.getInstance().fromJson(temp.toString(), RefundOrderDetail.class);
                if (refundOrder == null) return;

                statusText.setText(refundOrder.getStatus_desc());

                // 区分退款和退货
                if (refundOrder.getRefund_type().equals("1")) {
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.text_refund_detail));
                    refundTypeLabel = "退款";
                    refundNumberLabel.setText(getString(R.string.text_refund_number));
                } else {
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.text_back_goods_detail));
                    refundNumberLabel.setText(getString(R.string.text_return_goods_number));
                    refundTypeLabel = "退货";
                }

                // 根据状态来决定显示界面
                switch (refundOrder.getStatus()) {
                    case "ready":
                        seasonLayout.setVisibility(View.GONE);
                        break;
                    case "agree":
                        seasonLayout.setVisibility(View.GONE);
                        break;
                    case "backagree":
                        seasonLayout.setVisibility(View.GONE);
                        break;
                    case "sent":
                        seasonLayout.setVisibility(View.GONE);
                        buySentGoodsLayout.setVisibility(View.VISIBLE);
                        buyerSentTimeText.setText(SystemUtil.time(refundOrder.getSent_time()));
                        break;
                    case "cancel":
                        seasonLayout.setVisibility(View.VISIBLE);
                        break;
                    case "userrece":
                        seasonLayout.setVisibility(View.GONE);
                        break;
                    case "finish":
                        seasonLayout.setVisibility(View.GONE);
                        break;
                    case "backrece":
                        seasonLayout.setVisibility(View.GONE);
                        break;
                    default:
                        statusText.setText(refundOrder.getStatus_desc());
                        break;
                }

                cancelInfoText.setText(refundOrder.getCancel_info());
                refundNumberText.setText(refundOrder.getRefund_id());
                applyTimeText.setText(SystemUtil.time(refundOrder.getReady_time()));
                applyMoneyText.setText(refundOrder.getRefund_amount());
                applyReasonText.setText(refundOrder.getRefund_info());

                // A null or empty memo shows the text_not_have string instead of a blank field.
                if (refundOrder.getRefund_memo() == null || refundOrder.getRefund_memo().equals("")) {
                    applyExplainText.setText(getString(R.string.text_not_have));
                } else {
                    applyExplainText.setText(refundOrder.getRefund_memo());
                }

                // An empty name is written as "" so the field is cleared rather than left with
                // layout text.
                if (!StringUtil.isEmpty(refundOrder.getRefund_name())) {
                    buyerNameText.setText(refundOrder.getRefund_name());
                } else {
                    buyerNameText.setText("");
                }
                buyerPhoneText.setText(refundOrder.getRefund_mobile());

                // Null hides the whole proof section. A non-null list fills slots by size, so five
                // pictures show the first three. An empty list matches no branch, and the slots
                // keep their layout visibility.
                if (refundOrder.getRefund_pic() == null) {
                    proofLayout.setVisibility(View.GONE);
                    proofPicView1.setVisibility(View.GONE);
                    proofPicView2.setVisibility(View.GONE);
                    proofPicView3.setVisibility(View.GONE);
                } else if (refundOrder.getRefund_pic().size() == 1) {
                    proofPicView1.setVisibility(View.VISIBLE);
                    proofPicView2.setVisibility(View.GONE);
                    proofPicView3.setVisibility(View.GONE);

                    // The grey logo is set as a placeholder before ImageLoader loads the URL in
                    // the background.
                    proofPicView1.setImageResource(R.drawable.logo_gray);
                    ImageLoader.getInstance().displayImage(refundOrder.getRefund_pic().get(0).getPic(), proofPicView1);

                } else if (refundOrder.getRefund_pic().size() == 2) {
                    proofPicView1.setVisibility(View.VISIBLE);
                    proofPicView2.setVisibility(View.VISIBLE);
                    proofPicView3.setVisibility(View.GONE);

                    proofPicView1.setImageResource(R.drawable.logo_gray);
                    proofPicView2.setImageResource(R.drawable.logo_gray);

                    ImageLoader.getInstance().displayImage(refundOrder.getRefund_pic().get(0).getPic(), proofPicView1);
                    ImageLoader.getInstance().displayImage(refundOrder.getRefund_pic().get(1).getPic(), proofPicView2);

                } else if (refundOrder.getRefund_pic().size() >= 3) {
                    proofPicView1.setVisibility(View.VISIBLE);
                    proofPicView2.setVisibility(View.VISIBLE);
                    proofPicView3.setVisibility(View.VISIBLE);

                    proofPicView1.setImageResource(R.drawable.logo_gray);
                    proofPicView2.setImageResource(R.drawable.logo_gray);
                    proofPicView3.setImageResource(R.drawable.logo_gray);

                    ImageLoader.getInstance().displayImage(refundOrder.getRefund_pic().get(0).getPic(), proofPicView1);
                    ImageLoader.getInstance().displayImage(refundOrder.getRefund_pic().get(1).getPic(), proofPicView2);
                    ImageLoader.getInstance().displayImage(refundOrder.getRefund_pic().get(2).getPic(), proofPicView3);
                }

                //商品列表
                refundItems.addAll(refundOrder.getRefund_item());
                if (goodsAdapter == null) {
                    goodsAdapter = new RefundGoodsAdapter();
                    goodsListView.setAdapter(goodsAdapter);
                } else {
                    goodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object headers, Object result) {
                if (progressDialog != null) progressDialog.dismiss();

                // Result code 1 tells the caller the load failed; the screen itself stays open
                // behind the error dialog.
                OrderWorkRefundInfoActivity.this.setResult(1);

                // The error body is read as a JSONObject; a null result passes a null message to
                // the dialog.
                String errorMessage = null;
                if (result != null)
                    errorMessage = ((JSONObject) result).optString("message");
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
            }
        });
    }

    /**
     * 点击电话号码拨打电话
     */
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The number is read back from the text view, so it is whatever the load wrote there;
            // before a successful load it is empty and the click does nothing.
            String phoneNum = buyerPhoneText.getText().toString();
            if (phoneNum.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));

                // Without the CALL_PHONE permission the click returns silently; no permission
                // request is made here.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        }
    };

    /**
     * 买家退款凭证图片
     */
    private View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);

            // Collects every proof picture URL, not just the three shown, so the viewer gets the
            // whole list; a null list sends an empty one.
            final ArrayList<String> urlList = new ArrayList<>();

            if (refundOrder.getRefund_pic() != null) {
                for (int position = 0; position < refundOrder.getRefund_pic().size(); position++) {
                    urlList.add(refundOrder.getRefund_pic().get(position).getPic());
                }
            }

            Intent intent = new Intent(mContext, PicViewActivity.class);
            // The viewer always opens at the first picture, whichever of the three slots was
            // tapped.
            intent.putExtra("position", 0);
            intent.putExtra("pics", urlList);
            intent.putExtra("isProductSource", "true");
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Lists refundItems with the sales-order product row layout. getItem returns null and
     * getItemId returns 0, so row data is reached only through refundItems by position.
     */
    private class RefundGoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return refundItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder productViewHolder;

            // A row is inflated only when the list has none to recycle; in both branches a fresh
            // holder looks up the five child views again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.self_vw_salesorder_detail_productlist_item, null);
                productViewHolder = new ProductViewHolder(convertView);
                convertView.setTag(position);
            } else {
                productViewHolder = new ProductViewHolder(convertView);
            }

            // Each row binds picture, name, spec, price and item count from the item at the same
            // position.
            RefundOrderDetail.Refund_Item item = refundItems.get(position);
            ImageLoader.getInstance().displayImage(item.getPic(), productViewHolder.productPicView);
            productViewHolder.productNameView.setText(item.getName());
            productViewHolder.productModelView.setText(item.getSpec());
            productViewHolder.productPriceView.setText(item.getPrice());
            productViewHolder.orderCountView.setText(item.getItemnum());

            return convertView;
        }

        /**
         * Holds the five child views of one product row, looked up once per getView call.
         */
        class ProductViewHolder {
            private ImageView productPicView;
            private TextView productNameView;
            private TextView productModelView;
            private TextView productPriceView;
            private TextView orderCountView;

            public ProductViewHolder(View convertView) {
                productPicView = (ImageView) convertView.findViewById(R.id.ivProductPicForSalesOrderDetailProductListItem);
                productNameView = (TextView) convertView.findViewById(R.id.tvProductNameForSalesOrderDetailProductListItem);
                productModelView = (TextView) convertView.findViewById(R.id.tvProductModelForSalesOrderDetailProductListItem);
                productPriceView = (TextView) convertView.findViewById(R.id.tvProductPriceForSalesOrderDetailProductListItem);
                orderCountView = (TextView) convertView.findViewById(R.id.tvOrderCountForSalesOrderDetailProductListItem);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            case android.R.id.home:
                // Result code 1054 is set before super handles the item, so the caller sees it
                // when this screen closes.
                OrderWorkRefundInfoActivity.this.setResult(1054);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
