/*
 * Adds or edits one product through a form and a picture list that mixes server URLs with local
 * files still to be uploaded. bindParam reads the extras before onCreate fills the fields, and
 * edit mode then calls loadProduct, whose reply overwrites the fields and replaces pictures and
 * goods. Saving runs save, then uploadPictures only when a File is in the list, then submit; the
 * progress dialog opened in save is closed by whichever callback ends that chain. A picked image
 * goes through onActivityResult and pictureFile into the cache directory, and showPictures
 * rebuilds the thumbnail row from pictures after every change.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.ImportSuccessActivity;
import com.alneren.android.pynoo.models.SProduct;
import com.alneren.android.pynoo.models.SProductModel;
import com.alneren.android.pynoo.models.SSourceProduct;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.models.message.ProductDetail;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiProducts;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增或编辑商品：名称、价格、库存、推荐、图片。带 "id" 时先读出商品再编辑，保存后返回 1015；
 * 不带时新增，成功后打开"商品已添加"页（ImportSuccessActivity），从那里回来后返回 1034。
 * "price" 预填价格（收款页"重新输入"）。
 */
public class EditProductActivity extends YCBaseFragmentActivity {

    /**
     * Request codes for onActivityResult, kept apart from the 1015 and 1034 result codes this
     * screen returns.
     */
    private static final int PICK_PICTURE = 1201;
    private static final int IMPORT_SUCCESS = 1202;

    /**
     * Empty means add mode: it picks the title, whether loadProduct runs and which request submit
     * sends.
     */
    private String productId = "";
    /**
     * Only the value "2" changes behaviour, switching loadProduct to the info request.
     */
    private String productSource = "";
    private String price = "";
    private SProduct product;

    /** 商品图片：已上传的是地址（String），新选的是待上传的 File */
    private ArrayList<Object> pictures = new ArrayList<>();
    /**
     * Filled from the loaded detail and sent back as it is on submit; stays empty when adding.
     */
    private ArrayList<SProductModel> goods = new ArrayList<>();

    private EditText etName, etPrice, etStore;
    private CheckBox cbBest;
    private LinearLayout lyPictures;
    private MaterialDialog progressDialog;

    @Override
    protected void bindParam(Bundle params) {
        // Without extras every field keeps its default, which means add mode with no prefilled
        // price.
        if (params == null) return;
        if (params.containsKey("id")) {
            productId = params.getString("id");
        }
        if (params.containsKey("isproductsource")) {
            productSource = params.getString("isproductsource");
        }
        if (params.containsKey("price")) {
            price = params.getString("price");
        }
        if (params.containsKey("product")) {
            // A passed product fills the form at once, without a request.
            product = (SProduct) params.getSerializable("product");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(StringUtil.isEmpty(productId)
                    ? R.string.title_activity_add_product : R.string.title_activity_edit_product));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etName = (EditText) findViewById(R.id.etNameForEditProduct);
        etPrice = (EditText) findViewById(R.id.etPriceForEditProduct);
        etStore = (EditText) findViewById(R.id.etStoreForEditProduct);
        cbBest = (CheckBox) findViewById(R.id.cbBestForEditProduct);
        lyPictures = (LinearLayout) findViewById(R.id.lyPicturesForEditProduct);
        findViewById(R.id.tvAddPictureForEditProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
        findViewById(R.id.tvSaveForEditProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Price goes in first so a passed product's price replaces it, and a later loadProduct
        // reply replaces both.
        etPrice.setText(price);
        if (product != null) {
            etName.setText(product.getName());
            etPrice.setText(product.getPrice());
            etStore.setText(product.getStore());
            cbBest.setChecked("1".equals(product.getIs_best()));
        }
        if (!StringUtil.isEmpty(productId)) {
            loadProduct();
        }
    }

    /**
     * 从货源导入的商品（pfrom "2"）读信息概览，自建商品按 id 读。
     */
    private void loadProduct() {
        ICHttpManager.HttpServiceRequestCallBack callBack = new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // The reply may be an array or an object; from an array only the first element is
                // read, and an empty array leaves the form untouched.
                JSONObject json = response instanceof JSONArray ? ((JSONArray) response).optJSONObject(0) : (JSONObject) response;
                if (json == null) return;
                ProductDetail detail = ICGson.getInstance().fromJson(json.toString(), ProductDetail.class);
                etName.setText(detail.getName());
                etPrice.setText(detail.getPrice());
                etStore.setText(detail.getStore());
                cbBest.setChecked("1".equals(detail.getIs_best()));
                // The list is replaced, not appended to, so a picture picked before this reply
                // arrived is dropped.
                pictures.clear();
                for (ProductDetail.ProductPic pic : detail.getProduct_pic()) {
                    pictures.add(pic.getPic());
                }
                goods.clear();
                goods.addAll(detail.getGoods());
                showPictures();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        };
        if ("2".equals(productSource)) {
            ApiProducts.getProductsInfo(mContext, productId, callBack);
        } else {
            ApiProducts.getProductsByID(mContext, productId, callBack);
        }
    }

    private void showPictures() {
        lyPictures.removeAllViews();
        // Every thumbnail is a square of this dimension.
        int size = getResources().getDimensionPixelSize(R.dimen.shop_manage_picture_size);
        for (int i = 0; i < pictures.size(); i++) {
            final Object picture = pictures.get(i);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.bg_picture_placeholder);
            String uri = picture instanceof File ? Uri.fromFile((File) picture).toString() : picture.toString();
            ImageLoader.getInstance().displayImage(uri, imageView);
            // 长按去掉这张图片
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removes the first entry equal to the captured one rather than a position,
                    // then the full rebuild gives every remaining thumbnail a fresh listener.
                    pictures.remove(picture);
                    showPictures();
                    return true;
                }
            });
            lyPictures.addView(imageView);
        }
    }

    private void save() {
        // Checks run in order and stop at the first failure, each with its own toast.
        SystemUtil.hideKeyboard(mContext);
        if (etName.getText().toString().trim().isEmpty()) {
            SystemUtil.showToast(mContext, getString(R.string.toast_product_name_empty));
            return;
        }
        if (etPrice.getText().toString().trim().isEmpty()) {
            SystemUtil.showToast(mContext, getString(R.string.toast_product_price_empty));
            return;
        }
        // At least one picture is required; submit later reads pictures.get(0) for the success
        // page.
        if (pictures.isEmpty()) {
            SystemUtil.showToast(mContext, getString(R.string.toast_product_picture_empty));
            return;
        }
        // The dialog stays open across upload and submit, and every end of the chain dismisses it.
        progressDialog = SystemUtil.showMtrlProgress(mContext);
        boolean hasFile = false;
        for (Object picture : pictures) {
            if (picture instanceof File) hasFile = true;
        }
        // A list holding only URLs skips the upload and goes straight to submit.
        if (hasFile) {
            uploadPictures();
        } else {
            submit();
        }
    }

    /**
     * 新选的图片一次上传，回复 [{"pic0": url, ...}]，键与上传时的 pic + 下标相同；换成地址后提交。
     */
    private void uploadPictures() {
        APIPublicRequest.uploadPictureForEditProduct(mContext, "1", pictures, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                JSONObject json = ((JSONArray) response).optJSONObject(0);
                if (json == null) {
                    SystemUtil.dismissDialog(EditProductActivity.this, progressDialog);
                    SystemUtil.showToast(mContext, getString(R.string.toast_picture_failed));
                    return;
                }
                // Example: for [url, file, file] entries 1 and 2 become the strings under "pic1"
                // and "pic2" while entry 0 stays; optString gives "" for a missing key. Afterwards
                // no File is left, so saving again will not upload them a second time.
                for (int i = 0; i < pictures.size(); i++) {
                    if (pictures.get(i) instanceof File) {
                        pictures.set(i, json.optString("pic" + i));
                    }
                }
                // submit runs under the same progress dialog, which it dismisses when its own
                // request ends.
                submit();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.dismissDialog(EditProductActivity.this, progressDialog);
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void submit() {
        // Values are read at submit time, so edits made while pictures uploaded are included.
        final String name = etName.getText().toString().trim();
        String productPrice = etPrice.getText().toString().trim();
        String store = etStore.getText().toString().trim();
        String isBest = cbBest.isChecked() ? "1" : "0";
        // The same emptiness test as in onCreate decides between adding a product and saving an
        // existing one.
        if (StringUtil.isEmpty(productId)) {
            ApiProducts.addProducts(mContext, name, pictures, productPrice, store, isBest, goods,
                    new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object self, Object response) {
                            SystemUtil.dismissDialog(EditProductActivity.this, progressDialog);
                            JSONObject json = response instanceof JSONArray ? ((JSONArray) response).optJSONObject(0) : (JSONObject) response;
                            SSourceProduct added = new SSourceProduct();
                            added.setName(name);
                            // save guarantees pictures is not empty, and after any upload entry 0
                            // is a URL string.
                            added.setPic(pictures.get(0).toString());
                            // An empty reply gives an empty id rather than a failure.
                            String newId = json == null ? "" : json.optString("product_id");
                            added.setProduct_id(newId);
                            Intent intent = new Intent(mContext, ImportSuccessActivity.class);
                            intent.putExtra("SSourceProduct", added);
                            intent.putExtra("product_id", newId);
                            // The result comes back to onActivityResult, which ends this screen
                            // with 1034.
                            startActivityForResult(intent, IMPORT_SUCCESS);
                        }

                        @Override
                        public void onFailure(Object self, Object response) {
                            SystemUtil.dismissDialog(EditProductActivity.this, progressDialog);
                            SystemUtil.showFailureDialog(mContext, response);
                        }
                    });
        } else {
            ApiProducts.doSaveProudcts(mContext, productId, name, pictures, productPrice, store, isBest, goods,
                    new ArrayList<SProductModel>(), new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object self, Object response) {
                            SystemUtil.dismissDialog(EditProductActivity.this, progressDialog);
                            // 1015 tells the caller an existing product was saved.
                            setResult(1015);
                            finish();
                        }

                        @Override
                        public void onFailure(Object self, Object response) {
                            SystemUtil.dismissDialog(EditProductActivity.this, progressDialog);
                            SystemUtil.showFailureDialog(mContext, response);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the success page ends this screen with 1034, whatever its result code.
        if (requestCode == IMPORT_SUCCESS) {
            setResult(1034);
            finish();
        } else if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = pictureFile(mContext, data.getData());
            if (file == null) {
                SystemUtil.showToast(mContext, getString(R.string.toast_picture_failed));
                return;
            }
            pictures.add(file);
            showPictures();
        }
    }

    /**
     * 把选中的图片复制到缓存目录的文件里以便上传；读不出时返回 null。
     */
    public static File pictureFile(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            // nanoTime keeps each pick in its own file, so repeated picks do not overwrite each
            // other; the .jpg name is used whatever the real image format is.
            File file = new File(context.getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, so the loop stops on any count of zero or below.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
