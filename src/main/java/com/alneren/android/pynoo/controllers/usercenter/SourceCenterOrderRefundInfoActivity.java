/*
 * Shows one refund or return record, fetched from the server by its id, on a screen of labels, up
 * to three pictures and a list of returned goods. The id arrives through bindParam. onCreate binds
 * the views and starts the request, and the success callback fills every view from a single
 * RefundOrderDetail. The adapter reads the shared refundItems list, which the callback fills
 * before it creates the adapter or asks it to refresh.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.alneren.android.pynoo.models.RefundOrderDetail;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiRefund;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on mContext and the bindParam hook from YCBaseFragmentActivity.
 */
public class SourceCenterOrderRefundInfoActivity extends YCBaseFragmentActivity {

    /**
     * Sent as-is to ApiRefund.getRefundInfoByID; it keeps its initial value when the bundle has no
     * refund_id key.
     */
    private String refundId = "";

    /*
     *  ==============
     *   （1）基本信息
     *  ==============
     */
    /*
        退款状态
     */
    private TextView statusText;

    /**
     * 退货原因
     */
    private TextView refundInfoText;
    /**
     * 退货说明
     */
    private TextView memoText;
    /**
     * 退款金额
     */
    private TextView totalPriceText;

    /**
     * Holds the three picture views and is hidden as a whole when the record has no pictures.
     */
    private LinearLayout picLayout;

    /**
     * 退货商品
     */
    List<RefundOrderDetail.Refund_Item> refundItems = new ArrayList<RefundOrderDetail.Refund_Item>();
    /**
     * Rows come from refundItems, which stays empty until a successful response is appended to it.
     */
    private ListView goodsList;
    /**
     * Stays null until the first successful response, so the list shows nothing before then.
     */
    RefundGoodsAdapter adapter;

    /**
     * Replaced by the parsed response. The starting instance only keeps the field from being null
     * before that.
     */
    RefundOrderDetail refundOrderDetail = new RefundOrderDetail();
    /**
     * Fixed slots for the first three refund pictures, filled in order.
     */
    private ImageView picView1,picView2,picView3;

    /**
     * Caption views beside each value. They keep the layout's text unless refund_type is "2".
     */
    private TextView statusDescText;
    private TextView reasonDescText;
    private TextView explainDescText;
    private TextView priceDescText;

    /**
     * Views must be looked up before loadRefundInfo runs, because its callbacks write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_center_order_refund_info);

        // The title set here is temporary; the success callback replaces it once it knows whether
        // goods were returned.
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(getString(R.string.title_activity_source_center_order_refund_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // 控件初始化
        initViews();
        // Starts the request straight away; there is no reload or retry path in this class.
        loadRefundInfo();
    }

    /**
     * Only looks up views and sets no content; every value is filled later by the response
     * callback.
     */
    private void initViews() {
        statusText = (TextView) findViewById(R.id.tvShowRefundStateForRefundGoodsInfo);
        refundInfoText = (TextView) findViewById(R.id.tvRefundSeasonForRefundGoodsInfo);
        memoText = (TextView) findViewById(R.id.tvRefundExplainForRefundGoodsInfo);
        totalPriceText = (TextView) findViewById(R.id.tvRefundAllPriceForRefundGoodsInfo);

        picLayout = (LinearLayout) findViewById(R.id.linearRefundPicForRefundGoodsInf);
        picView1 = (ImageView) findViewById(R.id.tvRefundShowPic01ForRefundGoodsInfo);
        picView2 = (ImageView) findViewById(R.id.tvRefundShowPic02ForRefundGoodsInfo);
        picView3 = (ImageView) findViewById(R.id.tvRefundShowPic03ForRefundGoodsInfo);

        /*
            退货商品
         */
        goodsList = (ListView) findViewById(R.id.lvRefundGoodsForRefundGoodsInfo);

        statusDescText = (TextView) findViewById(R.id.tvShowRefundStateDescForRefundGoodsInfo);
        reasonDescText = (TextView) findViewById(R.id.tvRefundSeasonDescForRefundGoodsInfo);
        explainDescText = (TextView) findViewById(R.id.tvRefundExplainDescForRefundGoodsInfo);
        priceDescText = (TextView) findViewById(R.id.tvRefundAllPriceDescForRefundGoodsInfo);


        // Turns off the over-scroll glow and bounce effect on the goods list.
        goodsList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    /**
     * Reads the id under the key "refund_id"; a null bundle or missing key leaves refundId
     * unchanged.
     */
    @Override
    protected void bindParam(Bundle argument) {
        if (argument != null && argument.containsKey("refund_id")) {
            refundId = argument.getString("refund_id");
        }
    }

    /**
     * Shows a progress dialog, requests the record and hands the result to one of two callbacks,
     * each of which dismisses the dialog first.
     */
    @SuppressWarnings("unchecked")
    private void loadRefundInfo() {

        // Kept final so both anonymous callbacks can close it.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiRefund.getRefundInfoByID(mContext, refundId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object responseBody) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The success body is used as a JSON array whose first element is the record;
                // optJSONObject returns null when that element is absent or is not an object.
                JSONArray array = (JSONArray) responseBody;
                JSONObject data = array.optJSONObject(0);

                // With no record, the screen keeps its empty views and the temporary title.
                if(null == data) {
                    return;
                }

                // Rebuilds the JSON text and parses it with Gson; a null result also ends the
                // callback.
                refundOrderDetail = ICGson.getInstance().fromJson(data.toString(), RefundOrderDetail.class);
                if(null == refundOrderDetail) {
                    return;
                }
                // The title depends on whether goods came back. An empty or missing item list
                // gives "refund details", and one or more items give "return details".
                List<RefundOrderDetail.Refund_Item> list = refundOrderDetail.getRefund_item();
                if (list == null || list.size() <= 0) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle("退款详情");
                    }
                } else {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle("退货详情");
                    }
                }
                // 判断类型显示标题
                if (refundOrderDetail.getRefund_type().equals("2")) {
                    // Type "2" swaps all four captions for the return-goods wording; any other
                    // type keeps the captions from the layout.
                    statusDescText.setText(getString(R.string.text_return_goods_status));
                    reasonDescText.setText(getString(R.string.text_return_goods_reason));
                    explainDescText.setText(getString(R.string.text_return_goods_explain));
                    priceDescText.setText(getString(R.string.text_return_goods_money));
                }

                // Copies the four text values straight from the record with no formatting.
                statusText.setText(refundOrderDetail.getStatus_desc());
                refundInfoText.setText(refundOrderDetail.getRefund_info());
                memoText.setText(refundOrderDetail.getMemo());
                totalPriceText.setText(refundOrderDetail.getTotal_price());

                /*
                        图片展示
                     */
                if (refundOrderDetail.getRefund_pic().size() == 0) {
                    //需要隐藏
                    picLayout.setVisibility(View.GONE);
                    // With zero pictures both the container and each slot are hidden.
                    picView1.setVisibility(View.GONE);
                    picView2.setVisibility(View.GONE);
                    picView3.setVisibility(View.GONE);
                } else if (refundOrderDetail.getRefund_pic().size() == 1) {
                    //显示一张图片
                    picLayout.setVisibility(View.VISIBLE);
                    // Each branch shows as many slots as there are pictures. For example, two
                    // pictures show slots 1 and 2, hide slot 3, and load URL 0 and URL 1 into
                    // them.
                    picView1.setVisibility(View.VISIBLE);
                    picView2.setVisibility(View.GONE);
                    picView3.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(refundOrderDetail.getRefund_pic().get(0).getPic(), picView1);
                } else if (refundOrderDetail.getRefund_pic().size() == 2) {
                    //显示两张图片
                    picLayout.setVisibility(View.VISIBLE);
                    picView1.setVisibility(View.VISIBLE);
                    picView2.setVisibility(View.VISIBLE);
                    picView3.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(refundOrderDetail.getRefund_pic().get(0).getPic(), picView1);
                    ImageLoader.getInstance().displayImage(refundOrderDetail.getRefund_pic().get(1).getPic(), picView2);
                } else if (refundOrderDetail.getRefund_pic().size() == 3) {
                    //显示三张图片
                    picLayout.setVisibility(View.VISIBLE);
                    picView1.setVisibility(View.VISIBLE);
                    picView2.setVisibility(View.VISIBLE);
                    picView3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(refundOrderDetail.getRefund_pic().get(0).getPic(), picView1);
                    ImageLoader.getInstance().displayImage(refundOrderDetail.getRefund_pic().get(1).getPic(), picView2);
                    ImageLoader.getInstance().displayImage(refundOrderDetail.getRefund_pic().get(2).getPic(), picView3);
                }

                // Appends rather than replaces, so the list holds whatever earlier responses
                // already added.
                if (list != null) {
                    refundItems.addAll(list);
                }
                // The first success attaches a new adapter; if one already exists, it is told the
                // data changed.
                if (adapter == null) {
                    adapter = new RefundGoodsAdapter();
                    goodsList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }

            // Also dismisses the dialog, then reports the failure to the caller and the user.
            @Override
            public void onFailure(Object statusCode, Object responseBody) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Sets result code 1 for whichever activity started this one.
                setResult(1);

                String message = null;
                if (responseBody != null) {
                    // The failure body is read as a JSON object; optString gives an empty string
                    // when "message" is absent, and message stays null when there is no body.
                    message = ((JSONObject) responseBody).optString("message");
                }

                // Shows the server's message under a generic failure title.
                SystemUtil.showMtrlDialog(mContext,getString(R.string.error_get_message_failed), message);
            }
        });
    }


    /*------------------------------ Adapters / Classes --------------------------------------*/
    private class RefundGoodsAdapter extends BaseAdapter{

        /**
         * Row count follows refundItems directly, so notifyDataSetChanged is enough after the list
         * grows.
         */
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

        /**
         * Inflates the row layout once per recycled view and then looks up its child views to fill
         * them from the item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.self_ac_sourcingcenter_refund_goods_item,null);
                holder = new ViewHolder(convertView);
                // Stores the position as the tag; the holder is not kept on the view, so each call
                // builds a new one.
                convertView.setTag(position);
            }else{
                holder = new ViewHolder(convertView);
            }

            // Position runs from 0 to getCount() minus 1, as the ListView supplies it.
            RefundOrderDetail.Refund_Item item =refundItems.get(position);



            ImageLoader.getInstance().displayImage(item.getPic(),holder.picView);
            holder.nameView.setText(item.getName());

            // A null spec shows the "no spec" resource text instead.
            if(item.getSpec() != null){
                holder.specView.setText(item.getSpec());
            }else{
                holder.specView.setText(getString(R.string.text_not_spec));
            }

            // Prefixes the price with the yuan sign, e.g. price "12.50" shows as "￥12.50".
            holder.priceView.setText("￥"+item.getPrice());
            // Puts the text_ride resource before the quantity, e.g. quantity 3 shows that text
            // followed by 3.
            holder.countView.setText(getString(R.string.text_ride)+item.getNums());

            return convertView;
        }

        /**
         * Holds the five child views of one goods row, found by id in the view passed in.
         */
        public class ViewHolder{
            private ImageView picView;
            private TextView nameView;
            private TextView specView;
            private TextView priceView;
            private TextView countView;
            public ViewHolder(View cacheView){

                picView = (ImageView) cacheView.findViewById(R.id.ivRefundGoodsPicForRefundGoodsInfo);
                nameView = (TextView) cacheView.findViewById(R.id.tvRefundNameForRefundGoodsInfo);
                specView = (TextView) cacheView.findViewById(R.id.tvGoodsSnForRefundGoodsInfo);
                priceView = (TextView) cacheView.findViewById(R.id.tvProductPriceForRefundGoodsInfo);
                countView = (TextView) cacheView.findViewById(R.id.tvProductCountForRefundGoodsInfo);

            }
        }
    }

}
