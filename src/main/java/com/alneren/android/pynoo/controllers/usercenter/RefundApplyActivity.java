/*
 * Files a refund or return request for one order and handles the evidence photos that go with it.
 * bindParam supplies the order id, the shop flag and the request type. onCreate then binds the
 * views, fills the reason spinner and loads the order's products as checkable rows. Photos come
 * from the camera or the gallery, pass through CropImageActivity, and are kept as thumbnails with
 * their paths and bitmaps. On submit the reason is checked; if any photo was cropped, the photos
 * are uploaded first and the returned URLs go into the refund call, otherwise the refund call is
 * made directly. Normal orders use the ApiRefund chain and shop requests the ApiShopRefundRequest
 * chain; each ends with result 1053 and finish on success, or result 1 and an error dialog on
 * failure.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.crop.CropImageActivity;
import com.alneren.android.pynoo.models.SourceCenterRefundProduct;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiRefund;
import com.alneren.android.pynoo.service.ApiShopRefundRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.PictureUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 **/
public class RefundApplyActivity extends YCBaseFragmentActivity {
    private Spinner reasonSpinner; // 原因下拉列表

    /**
     * Made visible by the product loaders once they add a row; the rows themselves go into
     * productListView.
     */
    private LinearLayout productListContainer;
    /**
     * Each child is an inflated row whose tag is its SourceCenterRefundProduct and which holds the
     * checkbox that the submit path reads back.
     */
    private LinearLayout productListView; // 商品容器
    private EditText descEditText; // 描述
    private LinearLayout credentialPicLayout; // 凭证图片
    /**
     * Relabelled by initData only when refundType is "4"; otherwise the layout's own text stays.
     */
    private TextView descLabel; // 描述
    private TextView reasonLabel;

    private int picCount;

    private long photoTimestamp; // 拍照时间戳
    /**
     * Any value other than "3", including this empty default, makes loadReasonOptions use the
     * return-reason list.
     */
    private String refundType = ""; // 3:申请退款 4:申请退货
    private String orderId = "";
    /**
     * Set from the "isSellerApply" extra. initData loads shop products only for "1" or "2", while
     * submit takes the shop path for any non-empty value; doShopRefund sends it unchanged.
     */
    private String sellerApply = "";
    /**
     * Position 0 of the spinner is a prompt entry, so submit treats any index below 1 as no reason
     * chosen.
     */
    private int reasonIndex = 0; // 原因下拉框位置
    /**
     * Used only on the shop path: rebuilt from the checked rows on every submit press and sent
     * whole to doShopRefund.
     */
    private ArrayList<SourceCenterRefundProduct> selectedProducts = new ArrayList<>();

    /**
     * Its size counts the accepted thumbnails. The add-picture handler refuses new photos once it
     * reaches maxPicCount, and its bitmaps are recycled when they are replaced or removed.
     */
    protected HashMap<String, Bitmap> bmpImages = new HashMap<>(); // 截图的缓存<文件名,bitmap>
    /**
     * Rebuilt by loadReasonOptions; doRefund sends the entry at reasonIndex as the reason text.
     */
    private ArrayList<String> reasonList = new ArrayList<>(); // 选择退款原因列表

    /**
     * Appended once per crop result. On submit each path becomes a File under the key
     * refundProductPic plus its list index.
     */
    private List<String> picPaths = new ArrayList<>(); // 存截取图片路径, 用于上传
    /**
     * Maps a thumbnail's timestamp tag to its cropped file path; whether it is empty decides if
     * submit uploads photos before the refund call.
     */
    private HashMap<String, String> picPathMap = new HashMap<>();
    /**
     * Kept across submit presses, so a retry writes the same refundProductPic keys again rather
     * than starting from an empty object.
     */
    JSONObject uploadParams = new JSONObject(); // 上传照片参数
    /**
     * Only records the position; the reason is validated later, when submit is pressed.
     */
    private AdapterView.OnItemSelectedListener reasonSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            reasonIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private final int maxPicCount = 3; // 最多上传三张图片

    private View.OnClickListener addPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The keyboard is hidden so the chooser dialog and the later thumbnails aren't
            // covered.
            SystemUtil.hideKeyboard(mContext);

            // With three thumbnails held, the chooser dialog is not shown at all.
            if (bmpImages.size() >= maxPicCount) {
                SystemUtil.showToast(mContext, getString(R.string.toast_more_three_picture));
                return;
            }

            // Item 0 of the Pic_upload_item array opens the camera and item 1 the gallery; any
            // other index does nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(getString(R.string.UploadPic)).setItems(getResources().getStringArray(R.array.Pic_upload_item), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {// 拍照
                        // The timestamp is refreshed for each attempt, so each capture and its
                        // crop get a path of their own from PictureUtil.getImageUri.
                        photoTimestamp = System.currentTimeMillis();
                        try {
                            // The result comes back under request code 1004, where the crop is
                            // started from the path built from this same timestamp; if launching
                            // throws, a toast is shown instead.
                            startActivityForResult(SystemUtil.getCameraIntent(mContext, photoTimestamp), 1004);
                        } catch (Exception e) {
                            SystemUtil.showToast(mContext, getString(R.string.text_not_device));
                        }

                    } else if (which == 1) {// 选择照片
                        photoTimestamp = System.currentTimeMillis();
                        Intent intentAlbum = new Intent();
                        // The pick result comes back under request code 5, where the chosen Uri is
                        // resolved to a file path before cropping.
                        intentAlbum.setAction("android.intent.action.PICK");
                        intentAlbum.setType("image/*");
                        startActivityForResult(intentAlbum, 5);

                    }

                }
            });
            // A null listener means the cancel button only closes the dialog.
            builder.setNegativeButton(getString(R.string.button_cancel), null);
            builder.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
        if (getSupportActionBar() != null) {
            // initData may replace this title once it has checked refundType.
            getSupportActionBar().setTitle(getString(R.string.title_activity_refund_apply));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Despite its name, this call binds every view and listener. It must run before initData,
        // which writes to descLabel, reasonLabel, reasonSpinner and descEditText.
        setTranslucentStatusBar();

        initData();
    }

    /**
     * Looks up the views this screen uses and attaches the spinner, add-picture and submit
     * listeners; the append and commit views are kept only as locals.
     */
    private void setTranslucentStatusBar() {
        // 原因下拉列表
        reasonSpinner = (Spinner) findViewById(R.id.sprReasonForPurchaseOrderRefund);
        productListContainer = (LinearLayout) findViewById(R.id.llProductListForPurchaseOrderRefund);
        productListView = (LinearLayout) findViewById(R.id.llProductList1ForPurchaseOrderRefund);
        // 描述
        descEditText = (EditText) findViewById(R.id.etDescForPurchaseOrderRefund);
        // 凭证图片
        credentialPicLayout = (LinearLayout) findViewById(R.id.llCredentialPicListForPurchaseOrderRefund);
        // 新增图片
        ImageView appendPicView = (ImageView) findViewById(R.id.ivAppendCredentialPicForPurchaseOrderRefund);
        // 提交按钮
        TextView commitView = (TextView) findViewById(R.id.tvCommitForPurchaseOrderRefund);
        // 描述title文字
        descLabel = (TextView) findViewById(R.id.tvDescForPurchaseOrderRefund);
        // 原因标题文字
        reasonLabel = (TextView) findViewById(R.id.tvReasonForPurchaseOrderRefund);
        // 选择器
        reasonSpinner.setOnItemSelectedListener(reasonSelectedListener);
        // 新增图片
        appendPicView.setOnClickListener(addPicClickListener);
        // 提交
        commitView.setOnClickListener(submitClickListener);

    }

    /**
     * 初始化页面
     */
    private void initData() {
        // refundType comes from the "mtype" extra. "3" keeps the refund title and "4" switches to
        // the return title and labels; any other value leaves the layout defaults.
        if (refundType.equals("3")) { // 申请退款
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.title_activity_refund_apply));
            }
        } else if(refundType.equals("4")) { // 申请退货
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.title_activity_return_apply));
                // The labels change only when an action bar exists, because they sit inside the
                // same null check as the title.
                descLabel.setText("退货说明");
                reasonLabel.setText("退货申请");
            }
        }

        // Reasons are filled locally, at once, before the network request for the products starts.
        loadReasonOptions();
        // Only "1" or "2" loads the shop's product list; every other value, including empty, uses
        // the normal order loader and clears the description.
        if (sellerApply.equals("2") || sellerApply.equals("1")) {
            loadShopRefundProducts();
        } else {
            descEditText.setText("");
            loadRefundProducts();
        }

    }

    /**
     * 加载退款商品
     */
    private void loadRefundProducts() {
        // The progress dialog opened here is dismissed by both callbacks before anything else
        // happens.
        final Dialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiRefund.getProductNameByOrderID(mContext, orderId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object request, Object response) {
                if (progressDialog != null) progressDialog.dismiss();
                // The response is cast to JSONArray. An empty array, or a first element that isn't
                // an object, ends here with no rows added and no message shown.
                JSONArray resultArray = (JSONArray) response;
                JSONObject resultObj = resultArray.optJSONObject(0);
                if (resultObj == null) return;

                // The whole array is turned back into text and parsed by Gson into
                // SourceCenterRefundProduct objects, one row per element.
                List<SourceCenterRefundProduct> productList = ICGson.getInstance().fromJson(response.toString(),
                        new TypeToken<List<SourceCenterRefundProduct>>() {
                        }.getType());
                for (int i = 0; i < productList.size(); i++) {
                    View productView = LayoutInflater.from(mContext).inflate(
                            R.layout.self_vw_purchaseorder_refund_productlist_item, null);
                    // The product object is stored as the row's tag; submit reads it back from
                    // each child to learn which products were checked.
                    productView.setTag(productList.get(i));
                    TextView productNameView = (TextView) productView
                            .findViewById(R.id.tvProductNameForPurchaseOrderRefundProductListItem);
                    productNameView.setText(productList.get(i).getName());
                    TextView productPriceView = (TextView) productView
                            .findViewById(R.id.tvProductPriceForPurchaseOrderRefundProductListItem);

                    productPriceView.setText("￥" + productList.get(i).getPrice());
                    productView.findViewById(R.id.cbxChosedForPurchaseOrderRefundProductListItem);
                    ImageView productPicView = (ImageView) productView
                            .findViewById(R.id.ivProductPicForPurchaseOrderRefundProductListItem);
                    ImageLoader.getInstance().displayImage(productList.get(i).getPic(), productPicView);
                    TextView lineView = (TextView) productView
                            .findViewById(R.id.tvLineForPurchaseOrderRefundProductListItem);
                    // Only the last row hides its divider: with three products, rows 0 and 1 keep
                    // it and row 2 hides it.
                    if (i == productList.size() - 1) {
                        lineView.setVisibility(View.GONE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    // Set on every pass, so the container becomes visible as soon as the first row
                    // is added.
                    productListContainer.setVisibility(View.VISIBLE);
                    productListView.addView(productView);
                }
            }

            @Override
            public void onFailure(Object request, Object response) {
                if (progressDialog != null) progressDialog.dismiss();
                // 操作退出
                setResult(1);

                String backMsg = null;
                if (response != null) {
                    JSONObject errObj = (JSONObject) response;
                    // optString gives an empty string when the error object has no message field;
                    // backMsg stays null only when there is no response at all.
                    backMsg = errObj.optString("message");
                }

                SystemUtil.showMtrlDialog(mContext,
                        getString(R.string.error_get_message_failed), backMsg);
            }
        });

    }

    /**
     * 加载店铺退款商品
     */
    private void loadShopRefundProducts() {
        // Builds the same rows as loadRefundProducts, from ApiShopRefundRequest data; the two must
        // stay in step because submit reads every row the same way.
        final Dialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiShopRefundRequest.getProductNameByOrderID(mContext, orderId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object request, Object response) {
                if (progressDialog != null) progressDialog.dismiss();
                JSONArray resultArray = (JSONArray) response;
                JSONObject resultObj = resultArray.optJSONObject(0);
                if (resultObj == null) return;

                List<SourceCenterRefundProduct> productList = ICGson.getInstance().fromJson(response.toString(),
                        new TypeToken<List<SourceCenterRefundProduct>>() {
                        }.getType());
                for (int i = 0; i < productList.size(); i++) {
                    View productView = LayoutInflater.from(mContext).inflate(
                            R.layout.self_vw_purchaseorder_refund_productlist_item, null);
                    // The shop branch of submit adds this whole object to selectedProducts when
                    // the row is checked.
                    productView.setTag(productList.get(i));
                    TextView productNameView = (TextView) productView
                            .findViewById(R.id.tvProductNameForPurchaseOrderRefundProductListItem);
                    productNameView.setText(productList.get(i).getName());
                    TextView productPriceView = (TextView) productView
                            .findViewById(R.id.tvProductPriceForPurchaseOrderRefundProductListItem);

                    productPriceView.setText("￥" + productList.get(i).getPrice());
                    productView.findViewById(R.id.cbxChosedForPurchaseOrderRefundProductListItem);
                    ImageView productPicView = (ImageView) productView
                            .findViewById(R.id.ivProductPicForPurchaseOrderRefundProductListItem);
                    ImageLoader.getInstance().displayImage(productList.get(i).getPic(), productPicView);
                    TextView lineView = (TextView) productView
                            .findViewById(R.id.tvLineForPurchaseOrderRefundProductListItem);
                    if (i == productList.size() - 1) {
                        lineView.setVisibility(View.GONE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    productListContainer.setVisibility(View.VISIBLE);
                    productListView.addView(productView);
                }
            }

            @Override
            public void onFailure(Object request, Object response) {
                if (progressDialog != null) progressDialog.dismiss();
                // 操作退出
                setResult(1);

                String backMsg = null;
                if (response != null) {
                    JSONObject errObj = (JSONObject) response;
                    backMsg = errObj.optString("message");
                }

                SystemUtil.showMtrlDialog(mContext,
                        getString(R.string.error_get_message_failed), backMsg);
            }
        });

    }

    /**
     * 加载退款原因选项
     */
    private void loadReasonOptions() {

        // Cleared first so that a second call doesn't append a second set of reasons.
        reasonList.clear();
        // Only "3" gives refund reasons. Both lists begin with a prompt entry at index 0, which is
        // why submit rejects reasonIndex below 1.
        if (refundType.equals("3")) {
            // 退款原因
            reasonList.add(getString(R.string.text_choice_refund_reason));
            reasonList.add(getString(R.string.text_not_goods));
            reasonList.add(getString(R.string.text_negotiation_of_refund));
            reasonList.add(getString(R.string.text_not_send_for_regulations_time));
            reasonList.add(getString(R.string.text_other));

        } else {
            // 退货原因
            reasonList.add(getString(R.string.text_choice_back_goods_reason));
            reasonList.add(getString(R.string.text_back_goods_not_goods));
            reasonList.add(getString(R.string.text_back_goods_negotiation_of_refund));
            reasonList.add(getString(R.string.text_back_goods_not_send_for_regulations_time));
            reasonList.add(getString(R.string.text_other));

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, reasonList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter wraps reasonList directly, so the spinner's positions match the indices
        // doRefund reads.
        reasonSpinner.setAdapter(adapter);

    }

    /**
     * 提交退款
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            View productView;
            // Cleared on every press so that products unchecked since an earlier try are dropped.
            selectedProducts.clear();

            // Any non-empty sellerApply takes the shop path. Its products are collected before the
            // reason check, so an early return still leaves selectedProducts rebuilt.
            if (!sellerApply.equals("")) {
                // 店铺退款，退货

                // 商品id
                for (int i = 0; i < productListView.getChildCount(); i++) {
                    productView = productListView.getChildAt(i);
                    SourceCenterRefundProduct product = (SourceCenterRefundProduct) productView
                            .getTag();
                    CheckBox checkbox = (CheckBox) productView
                            .findViewById(R.id.cbxChosedForPurchaseOrderRefundProductListItem);
                    // An exception only gets logged, so a row whose checkbox can't be read is
                    // skipped and the loop goes on.
                    try {
                        if (checkbox.isChecked() == true) {
                            selectedProducts.add(product);
                        }
                    } catch (Exception e) {
                        Log.e("err", e.getMessage());
                    }

                }

                // 退款原因
                if (reasonIndex < 1) {
                    SystemUtil.showToast(mContext, getString(R.string.text_please_choice_refund_reason));
                    return;
                }

                // 上传图片
                MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                // The dialog created here is handed down the upload and submit chain and dismissed
                // by whichever callback ends it.
                submitShopRefund(progressDialog);
            } else if (reasonIndex < 1) {
                // 普通退款
                // 退款原因
                SystemUtil.showToast(mContext, getString(R.string.text_please_choice_refund_reason));
                return;
            } else {
                // On the normal path, products are collected inside submitRefund after the reason
                // has passed.
                MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                submitRefund(progressDialog);
            }

        }
    };

    /**
     * Filled by submitRefund and read by doRefund, which may run only after the photo upload
     * completes.
     */
    ArrayList<String> selectedItemIds = new ArrayList<>(); // 已选择商品item_id

    /**
     * 提交退款
     *
     * @param progressDialog
     */
    private void submitRefund(Dialog progressDialog) {

        // 收集已选商品的item_id
        selectedItemIds.clear();
        View productView;
        // Each checked row adds its product's item_id. An exception in one row is printed and the
        // loop moves on, so with nothing checked an empty list is still sent.
        for (int i = 0; i < productListView.getChildCount(); i++) {
            try {
                productView = productListView.getChildAt(i);

                SourceCenterRefundProduct product = (SourceCenterRefundProduct) productView
                        .getTag();
                String item_id = product.getItem_id();

                CheckBox checkbox = (CheckBox) productView
                        .findViewById(R.id.cbxChosedForPurchaseOrderRefundProductListItem);

                if (checkbox.isChecked() == true) {
                    selectedItemIds.add(item_id);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        // 拿到图片path转换为file存放到上传参数中
        for (int i = 0; i < picPaths.size(); i++) {
            // Index i gives the keys refundProductPic0, refundProductPic1 and so on, in picPaths
            // order; the upload response is read back with the same key pattern.
            File file = new File(picPaths.get(i));
            try {
                uploadParams.put("refundProductPic" + i, file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The upload is decided by picPathMap, which the crop handler fills alongside picPaths.
        if (picPathMap.size() > 0) {
            uploadPicturesForRefund(uploadParams, progressDialog);
        } else {
            doRefund(progressDialog);
        }

    }

    /**
     * 提交店铺退款，退货
     *
     * @param progressDialog
     */
    private void submitShopRefund(Dialog progressDialog) {

        // 拿到图片path转换为file存放到上传参数中
        for (int i = 0; i < picPaths.size(); i++) {
            File file = new File(picPaths.get(i));
            try {
                uploadParams.put("refundProductPic" + i, file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Same choice as in submitRefund, but the chain continues with the shop upload and
        // doShopRefund.
        if (picPathMap.size() > 0) {
            uploadPicturesForShopRefund(uploadParams, progressDialog);
        } else {
            doShopRefund(progressDialog);
        }

    }

    /**
     * Shared by both upload callbacks and both submit calls. It is cleared only when an upload
     * response has a first object, so a submit without photos sends whatever it already holds,
     * which is empty at first.
     */
    ArrayList<String> uploadedPicUrls = new ArrayList<>(); // 凭证图上传成功后的url

    /**
     * 上传凭证图片
     *
     * @param uploadParams
     * @param dialog
     */
    private void uploadPicturesForRefund(JSONObject uploadParams,
                                         final Dialog dialog) {
        // The progress dialog stays up during the upload; it is closed by the failure paths here
        // or by doRefund's callbacks.
        APIPublicRequest.uploadPicture(mContext, "4", uploadParams,
                new ICHttpManager.HttpServiceRequestCallBack() {

                    public void onSuccess(Object request, Object response) {

                        JSONArray picUrlsArray = (JSONArray) response;
                        JSONObject object = picUrlsArray.optJSONObject(0);
                        // With no first object, the dialog closes and the flow stops without
                        // calling doRefund or setting a result.
                        if (object == null) { // 没获得到服务器信息
                            dialog.dismiss();
                            return;
                        }

                        uploadedPicUrls.clear();

                        JSONArray jsonArray;
                        try {
                            jsonArray = (JSONArray) response;
                            // Both loops use the array length n as their bound, so each element is
                            // searched for keys refundProductPic0 through refundProductPic(n-1).
                            // With n = 2, each element is asked for keys 0 and 1, and each key
                            // found adds one URL.
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                for (int j = 0; j < length; j++) {

                                    try {
                                        String urls = jsonObj
                                                .getString("refundProductPic" + j);
                                        uploadedPicUrls.add(urls);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 退款
                        doRefund(dialog);

                    }

                    public void onFailure(Object request, Object response) {
                        dialog.dismiss();
                        // A failed upload ends the chain: no refund call is made and result 1 is
                        // set.
                        setResult(1);

                        String backMsg = null;
                        if (response != null) {
                            JSONObject errObj = (JSONObject) response;
                            backMsg = errObj.optString("message");
                        }

                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), backMsg);

                    }

                });

    }

    /**
     * 上传凭证图片(店铺退款,退货)
     *
     * @param uploadParams
     * @param dialog
     */
    private void uploadPicturesForShopRefund(JSONObject uploadParams,
                                             final Dialog dialog) {
        // Mirrors uploadPicturesForRefund, but continues with doShopRefund and logs missing keys
        // instead of printing the stack trace.
        APIPublicRequest.uploadPicture(mContext, "4", uploadParams,
                new ICHttpManager.HttpServiceRequestCallBack() {

                    public void onSuccess(Object request, Object response) {

                        JSONArray picUrlsArray = (JSONArray) response;
                        JSONObject object = picUrlsArray.optJSONObject(0);
                        if (object == null) { // 没获得到服务器信息
                            dialog.dismiss();
                            return;
                        }

                        uploadedPicUrls.clear();

                        JSONArray jsonArray;
                        try {
                            jsonArray = (JSONArray) response;
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                for (int j = 0; j < length; j++) {

                                    try {
                                        String urls = jsonObj
                                                .getString("refundProductPic" + j);
                                        uploadedPicUrls.add(urls);
                                    } catch (Exception e) {
                                        Log.e("err", e.getMessage());
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 店铺退货
                        doShopRefund(dialog);

                    }

                    public void onFailure(Object request, Object response) {
                        dialog.dismiss();
                        setResult(1);

                        String backMsg = null;
                        if (response != null) {
                            JSONObject errObj = (JSONObject) response;
                            backMsg = errObj.optString("message");
                        }

                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), backMsg);

                    }

                });

    }

    /**
     * 申请退款
     *
     * @param dialog
     */
    private void doRefund(final Dialog dialog) {

        // Sends the displayed reason text at reasonIndex, the collected item ids, the current
        // description text and the uploaded URLs.
        ApiRefund.doRefund(mContext, orderId, reasonList.get(reasonIndex), selectedItemIds,
                descEditText.getText().toString(), uploadedPicUrls, new ICHttpManager.HttpServiceRequestCallBack() {

                    @Override
                    public void onSuccess(Object request, Object response) {
                        dialog.dismiss();
                        SystemUtil.showToast(mContext, getString(R.string.text_success));
                        // Result 1053 tells the launching screen the request succeeded; finish
                        // follows immediately.
                        setResult(1053);

                        RefundApplyActivity.this.finish();

                    }

                    @Override
                    public void onFailure(Object request, Object response) {
                        dialog.dismiss();
                        // On failure the screen stays open with result 1, so the user can press
                        // submit again.
                        setResult(1);

                        String backMsg = null;
                        if (response != null) {
                            JSONObject errObj = (JSONObject) response;
                            backMsg = errObj.optString("message");
                        }

                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), backMsg);

                    }

                });

    }

    /**
     * 店铺申请退款，申请退货
     *
     * @param dialog
     */
    private void doShopRefund(final Dialog dialog) {

        // Sends sellerApply and the full product objects rather than a reason or item ids; on this
        // path the spinner choice is checked but not sent.
        ApiShopRefundRequest.doShopRefund(mContext, orderId, sellerApply, selectedProducts,
                descEditText.getText().toString(), uploadedPicUrls, new ICHttpManager.HttpServiceRequestCallBack() {

                    @Override
                    public void onSuccess(Object request, Object response) {
                        dialog.dismiss();
                        SystemUtil.showToast(mContext, getString(R.string.text_success));
                        setResult(1053);

                        RefundApplyActivity.this.finish();

                    }

                    @Override
                    public void onFailure(Object request, Object response) {
                        dialog.dismiss();
                        setResult(1);

                        String backMsg = null;
                        if (response != null) {
                            JSONObject errObj = (JSONObject) response;
                            backMsg = errObj.optString("message");
                        }

                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), backMsg);

                    }

                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is a gallery pick, 1004 a camera capture and 7 a finished crop, all
        // started by this class; 1033 reads a "pics" list from its extras.
        super.onActivityResult(requestCode, resultCode, data);

        /* 从相册选取的照片 */
        if (requestCode == 5 && resultCode == RESULT_OK) {

            if (data != null) {

                Uri uri = data.getData();
                String imagePath = null;
                // A Uri with an authority is resolved through the content resolver's MediaStore
                // DATA column; one without, such as a file Uri, uses its path directly.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    // 返回 没找到选择图片
                    if (null == cursor) {
                        SystemUtil.showToast(mContext, getString(R.string.toast_picture_not_find));
                        return;
                    }
                    // 光标移动至开头 获取图片路径
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // If moveToFirst fails or the column is missing, imagePath stays null; the
                    // check below catches this after the cursor is closed.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    if (imagePath == null) {
                        SystemUtil.showToast(mContext, getString(R.string.toast_picture_not_find));
                        return;
                    }
                } else {
                    imagePath = uri.getPath();
                }
                // The crop reads the picked file and writes to mPicPath, which is derived from
                // photoTimestamp; the 600 by 600 size and isLongRect false go as extras, and the
                // result returns under request code 7.
                Intent cropIntent = new Intent(mContext, CropImageActivity.class);
                cropIntent.putExtra("path", imagePath);
                cropIntent.putExtra("isLongRect", false);
                cropIntent.putExtra("width", 600);
                cropIntent.putExtra("height", 600);
                String mPicPath = PictureUtil.getImageUri(photoTimestamp)
                        .getPath();
                cropIntent.putExtra("mPicPath", mPicPath);

                startActivityForResult(cropIntent, 7);

            }

        } else if (requestCode == 7 && resultCode == RESULT_OK) {

            if (data != null) {
                // The cropped file's path comes back in the "path" extra. picPaths is appended
                // before decoding, while picPathMap and the thumbnail are added only if a bitmap
                // is decoded.
                picCount++;
                String path = "";
                // 获得裁剪图片的路径
                path = data.getStringExtra("path");
                picPaths.add(path);
                Log.i("TAG", "截取到的图片路径是 = " + path);

                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) return;
                ImageView imageview = new ImageView(mContext);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageview.setImageBitmap(bitmap);
                // The tag has the pattern yyyyMMddHHmmss.jpg, which changes only once per second,
                // so two crops within the same second share one key.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                String timeStamp = df.format(new Date());// new Date()为获取当前系统时间
                imageview.setTag(timeStamp + ".jpg");
                picPathMap.put(timeStamp + ".jpg", path);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
                layoutParams.setMargins(10, 10, 10, 10);
                // Inserted before the last child, which keeps the row's trailing view at the end;
                // thumbnails are 200 by 200 pixels with 10-pixel margins.
                credentialPicLayout.addView(imageview,
                        credentialPicLayout.getChildCount() - 1, layoutParams);

                //保存图片到map里面
                if (bmpImages.containsKey(imageview.getTag().toString())) {
                    Bitmap oldBitmap = bmpImages.get(imageview.getTag().toString());
                    try {
                        bmpImages.remove(imageview.getTag().toString());
                    } catch (Exception e) {
                        Log.e("err", e.getMessage());

                    } finally {
                        oldBitmap.recycle();
                    }
                }
                if (bmpImages != null) {
                    bmpImages.put(imageview.getTag().toString(), bitmap);
                    // With three thumbnails at indices 0 to 2, index 3 is the trailing child,
                    // which is removed once the cap is reached.
                    if (bmpImages.size() == maxPicCount) {
                        credentialPicLayout.removeViewAt(bmpImages.size());
                    }
                }
            }

        } else if (requestCode == 1004) {

            if (resultCode == RESULT_OK) {
                // The crop reads the camera's output path, built from the same photoTimestamp set
                // when the camera was launched, and writes to a path from that same timestamp.
                Intent cropIntent = new Intent(mContext,
                        CropImageActivity.class);
                String mCapturedImageURI = PictureUtil.getImageUri(
                        photoTimestamp).getPath();
                cropIntent.putExtra("path", mCapturedImageURI);

                cropIntent.putExtra("isLongRect", false);
                cropIntent.putExtra("width", 600);
                cropIntent.putExtra("height", 600);
                String mPicPath = PictureUtil.getImageUri(photoTimestamp)
                        .getPath();
                cropIntent.putExtra("mPicPath", mPicPath);
                startActivityForResult(cropIntent, 7);
            }

        } else if (requestCode == 1033) {

            // No resultCode check is made. The branch reads the "pics" string list from the extras
            // and keeps only the thumbnails whose tag appears in it.
            Bundle bundle = data.getExtras();
            ArrayList<String> tag = bundle.getStringArrayList("pics");
            String string;
            // The bound leaves out the trailing child and is re-read on each pass. After a
            // removal, i is decremented so that the child which moved into slot i is checked next.
            for (int i = 0; i < credentialPicLayout.getChildCount() - 1; i++) {
                try {
                    if (!tag.contains(credentialPicLayout.getChildAt(i).getTag().toString())) {
                        ImageView surePhoto = (ImageView) credentialPicLayout.getChildAt(i);
                        string = surePhoto.getTag().toString();
                        if (bmpImages.containsKey(string)) {

                            // The view stops showing the bitmap before the bitmap is recycled and
                            // dropped from bmpImages, which frees a slot under maxPicCount.
                            surePhoto.setImageBitmap(null);
                            Bitmap dbitMap = bmpImages.get(surePhoto.getTag().toString());
                            bmpImages.remove(surePhoto.getTag().toString());
                            dbitMap.recycle();

                        }
                        credentialPicLayout.removeViewAt(i);
                        i--;
                    }
                } catch (Exception e) {
                }

            }

        }
    }

    @Override
    protected void bindParam(Bundle params) {
        if (params != null) {
            if (params.containsKey("id")) {
                orderId = params.getString("id");
            }
            if (params.containsKey("isSellerApply")) {
                sellerApply = params.getString("isSellerApply");
            }
            if (params.containsKey("mtype")) {
                refundType = params.getString("mtype");
            }
        }
    }
}
