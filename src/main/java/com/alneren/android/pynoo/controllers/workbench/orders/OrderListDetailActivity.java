/*
 * Shows one sales order's detail: onCreate binds the views through setTranslucentStatusBar, then
 * loadOrderDetail fetches the order by orderId, parses the first JSON object of the response into
 * an SSalesOrder and fills the receiver, money rows, times, memos, logistics and product rows.
 * Click listeners on the phone, memo, logistics and order-number views open a dial confirmation,
 * the note screen, the logistics screen or a copy dialog. Results from the screens it starts come
 * back to onActivityResult, which either finishes with its own result or clears the product rows
 * and reloads. A static Tencent instance is created lazily and shared by every instance of this
 * activity to start a contact conversation.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.SSalesOrder;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderListDetailActivity extends YCBaseFragmentActivity {
    private TextView receiverName;           //收货人
    private TextView phoneText;              // 联系电话
    private TextView addressText;            // 收货地址
    private LinearLayout addressLayout;
    private LinearLayout productListLayout;  // 产品列表
    private TextView orderCodeText;          // 订单编码
    private TextView appendTimeText;         // 订单生成时间
    private TextView payTimeText;            // 订单支付时间
    private TextView customerMemoText;       // 客户备注
    /**
     * Tapping this layout opens the copy dialog through copyClickListener.
     */
    protected LinearLayout linearOrderIDCopy;
    private TextView expressNameText;        // 快递公司名称
    private TextView expressNumberText;      // 快递编码
    /**
     * Both logistics layouts share logisticsClickListener and are hidden together when the order
     * has no express id.
     */
    private LinearLayout logisticsLayout1;      // 选择快递布局
    private LinearLayout logisticsLayout2;      // 选择快递布局
    private TextView buyerMemoText;
    /**
     * Labels for the copy dialog; the index picked there reads back a label for the toast, and
     * only one entry is built in setTranslucentStatusBar.
     */
    private String[] copyItems;

    private LinearLayout moneyLayout;
    private LinearLayout sendTimeLayout;
    private TextView sendTimeText;
    private ImageView qqIcon;
    /**
     * Static, so one instance is shared by every instance of this activity; it is created on first
     * use by the contact icon's click handler.
     */
    public static Tencent tencent;



    /**
     * Views must be bound before loadOrderDetail, because the request callback writes straight
     * into these fields; the request uses the current orderId, which bindParam fills from the
     * bundle it is given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_detail);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_order_list_detail));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
        loadOrderDetail();


    }

    /**
     * Looks up every view this screen uses, builds the copy dialog labels and attaches the click
     * listeners; it has to run before any listener or the load callback touches these fields.
     */
    private void setTranslucentStatusBar() {
        copyItems = new String[]{getString(R.string.text_copy_order_id)};
        receiverName = (TextView) findViewById(R.id.tvBuyerRNameForSalesOrderPaymentDetail);
        phoneText = (TextView) findViewById(R.id.tvBuyerPhoneForSalesOrderPaymentDetail);
        addressText = (TextView) findViewById(R.id.tvBuyerAddressForSalesOrderPaymentDetail);
        addressLayout = (LinearLayout) findViewById(R.id.llBuyerAddress);
        buyerMemoText = (TextView) findViewById(R.id.tvBuyerMessageMemoForSalesOrderPaymentDetail);
        productListLayout = (LinearLayout) findViewById(R.id.llProductListForSalesOrderPaymentDetail);
        orderCodeText = (TextView) findViewById(R.id.tvOrderCodeForSalesOrderPaymentDetail);
        appendTimeText = (TextView) findViewById(R.id.tvOrderAppendTimeForSalesOrderPaymentDetail);
        payTimeText = (TextView) findViewById(R.id.tvOrderPayTimeForSalesOrderPaymentDetail);
        customerMemoText = (TextView) findViewById(R.id.tvCustomerMemoForSalesOrderSendedDetail);
        expressNumberText = (TextView) findViewById(R.id.tvOrderSendCodeForSalesOrderSendedDetail);
        expressNameText = (TextView) findViewById(R.id.tvOrderSendTypeForSalesOrderSendedDetail);
        logisticsLayout1 = (LinearLayout) findViewById(R.id.llSelectLogistics1);
        logisticsLayout2 = (LinearLayout) findViewById(R.id.llSelectLogistics2);
        sendTimeLayout = (LinearLayout) findViewById(R.id.lySendTime);
        sendTimeText = (TextView) findViewById(R.id.tvSendTime);
        linearOrderIDCopy = (LinearLayout) findViewById(R.id.linearOrderIDForSalesOrderPaymentDetail);
        moneyLayout = (LinearLayout) findViewById(R.id.llMoney);
        qqIcon = (ImageView) findViewById(R.id.ivQQForOrderListDetail);

        phoneText.setOnClickListener(phoneClickListener);
        customerMemoText.setOnClickListener(memoClickListener);
        logisticsLayout1.setOnClickListener(logisticsClickListener);
        logisticsLayout2.setOnClickListener(logisticsClickListener);
        linearOrderIDCopy.setOnClickListener(copyClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_list_detailfornote, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Adds nothing to the base behaviour; loadOrderDetail calls invalidateOptionsMenu for order
     * types "3" and "4", which makes the framework call this again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The note item opens OrderNoteActivity the same way memoClickListener does, passing the
     * displayed remark text and orderId under request code 1022. The home item only sets result
     * 1054, and both branches still fall through to the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.tvNoteForOrderListDetail) {
            Intent toNote = new Intent(mContext, OrderNoteActivity.class);
            toNote.putExtra("BuyerMemo", customerMemoText.getText().toString());
            toNote.putExtra("id", orderId);
            startActivityForResult(toNote, 1022);
        } else if (id == android.R.id.home) {
            setResult(1054);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores orderId and orderType only when each key is present; a null bundle leaves both at
     * their empty-string defaults.
     */
    @Override
    protected void bindParam(Bundle savedInstanceState) {
        if (null == savedInstanceState) return;
        if (savedInstanceState.containsKey("id")) {
            orderId = savedInstanceState.getString("id");
        }
        if (savedInstanceState.containsKey("type")) {
            orderType = savedInstanceState.getString("type");
        }
    }

    /**
     * Asks for confirmation before dialing the number shown in phoneText.
     */
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AlertDialogWrapper.Builder(mContext)
                    .setMessage(getString(R.string.text_is_make_a_phone))
                    .setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Read when the user confirms, so it is the number from the latest
                            // load; toString keeps only the characters, not the underline span
                            // added in onSuccess.
                            String number = phoneText.getText().toString();
                            //用intent启动拨打电话
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            // Without the CALL_PHONE grant the call is not placed; a toast is
                            // shown and the method returns without requesting the permission.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(mContext, R.string.noPermission, Toast.LENGTH_LONG).show();
                                return;
                            }
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.text_cancel), null).show();
        }
    };

    /**
     * Opens the note screen with the current remark text; a result code of 1041 from it reloads
     * the order in onActivityResult.
     */
    private View.OnClickListener memoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent toNote = new Intent(mContext, OrderNoteActivity.class);
            toNote.putExtra("BuyerMemo", customerMemoText.getText().toString());
            toNote.putExtra("id", orderId);
            startActivityForResult(toNote, 1022);
        }
    };

    /**
     * Passes the displayed express name and number, which are empty strings when the order has no
     * express id.
     */
    private View.OnClickListener logisticsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, SelectLogisticsDetailActivity.class);
            intent.putExtra("express_name", expressNameText.getText().toString());
            intent.putExtra("express_number", expressNumberText.getText().toString());
            startActivityForResult(intent, 1043);
        }
    };

    /**
     * Shows a list dialog built from copyItems; the chosen row is handled by copyItemListener.
     */
    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             new AlertDialog.Builder(mContext)
        .setTitle("复制信息")
        .setIcon(R.drawable.ic_launcher)
        .setItems(copyItems, copyItemListener)
        .setNegativeButton("取消", null)
        .create().show();

        }
    };

    /**
     * i is the row index in copyItems, which holds one entry, so i is 0; the toast shows that
     * label while the clipboard receives the displayed order code.
     */
    private DialogInterface.OnClickListener copyItemListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            SystemUtil.showToast(mContext, copyItems[i]);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.text_about_version_code), orderCodeText.getText().toString());
            clipboard.setPrimaryClip(clip);
        }
    };

    /**
     * Both start empty and bindParam can replace them; orderId goes to the detail request and the
     * note screen, and orderType only controls the menu refresh.
     */
    private String orderId = "";
    private String orderType = "";

    /**
     * Shows a progress dialog, requests the order and fills the views in the callback. Money rows
     * are cleared on each call, but product rows are only appended, so a reload must clear
     * productListLayout first, as onActivityResult does.
     */
    private void loadOrderDetail() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiOrderRequest.getOrderInfoByID(mContext, orderId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object responseContext, Object responseData) {

                // Dismissed first so the dialog also closes when the response holds no order and
                // the callback returns early.
                if (progressDialog != null)
                    progressDialog.dismiss();

                // The response is cast to JSONArray and only its first object is used; an empty
                // array gives null and leaves every view untouched.
                JSONObject jsonObject = ((JSONArray) responseData).optJSONObject(0);

                if (jsonObject == null) {
                    return;
                }

                final SSalesOrder order = ICGson.getInstance().fromJson(jsonObject.toString(), SSalesOrder.class);
                // Money rows are read from the raw JSON object rather than from the parsed order.
                JSONArray moneyItems = jsonObject.optJSONArray("money_items");

                receiverName.setText(order.getShip_name());
                phoneText.setText(Html.fromHtml("<u>" + order.getShip_mobile() + "</u>"));

                addressText.setText(String.format("%s %s", order.getShip_area(), order.getShip_addr()));

                // Pay type "4" hides both the address text and its layout; any other value makes
                // the text visible again, while addressLayout keeps whatever visibility it had.
                if (order.getPay_type().equals("4")) {
                    addressText.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                } else {
                    addressText.setVisibility(View.VISIBLE);
                }

                // A null or empty memo shows the placeholder string instead.
                if (order.getMemo() == null || order.getMemo().equals("")) {
                    buyerMemoText.setText(getString(R.string.text_not_have));
                } else {
                    buyerMemoText.setText(order.getMemo());
                }

                // Cleared before rebuilding so repeated loads do not stack rows; each money item
                // becomes one inflated row with its title and money strings, and a missing array
                // adds none.
                moneyLayout.removeAllViews();
                for (int i = 0; moneyItems != null && i < moneyItems.length(); i++) {
                    JSONObject moneyItem = moneyItems.optJSONObject(i);
                    View view = getLayoutInflater().inflate(R.layout.list_item_order_money, null);
                    moneyLayout.addView(view);
                    TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
                    TextView priceText = (TextView) view.findViewById(R.id.tvPrice);
                    titleText.setText(moneyItem.optString("title"));
                    priceText.setText(moneyItem.optString("money"));
                }

                orderCodeText.setText(order.getOrder_id());
                appendTimeText.setText(SystemUtil.time(order.getCreatetime()));
                payTimeText.setText(SystemUtil.time(order.getPaytime()));

                // Only null falls back to the placeholder; an empty remark is shown as empty text.
                if (order.getRemark() != null) {
                    customerMemoText.setText(order.getRemark());
                } else {
                    customerMemoText.setText(getString(R.string.text_not_have));
                }

                // An empty shipping time hides the row; otherwise the value is parsed as a long
                // and formatted with the pattern yyyy-MM-dd HH:mm:ss, and a non-numeric value
                // makes Long.valueOf throw.
                if (StringUtil.isEmpty(order.getShippingtime())) {
                    sendTimeLayout.setVisibility(View.GONE);
                } else {
                    sendTimeText.setText(StringUtil.getStrTime(Long.valueOf(order.getShippingtime()), "yyyy-MM-dd HH:mm:ss"));
                }

                // With no express id both logistics layouts are hidden and the texts emptied;
                // shipping id "1" shows a fixed courier name, and any other id shows the order's
                // shipping name.
                if (StringUtil.isEmpty(order.getExpress_id())) {
                    logisticsLayout1.setVisibility(View.GONE);
                    logisticsLayout2.setVisibility(View.GONE);
                    expressNameText.setText("");
                    expressNumberText.setText("");
                } else if (order.getShipping_id().equals("1")) {
                    expressNameText.setText("EMS");
                    expressNumberText.setText(order.getExpress_id());
                } else {
                    expressNameText.setText(order.getShipping());
                    expressNumberText.setText(order.getExpress_id());
                }

                // One row is inflated and appended per order item; the image view is tagged with
                // its URL before the image loader is asked to display it, and a null spec shows
                // the no-spec placeholder.
                if (order.getOrder_item() != null) {
                    for (int i = 0; i < order.getOrder_item().size(); i++) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.self_vw_salesorder_detail_productlist_item, null);

                        ImageView productPic = (ImageView) view.findViewById(R.id.ivProductPicForSalesOrderDetailProductListItem);
                        productPic.setTag(order.getOrder_item().get(i).getPic());
                        ImageLoader.getInstance().displayImage(order.getOrder_item().get(i).getPic(), productPic);

                        ((TextView) view.findViewById(R.id.tvProductNameForSalesOrderDetailProductListItem)).
                                setText(order.getOrder_item().get(i).getName());
                        TextView productModel = (TextView) view.findViewById(R.id.tvProductModelForSalesOrderDetailProductListItem);
                        if (order.getOrder_item().get(i).getSpec() == null) {
                            productModel.setText(getString(R.string.text_not_spec));
                        } else {
                            productModel.setText(order.getOrder_item().get(i).getSpec());
                        }
                        ((TextView) view.findViewById(R.id.tvProductPriceForSalesOrderDetailProductListItem)).
                                setText(order.getOrder_item().get(i).getFinal_amount());

                        ((TextView) view.findViewById(R.id.tvOrderCountForSalesOrderDetailProductListItem)).setText(order.getOrder_item().get(i).getItemnum());

                        productListLayout.addView(view);
                    }
                }

                // Rebuilds the options menu only for these two order types.
                if (orderType.equals("3") || orderType.equals("4"))
                    invalidateOptionsMenu();

                // The contact icon appears only when contact_qq is non-empty; the listener
                // captures the final order, so each click uses the contact from this load.
                if (order.getContact_qq() != null && !order.getContact_qq().equals("")) {
                    qqIcon.setVisibility(View.VISIBLE);
                    qqIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty showQQ preference means the notice has not been shown yet,
                            // so the dialog is shown instead of starting the conversation.
                            String s = Pref.getString("showQQ", mContext);
                            if (TextUtils.isEmpty(s)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage(getString(R.string.text_show_qq_context));
                                builder.setPositiveButton(mContext.getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (tencent == null) {
                                            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                                        }
                                        tencent.startWPAConversation((Activity) mContext, order.getContact_qq(), "");
                                    }
                                });
                                builder.show();
                                // Saved as soon as the dialog is shown, before the user confirms,
                                // so later clicks skip the notice even if this one was dismissed
                                // without confirming.
                                Pref.saveString("showQQ","true",mContext);
                                // the conversation starts once the notice is confirmed
                                return;
                            }
                            // The static instance is created once and reused by both paths.
                            if (tencent == null) {
                                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                            }
                            tencent.startWPAConversation((Activity) mContext, order.getContact_qq(), "");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object responseContext, Object responseError) {
                // Sets result 1 and shows an error dialog; the message is read from responseError
                // as a JSONObject, or stays null when no error object is given.
                if (progressDialog != null) progressDialog.dismiss();
                setResult(1);
                String message = responseError != null ? ((JSONObject) responseError).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    /**
     * Only the result code is checked, not the request code. 1042 finishes this screen with result
     * 1040; 1041 clears the product rows, which loadOrderDetail only appends to, and loads the
     * order again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1042) {
            setResult(1040, new Intent());
            finish();
        }

        if (resultCode == 1041) {
            productListLayout.removeAllViews();
            loadOrderDetail();
        }
    }
}
