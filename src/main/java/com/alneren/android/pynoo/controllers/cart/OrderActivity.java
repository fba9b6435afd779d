/*
 * Builds an order confirmation screen from the checked items in the shared static
 * Cart.cartproducts list, then runs a chain of network calls: the member address list (to pick the
 * default address), the freight for that address's region, and the promotional discount. Each
 * success callback fills text views and updates the freight and promoPrice strings. The amount due
 * is recomputed as subtotal plus freight minus promo. The commit button is enabled only after the
 * promo call succeeds. Committing creates a purchase from the shown consignee, mobile, region and
 * memo and opens OrderPayActivity, while picking another address in ManageAddressActivity restarts
 * the freight and promo chain. One progress dialog field is shared by all calls and dropped in
 * onPause.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceProductDetailActivity;
import com.alneren.android.pynoo.controllers.usercenter.ManageAddressActivity;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiRecharge;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单activity界面
 */
public class OrderActivity extends YCBaseFragmentActivity {
    private TextView consigneeText;
    private TextView mobileText;
    private TextView addressText;
    private LinearLayout addressLayout;
    private LinearLayout productListLayout;
    private TextView totalPriceText;
    private TextView preferentialText;
    private EditText memoInput;
    private TextView freightText;
    private TextView amountText;
    private TextView commitButton;
    private Dialog progressDialog;

    /**
     * Kept as the strings returned by the server and parsed on every total; the "0" defaults let
     * the freight callback compute a total before any promo has loaded, e.g. subtotal 30.00 +
     * freight "8" − "0" = 38.00.
     */
    private String freight = "0";
    private String promoPrice = "0";
    /**
     * Empty strings mean no address has been chosen yet; loadFreight refuses to send a request
     * when all three are empty.
     */
    private String provName = "", cityName = "", areaName = "";
    /**
     * regionText is the space-separated province, city and area sent with createPurchase, and
     * detailAddress is the street part sent beside it.
     */
    private String regionText = "";
    private String detailAddress = "";

    /**
     * Used by the failure callback of the address request to skip dismissing the dialog once the
     * activity is finishing.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_order));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // initViews must run first because loadOrderData and the callbacks it starts write
        // straight into these view fields.
        initViews();
        loadOrderData();
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
    }

    private void initViews() {
        consigneeText = (TextView) findViewById(R.id.tvConsigneeForPurchaseOrderOrder);
        mobileText = (TextView) findViewById(R.id.tvMobileForPurchaseOrderOrder);
        addressText = (TextView) findViewById(R.id.tvAddressForPurchaseOrderOrder);
        addressLayout = (LinearLayout) findViewById(R.id.linearAddressForPurchaseOrderOrder);
        LinearLayout addressClick = (LinearLayout) findViewById(R.id.linear1AddressForPurchaseOrderOrder);
        addressClick.setOnClickListener(addressClickListener);

        productListLayout = (LinearLayout) findViewById(R.id.llProductListForPurchaseOrderOrder);
        totalPriceText = (TextView) findViewById(R.id.tvOrderTotalPriceForPurchaseOrderOrder);

        preferentialText = (TextView) findViewById(R.id.tvOrderPreferentialForPurchaseOrderOrder);

        memoInput = (EditText) findViewById(R.id.etOrderMemoForPurchaseOrderOrder);

        freightText = (TextView) findViewById(R.id.tvOrderFreightForPurchaseOrderOrder);

        amountText = (TextView) findViewById(R.id.tvOrderAmountForPurchaseOrderOrder);

        commitButton = (TextView) findViewById(R.id.tvCommitForPurchaseOrderOrder);
        // Stays disabled until loadPromoPrice succeeds, so the listener cannot fire before freight
        // and discount are known.
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(commitClickListener);
    }

    private void loadOrderData() {
        //绑定收货地址
        loadDefaultAddress();
        // The subtotal is computed synchronously while the address request is still in flight;
        // only items whose isCheck is "1" count, e.g. 12.5 × 2 plus 5 × 1 gives 30.0.
        double sum = 0;
        for (Cart cart : Cart.cartproducts) {
            if (cart.getIsCheck().equals("1")) {
                sum += cart.productprice * cart.productcount;
            }
        }
        // The freight and promo callbacks parse this text back with Double.parseDouble, so it must
        // stay a plain number string.
        totalPriceText.setText(StringUtil.getDoubleNum(sum));
        preferentialText.setText(StringUtil.getDoubleNum(0.0));
        //绑定商品列表
        bindProductList();
    }

    //绑定商品列表
    public void bindProductList() {
        // Only a completely empty cart closes the screen; a cart with no checked items renders an
        // empty list.
        if (Cart.cartproducts.size() == 0) {
            finish();
            return;
        }
        // One row is inflated per checked item, with the product id set as the tag on the row and
        // on each child view.
        for (Cart cart : Cart.cartproducts) {
            if (cart.getIsCheck().equals("1")) {
                View listView = LayoutInflater.from(mContext).inflate(R.layout.self_vw_purchaseorder_order_productlist_item, null);
                listView.setTag(cart.productid);
                ImageView productPicImage = (ImageView) listView.findViewById(R.id.ivProductPicForPurchaseOrderOrderProductListItem);
                productPicImage.setTag(cart.productid);
                ImageLoader.getInstance().displayImage(cart.getProductpic(), productPicImage);
                TextView productNameText = (TextView) listView.findViewById(R.id.tvProductNameForPurchaseOrderOrderProductListItem);
                productNameText.setText(cart.productname);
                productNameText.setTag(cart.productid);
                TextView productModelNameText = (TextView) listView.findViewById(R.id.tvProductModelNameForPurchaseOrderOrderProductListItem);
                productModelNameText.setText(cart.productmodelname);
                productModelNameText.setTag(cart.productid);
                TextView productPriceText = (TextView) listView.findViewById(R.id.tvProductPriceForPurchaseOrderOrderProductListItem);
                productPriceText.setText("￥" + String.valueOf(cart.productprice));
                productPriceText.setTag(cart.productid);
                TextView productCountText = (TextView) listView.findViewById(R.id.tvProductCountForPurchaseOrderOrderProductListItem);
                productCountText.setText("*" + String.valueOf(cart.productcount));
                productCountText.setTag(cart.productid);

                // Tapping a row opens the product detail screen for that item's id.
                listView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent product = new Intent();
                        product.setClass(mContext, SourceProductDetailActivity.class);
                        product.putExtra("id", cart.productid);
                        startActivity(product);
                    }
                });

                productListLayout.addView(listView);
            }
        }
    }

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The consignee and mobile are read back from the text views, so whatever address was
            // last displayed is the one ordered.
            SystemUtil.hideKeyboard(mContext);
            showProgress();
            ApiRecharge.createPurchase(mContext,
                    consigneeText.getText().toString(),
                    mobileText.getText().toString(),
                    regionText,
                    detailAddress,
                    memoInput.getText().toString(),
                    new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object code, Object data) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The create response is read as a JSON array whose first element
                            // carries order_id and final_amount; an empty array just leaves the
                            // screen as it is.
                            JSONObject purchaseObject = ((JSONArray) data).optJSONObject(0);
                            if (purchaseObject == null) {
                                return;
                            }
                            String orderID = purchaseObject.optString("order_id");
                            String finalAmount = StringUtil.getDoubleNum(Double.parseDouble(purchaseObject.optString("final_amount")));
                            Intent intent = new Intent(mContext, OrderPayActivity.class);
                            intent.putExtra("OrderID", orderID);
                            intent.putExtra("PayForMoney", finalAmount);
                            // Request code 0 is shared with the address picker; onActivityResult
                            // tells the results apart by result code and the "Address" extra, not
                            // by this code.
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        public void onFailure(Object code, Object data) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Result 1 tells the caller the purchase request failed; a null
                            // message still shows the dialog title.
                            setResult(1);
                            String message = null;
                            if (data != null) {
                                JSONObject object = (JSONObject) data;
                                message = object.optString("message");
                            }
                            SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
                        }
                    });
        }
    };

    private View.OnClickListener addressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            Intent intent = new Intent();
            intent.setClass(mContext, ManageAddressActivity.class);
            intent.putExtra("setAddress", true);
            startActivityForResult(intent, 0);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemUtil.hideKeyboard(mContext);
        // Any RESULT_OK carrying data is treated as an address pick: all address fields are
        // replaced and freight is reloaded, which in turn reloads the promo price.
        if (resultCode == RESULT_OK && data != null) {
            Address address = (Address) data.getSerializableExtra("Address");
            addressLayout.setVisibility(View.VISIBLE);
            mobileText.setText(address.getMobile());
            consigneeText.setText(address.getName());
            // Shown to the user joined with "、", while regionText below joins the same parts with
            // spaces for the API.
            addressText.setText(address.getProv_name() + "、" + address.getCity_name() + "、" + address.getArea_name() + "、" + address.getAddress());
            provName = address.getProv_name();
            cityName = address.getCity_name();
            areaName = address.getArea_name();
            detailAddress = address.getAddress();
            regionText = provName + " " + cityName + " " + areaName;
            loadFreight(provName, cityName, areaName);
        }
        // A 1052 result from a child screen is passed on to this activity's caller and this screen
        // closes.
        if (resultCode == 1052) {
            setResult(1052);
            finish();
        }
    }

    private void loadDefaultAddress() {
        showProgress();
        ApiUserCenter.getMemberAddressList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object code, Object data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A missing first element means the member has no saved addresses, so the address
                // block is hidden and a prompt text is shown instead.
                JSONObject addressObject = ((JSONArray) data).optJSONObject(0);
                if (addressObject == null) {
                    addressLayout.setVisibility(View.GONE);
                    addressText.setText(getString(R.string.text_set_receive_address));
                } else {
                    List<Address> datalist = ICGson.getInstance().fromJson(data.toString(),
                            new TypeToken<List<Address>>() {
                            }.getType());
                    boolean isAddress = false;
                    // The loop does not break, so if several addresses are flagged default, the
                    // last one in the list wins.
                    for (int i = 0; i < datalist.size(); i++) {
                        if (datalist.get(i).is_default()) {
                            addressLayout.setVisibility(View.VISIBLE);
                            mobileText.setText(datalist.get(i).getMobile());
                            consigneeText.setText(datalist.get(i).getName());
                            addressText.setText(datalist.get(i).getProv_name() + "、" + datalist.get(i).getCity_name() + "、" + datalist.get(i).getArea_name() + "、" + datalist.get(i).getAddress());
                            provName = datalist.get(i).getProv_name();
                            cityName = datalist.get(i).getCity_name();
                            areaName = datalist.get(i).getArea_name();
                            detailAddress = datalist.get(i).getAddress();
                            regionText = provName + " " + cityName + " " + areaName;
                            isAddress = true;
                        }
                    }
                    // Freight is only requested once a default address has been found; without one
                    // the commit button stays disabled.
                    if (!isAddress) {
                        addressLayout.setVisibility(View.GONE);
                        addressText.setText(getString(R.string.text_set_receive_address));
                    } else {
                        loadFreight(provName, cityName, areaName);
                    }
                }
            }

            @Override
            public void onFailure(Object code, Object data) {
                // Unlike the other callbacks, this one also checks isFinishing before dismissing
                // the dialog.
                if (progressDialog != null && progressDialog.isShowing()
                        && activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                String message = null;
                if (data != null) {
                    JSONObject object = (JSONObject) data;
                    message = object.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed and dropped on pause, so showProgress builds a fresh one later
        // and callbacks arriving after a pause find it null and skip the dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A single dialog is reused across calls; the freight-then-promo chain shows the same instance
     * again rather than stacking dialogs.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.dialog_toast));
        } else {
            progressDialog.show();
        }
    }

    private void loadFreight(String provName, String cityName, String areaName) {
        // With no address at all only a toast appears; promo never loads on this path, so commit
        // stays disabled.
        if (provName.equals("") && cityName.equals("") && areaName.equals("")) {
            SystemUtil.showToast(mContext, getString(R.string.toast_set_address_please));
            return;
        }
        showProgress();
        ApiRecharge.getPurchaseFreight_V2(mContext, provName, cityName, areaName, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object code, Object data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject freightObject = ((JSONArray) data).optJSONObject(0);
                if (freightObject == null) {
                    return;
                }
                freight = freightObject.optString("freight");
                freightText.setText(StringUtil.getDoubleNum(Float.parseFloat(freight)));
                // Uses whatever promoPrice was last loaded ("0" the first time), e.g. 30.00 + 8 −
                // 0 = 38.00; loadPromoPrice then recomputes it with the real discount.
                double total = Double.parseDouble(totalPriceText.getText().toString()) +
                        Double.parseDouble(freight) - Double.parseDouble(promoPrice);
                amountText.setText(StringUtil.getDoubleNum(total));
                // The promo request is chained here, so it runs only after freight has succeeded.
                loadPromoPrice();
            }

            @Override
            public void onFailure(Object code, Object data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Result 1 tells the caller that loading data failed.
                setResult(1);
                String message = null;
                if (data != null) {
                    JSONObject object = (JSONObject) data;
                    message = object.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    private void loadPromoPrice() {
        showProgress();
        ApiRecharge.getPurchasePromoPrice(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object code, Object data) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                // Unlike the other endpoints, this response is read as a single JSON object rather
                // than an array.
                JSONObject object = (JSONObject) data;
                if (object == null) {
                    return;
                }
                promoPrice = object.optString("promo_price");
                // A zero discount is shown without a sign; any other value is shown with a leading
                // "-".
                if (Float.parseFloat(promoPrice) == 0) {
                    preferentialText.setText(StringUtil.getDoubleNum(Float.parseFloat(promoPrice)));
                } else {
                    preferentialText.setText("-" + StringUtil.getDoubleNum(Float.parseFloat(promoPrice)));
                }
                // The final amount, e.g. 30.00 + 8 − 5 = 33.00.
                double total = Double.parseDouble(totalPriceText.getText().toString()) +
                        Double.parseDouble(freight) - Double.parseDouble(promoPrice);
                amountText.setText(StringUtil.getDoubleNum(total));
                // The only place the commit button becomes enabled, after subtotal, freight and
                // discount are all known.
                commitButton.setEnabled(true);
            }

            @Override
            public void onFailure(Object code, Object data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Result 1 tells the caller the promo request failed; the commit button stays
                // disabled.
                setResult(1);
                String message = null;
                if (data != null) {
                    JSONObject object = (JSONObject) data;
                    message = object.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }
}
