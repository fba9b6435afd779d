/*
 * Shows the details of one purchase order. onCreate looks up the views, then requests the order by
 * orderId. The success callback fills the customer, money, logistics, time and goods views from
 * the first JSON object of the reply. The parsed purchaseInfo and the orderItems list are shared
 * state, read later by the options menu, the click listeners and the goods adapter. Taps on the
 * phone number, the logistics rows or the QQ icon start a call, open the logistics detail screen
 * or open a QQ conversation.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.tencent.tauth.Tencent;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.orders.SelectLogisticsDetailActivity;
import com.alneren.android.pynoo.models.PurchaseInfo;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiPurchase;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseDetailActivity extends YCBaseFragmentActivity {

    private TextView customerName;
    private TextView customerPhone;
    private TextView customerAddress;
    private TextView customerMemo;
    private TextView orderCode;
    private TextView orderAppendTime;
    private TextView orderPayTime;

    private ListView goodsList;
    private TextView logisticsCompany;
    private TextView logisticsNumber;

    private LinearLayout logisticsLayout;
    private LinearLayout logisticsLayout1;
    private LinearLayout logisticsLayout2;
    private LinearLayout moneyLayout;
    private ImageView qqImage;


    /**
     * Null until the request succeeds. onPrepareOptionsMenu relies on that to keep the menu empty
     * before the data arrives.
     */
    private PurchaseInfo purchaseInfo;
    PurchaseGoodsAdapter goodsAdapter;

    /**
     * Empty unless bindParam receives an order_id. It is sent unchanged as the lookup key for the
     * request.
     */
    private String orderId = "";
    /**
     * Backing list of the goods adapter. The success callback fills it with addAll, so each load
     * appends to it rather than replacing it.
     */
    List<PurchaseInfo.Order_Item> orderItems = new ArrayList<PurchaseInfo.Order_Item>();

    protected String[] strItem;
    protected String[] strCopyItem;

    /**
     * Static, so the single instance created lazily by the QQ click handlers is shared by every
     * instance of this activity.
     */
    public static Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_purchase_detail));
        }
        // The label arrays come from string resources, which need the activity's Resources. That
        // is why they are built here rather than at field initialisation.
        strItem = new String[]{getResources().getString(R.string.text_select_express), getResources().getString(R.string.text_copy_message)};
        strCopyItem = new String[]{getResources().getString(R.string.text_logistics_company_and_logistics_number), getResources().getString(R.string.text_copy_logistics_company),
                getResources().getString(R.string.text_copy_logistics_number)};
        // The views must be looked up before the request starts, because the callback writes
        // straight into these fields.
        setTranslucentStatusBar();
        loadPurchaseDetail();
    }

    // Looks up the views of the layout
    private void setTranslucentStatusBar() {

        customerName = (TextView) findViewById(R.id.tvCustomerNameForPurchaseOrderDetail);
        customerPhone = (TextView) findViewById(R.id.tvCustomerPhoneForPurchaseOrderDetail);
        customerAddress = (TextView) findViewById(R.id.tvCustomerAddressForPurchaseOrderDetail);
        customerMemo = (TextView) findViewById(R.id.tvCustomerMemoForPurchaseOrderDetail);
        orderCode = (TextView) findViewById(R.id.tvOrderCodeForPurchaseOrderDetail);
        orderAppendTime = (TextView) findViewById(R.id.tvOrderAppendTimeForPurchaseOrderDetail);
        orderPayTime = (TextView) findViewById(R.id.tvOrderPayTimeForPurchaseOrderDetail);
        logisticsCompany = (TextView) findViewById(R.id.tvLogisticsCompanyForPurchaseOrderDetail);
        logisticsNumber = (TextView) findViewById(R.id.tvLogisticsNumberForPurchaseOrderDetail);
        logisticsLayout1 = (LinearLayout) findViewById(R.id.llSelectLogisticsForPurchaseOrderDetail1);
        logisticsLayout2 = (LinearLayout) findViewById(R.id.llSelectLogisticsForPurchaseOrderDetail2);
        logisticsLayout = (LinearLayout) findViewById(R.id.llSelectLogisticsForPurchaseOrderDetail);
        moneyLayout = (LinearLayout) findViewById(R.id.llMoney);
        goodsList = (ListView) findViewById(R.id.lvGoodsForPurchaseOrderDetail);
        qqImage = (ImageView) findViewById(R.id.ivQQForPurchaseDetail);
    }
    private void loadPurchaseDetail() {
        // Both callbacks dismiss this dialog first, so it closes whether the request succeeds or
        // fails.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiPurchase.getPurchaseByID(mContext, orderId, new ICHttpManager.HttpServiceRequestCallBack() {
            public void onSuccess(Object successData, Object responseData) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                JSONArray jsonArray = (JSONArray) responseData;
                // Only the first element is used. An empty array or a non-object element gives
                // null, and the callback stops there, leaving every view unfilled.
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                if (jsonObject == null)
                    return;
                // The same JSON object is read in two ways: Gson builds purchaseInfo from it, and
                // money_items is read below straight from the raw JSON.
                purchaseInfo = ICGson.getInstance().fromJson(jsonObject.toString(), PurchaseInfo.class);

                JSONArray moneyJsonArray = jsonObject.optJSONArray("money_items");
                // The rows are cleared first so that a repeated load does not stack them. Each
                // money item then gets its own inflated row showing its title and amount; a
                // missing money_items array adds no rows.
                moneyLayout.removeAllViews();
                for (int i=0;moneyJsonArray != null && i<moneyJsonArray.length();i++)
                {
                    JSONObject moneyJsonObject = moneyJsonArray.optJSONObject(i);
                    View layout = getLayoutInflater().inflate(R.layout.list_item_order_money,null);
                    moneyLayout.addView(layout);

                    TextView titleTextView =(TextView) layout.findViewById(R.id.tvTitle);
                    TextView priceTextView =(TextView) layout.findViewById(R.id.tvPrice);

                    titleTextView.setText(moneyJsonObject.optString("title"));
                    priceTextView.setText(moneyJsonObject.optString("money"));
                }

                customerName.setText(purchaseInfo.getShip_name());
                // The u tags make the number show underlined as a tappable link. In the call
                // listener, getText().toString() returns the plain text without the markup.
                customerPhone.setText(Html.fromHtml("<u>" + purchaseInfo.getShip_mobile() + "</u>"));
                customerAddress.setText(String.format("%s%s", purchaseInfo.getShip_area(), purchaseInfo.getShip_addr()));
                // An empty memo shows the placeholder string. Any other value, including null, is
                // passed to the view as is.
                if (purchaseInfo.getMemo()!=null&&purchaseInfo.getMemo().equals("")) customerMemo.setText(getString(R.string.text_not_have));
                else customerMemo.setText(purchaseInfo.getMemo());

                logisticsCompany.setText(purchaseInfo.getShipping());
                logisticsNumber.setText(purchaseInfo.getExpress_id());
                // The whole logistics block is hidden only when shipping is null. An empty
                // shipping string still shows it.
                if (purchaseInfo.getShipping() == null)
                    logisticsLayout.setVisibility(View.GONE);
                else
                    logisticsLayout.setVisibility(View.VISIBLE);
                // The rows become clickable only when a company name is shown, so tapping an empty
                // logistics block does nothing.
                if (logisticsCompany.getText().toString().length() > 0) {
                    logisticsLayout1.setOnClickListener(logisticsClickListener);
                    logisticsLayout2.setOnClickListener(logisticsClickListener);
                }

                orderCode.setText(purchaseInfo.getOrder_id());

                orderAppendTime.setText(SystemUtil.time(purchaseInfo.getCreatetime()));
                orderPayTime.setText(SystemUtil.time(purchaseInfo.getPay_time()));

                List<PurchaseInfo.Order_Item> items = purchaseInfo.getOrder_item();
                orderItems.addAll(items);

                // The adapter is created once and reads orderItems directly, so later loads only
                // need to notify it of the change.
                if (goodsAdapter == null) {
                    goodsAdapter = new PurchaseGoodsAdapter();
                    goodsList.setAdapter(goodsAdapter);
                } else {
                    goodsAdapter.notifyDataSetChanged();
                }
                // The page scrolls as a whole, so the goods list is made as tall as all its rows.
                goodsList.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
                // The width spec is the exact screen width. The height spec is AT_MOST with
                // Integer.MAX_VALUE >> 2, because MeasureSpec keeps its mode in the top two bits
                // and the size must fit in the remaining 30. A ListView measured AT_MOST adds up
                // its row heights, and that total becomes its fixed layout height.
                goodsList.getLayoutParams().height = goodsList.getMeasuredHeight();

                if (logisticsCompany.getText().toString().length() > 0) {
                    // Asks for the menu to be prepared again now that purchaseInfo is set, so
                    // onPrepareOptionsMenu can inflate it.
                    invalidateOptionsMenu();
                }
                // The QQ icon is shown and given a listener only when the contact is non-empty.
                // Otherwise it keeps whatever visibility the layout gives it.
                if (purchaseInfo.getContact_qq() != null && !purchaseInfo.getContact_qq().equals("")) {
                    qqImage.setVisibility(View.VISIBLE);
                    qqImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The pref works as a once-only flag. While it is empty, the notice is
                            // shown and the flag is written at once, so later taps go straight to
                            // the conversation even if the notice was dismissed.
                            if (TextUtils.isEmpty(Pref.getString("showQQ", mContext))) {
                                SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_show_qq_context), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (tencent == null)
                                            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                                        tencent.startWPAConversation((Activity) mContext, purchaseInfo.getContact_qq(), "");
                                    }
                                });
                                Pref.saveString("showQQ", "true", mContext);
                                // the conversation starts once the notice is confirmed
                                return;
                            }
                            if (tencent == null)
                                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                            tencent.startWPAConversation((Activity) mContext, purchaseInfo.getContact_qq(), "");
                        }
                    });
                }
                // The call listener is set only after a successful load, so before that, tapping
                // the number does nothing.
                customerPhone.setOnClickListener(phoneClickListener);
            }

            public void onFailure(Object failureData, Object responseData) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                String errorMessage = null;
                // When present, responseData is cast to JSONObject and its message is read. When
                // it is absent, errorMessage stays null.
                if (responseData != null) {
                    JSONObject jsonObject = (JSONObject) responseData;
                    errorMessage = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMessage);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Inflates the menu on each prepare call once purchaseInfo exists. Before the load
        // finishes, the menu stays empty.
        if (purchaseInfo != null)
            getMenuInflater().inflate(R.menu.purchase_detail, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sends the same extras as logisticsClickListener, taken from the displayed text rather
        // than from purchaseInfo.
        if (id == R.id.tvSelectLogisticsForPurchaseDetail) {
            Intent intent = new Intent(mContext, SelectLogisticsDetailActivity.class);
            intent.putExtra("express_name", logisticsCompany.getText().toString());
            intent.putExtra("express_number", logisticsNumber.getText().toString());
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            // Sets result code 1054 for the caller, then falls through to the super call.
            setResult(1054);
        }

        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.showMtrlDialogEvent(mContext, true, getString(R.string.text_is_make_a_phone),null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String phoneNum = customerPhone.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                    // Without the CALL_PHONE permission the tap returns silently. No request for
                    // the permission is made here.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            });
        }
    };
    /**
     * Shared by both logistics rows. It passes the shown company name and number as express_name
     * and express_number.
     */
    private View.OnClickListener logisticsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, SelectLogisticsDetailActivity.class);
            intent.putExtra("express_name", logisticsCompany.getText().toString());
            intent.putExtra("express_number", logisticsNumber.getText().toString());
            startActivity(intent);
        }
    };

    /**
     * Reads the activity's orderItems directly, so its count always matches that list. getItem and
     * getItemId return fixed values, so nothing should rely on them.
     */
    private class PurchaseGoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderItems.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            PurchaseGoodsAdapter.ViewHolder viewHolder;
            // The holder is rebuilt with findViewById on every call, whether the row is recycled
            // or not. The tag stores the position the row was first made for and is not read in
            // this class.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.self_ac_purchaseorder_detail_item, null);
                viewHolder = new PurchaseGoodsAdapter.ViewHolder(view);
                view.setTag(position);
            } else {
                viewHolder = new PurchaseGoodsAdapter.ViewHolder(view);
            }
            PurchaseInfo.Order_Item item = orderItems.get(position);
            ImageLoader.getInstance().displayImage(item.getPic(), viewHolder.picImage);
            viewHolder.nameText.setText(item.getName());
            // A null spec shows the no-spec string. An empty spec is shown as is.
            if (item.getSpec() != null)
                viewHolder.modelText.setText(item.getSpec());
            else
                viewHolder.modelText.setText(getString(R.string.text_not_spec));
            viewHolder.priceText.setText(item.getCost());
            viewHolder.countText.setText(item.getNums());
            return view;
        }

        /**
         * Holds the five views of one goods row, looked up by id in the constructor.
         */
        public class ViewHolder {
            private ImageView picImage;
            private TextView nameText;
            private TextView modelText;
            private TextView priceText;
            private TextView countText;

            public ViewHolder(View view) {
                this.picImage = (ImageView) view.findViewById(R.id.ivProductPicForPurchaseOrderDetail);
                this.nameText = (TextView) view.findViewById(R.id.tvProductNameForPurchaseOrderDetail);
                this.modelText = (TextView) view.findViewById(R.id.tvProductModelForPurchaseOrderDetail);
                this.priceText = (TextView) view.findViewById(R.id.tvProductPriceForPurchaseOrderDetail);
                this.countText = (TextView) view.findViewById(R.id.tvOrderCountForPurchaseOrderDetail);
            }
        }
    }

    @Override
    protected void bindParam(Bundle param) {
        // Only an order_id key changes orderId. A null bundle or a bundle without that key leaves
        // it empty.
        if (param != null && param.containsKey("order_id")) {
            this.orderId = param.getString("order_id");
        }
    }

}
