/*
 * Lets a shop owner edit the shop's profile, shipping terms, qualification certificates and
 * storefront modules, each backed by its own server request. On create it wires the buttons and
 * starts four independent loads. The loaded SaveEditShop in shop is the shared state that the
 * base, shipping and picture saves all read from and write to before sending. Picked images come
 * back through onActivityResult, are turned into a File and uploaded, and the returned URL is then
 * saved. Certificate and module lists are edited as copies and replace the held list only after
 * the server accepts them, while module editors reuse the static saveModule and updateModules.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.products.EditProductActivity;
import com.alneren.android.pynoo.models.Certificate;
import com.alneren.android.pynoo.models.SaveEditShop;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiShopBaseRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理：店铺名称、横幅图片、头像（logo）、微信、公告（基础信息），运费设置，资质证书，以及店铺首页的模块
 * （橱窗 2、广告 3、商品 4、活动 5；点一个模块打开它的编辑页，长按删除；添加广告、商品、活动模块经 ModuleChooseActivity）。
 */
public class ShopManageActivity extends YCBaseFragmentActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult tells the three image picks apart
     * by them, and any return under EDIT_MODULE, from an editor or from the add-module chooser,
     * just reloads the modules.
     */
    private static final int PICK_HEADER = 1101;
    private static final int PICK_CERTIFICATE = 1102;
    private static final int EDIT_MODULE = 1103;
    private static final int PICK_LOGO = 1104;

    /**
     * Shared form model. loadShop replaces it, the form updates it field by field before each
     * save, and every shop save request sends it whole, so a shipping save also carries the base
     * fields as last loaded or read.
     */
    private SaveEditShop shop = new SaveEditShop();
    /**
     * Typed as Object, but only Certificate instances are added, and showCertificates casts each
     * one back. Replaced only after a successful updateCertificates.
     */
    private ArrayList<Object> certificates = new ArrayList<>();
    /**
     * Module list as the server returned it. Each row captures its position in this array, so the
     * rows are rebuilt whenever the array is replaced.
     */
    private JSONArray modules = new JSONArray();

    private ImageView ivHeader, ivLogo;
    private EditText etName, etUrlName, etWeiXin, etNotice, etFreight, etRange;
    private CheckBox cbNoExpress, cbOverpay;
    private LinearLayout lyCertificates, lyModules;

    @Override
    protected void bindParam(Bundle params) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manage);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_shop_manage));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ivHeader = (ImageView) findViewById(R.id.ivHeaderForShopManage);
        ivLogo = (ImageView) findViewById(R.id.ivLogoForShopManage);
        etName = (EditText) findViewById(R.id.etNameForShopManage);
        etUrlName = (EditText) findViewById(R.id.etUrlNameForShopManage);
        etWeiXin = (EditText) findViewById(R.id.etWeiXinForShopManage);
        etNotice = (EditText) findViewById(R.id.etNoticeForShopManage);
        etFreight = (EditText) findViewById(R.id.etFreightForShopManage);
        etRange = (EditText) findViewById(R.id.etRangeForShopManage);
        cbNoExpress = (CheckBox) findViewById(R.id.cbNoExpressForShopManage);
        cbOverpay = (CheckBox) findViewById(R.id.cbOverpayForShopManage);
        lyCertificates = (LinearLayout) findViewById(R.id.lyCertificatesForShopManage);
        lyModules = (LinearLayout) findViewById(R.id.lyModulesForShopManage);

        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture(PICK_HEADER);
            }
        });
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture(PICK_LOGO);
            }
        });
        findViewById(R.id.tvAddCertificateForShopManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture(PICK_CERTIFICATE);
            }
        });
        findViewById(R.id.tvSaveBaseForShopManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBaseInfo();
            }
        });
        findViewById(R.id.tvSaveShippingForShopManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShippingInfo();
            }
        });
        View.OnClickListener addModule = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the module type from the clicked view: the advert button gives 3, the
                // goods button gives 4, and anything else (the event button) gives 5.
                int type = v.getId() == R.id.tvAddAdvForShopManage ? 3 : v.getId() == R.id.tvAddGoodsForShopManage ? 4 : 5;
                startActivityForResult(new Intent(mContext, ModuleChooseActivity.class).putExtra("moduleType", type), EDIT_MODULE);
            }
        };
        findViewById(R.id.tvAddAdvForShopManage).setOnClickListener(addModule);
        findViewById(R.id.tvAddGoodsForShopManage).setOnClickListener(addModule);
        findViewById(R.id.tvAddEventForShopManage).setOnClickListener(addModule);

        // The four loads run with no ordering between their callbacks. Each callback touches only
        // its own views and fields.
        loadShop();
        loadCertificates();
        loadModules();
        checkCertificateHint();
    }

    private void pickPicture(int requestCode) {
        // Any app that returns image content can answer. The result's data URI is resolved in
        // onActivityResult under the same request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    private void loadShop() {
        ApiShopBaseRequest.doViewShopBase(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // The response is treated as a JSON array whose first object holds the shop. An
                // empty array leaves the form and the default shop unchanged.
                JSONObject json = ((JSONArray) response).optJSONObject(0);
                if (json == null) return;
                shop = ICGson.getInstance().fromJson(json.toString(), SaveEditShop.class);
                etName.setText(shop.getEtName());
                etUrlName.setText(shop.getEtpersonalityUrl());
                etWeiXin.setText(shop.getEtWeiXin());
                etNotice.setText(shop.getEtNotice());
                etFreight.setText(shop.getEtFreight());
                etRange.setText(shop.getEtSendRange());
                // Flags are stored as strings, with "1" meaning checked. saveShippingInfo writes
                // them back in the same form.
                cbNoExpress.setChecked("1".equals(shop.getCbNoCourier()));
                cbOverpay.setChecked("1".equals(shop.getCbTopay()));
                ImageLoader.getInstance().displayImage(shop.getShopSignaUrl(), ivHeader);
                ImageLoader.getInstance().displayImage(shop.getShopHeadUrl(), ivLogo);
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * 表单中的基础信息写回 shop。
     */
    private void readBaseForm() {
        // Values are trimmed, so a name made only of spaces becomes empty and fails the check in
        // saveBaseInfo.
        shop.setEtName(etName.getText().toString().trim());
        shop.setEtpersonalityUrl(etUrlName.getText().toString().trim());
        shop.setEtWeiXin(etWeiXin.getText().toString().trim());
        shop.setEtNotice(etNotice.getText().toString().trim());
    }

    private void saveBaseInfo() {
        readBaseForm();
        // The form is copied into shop first so the check sees the current text. An empty name
        // stops before any request is sent.
        if (shop.getEtName().isEmpty()) {
            SystemUtil.showToast(mContext, getString(R.string.toast_shop_name_empty));
            return;
        }
        ApiShopBaseRequest.editShopBaseInfo(mContext, shop, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // The shared Shop record keeps the new name. RESULT_OK tells the caller something
                // changed, though this screen stays open.
                Shop.getInstance(mContext).saveShopName(shop.getEtName());
                SystemUtil.showToast(mContext, getString(R.string.toast_save_success));
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void saveShippingInfo() {
        // Only the shipping fields are taken from the form here. The base fields go out as they
        // currently stand in shop.
        shop.setEtFreight(etFreight.getText().toString().trim());
        shop.setEtSendRange(etRange.getText().toString().trim());
        shop.setCbNoCourier(cbNoExpress.isChecked() ? "1" : "0");
        shop.setCbTopay(cbOverpay.isChecked() ? "1" : "0");
        ApiShopBaseRequest.editShopShippingInfo(mContext, shop, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                SystemUtil.showToast(mContext, getString(R.string.toast_save_success));
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * 图片文件读成 Base64 文本；读不了时提示并返回 null。
     */
    private String base64(File file) {
        try {
            InputStream in = new FileInputStream(file);
            // The buffer is sized from the file length. The loop keeps reading until the buffer is
            // full or the stream ends early, and only the bytes actually read are encoded. NO_WRAP
            // keeps the text on one line.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            in.close();
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure to open or read is reported to the user here, so callers only need to
            // stop on null.
            SystemUtil.showToast(mContext, getString(R.string.toast_picture_failed));
            return null;
        }
    }

    /**
     * 头像（shoppic）和横幅（shopheader）的地址连同表单用 doEditShopBase 提交修改；头像也存进 Shop。
     */
    private void savePictures(String headUrl, String signaUrl) {
        // The form is read again so the edit request carries the current base text alongside the
        // picture URLs.
        readBaseForm();
        // Both URLs are always sent, and callers pass the unchanged one straight from shop. For
        // example, a new banner passes the current head URL plus the returned banner URL.
        shop.setChangeShopHeadPicUrl(headUrl);
        shop.setChangeShopSignaPicUrl(signaUrl);
        ApiShopBaseRequest.doEditShopBase(mContext, shop, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // The displayed URLs switch only after the server accepts the change, so a failed
                // edit leaves the old images showing.
                shop.setShopHeadUrl(shop.getChangeShopHeadPicUrl());
                shop.setShopSignaUrl(shop.getChangeShopSignaPicUrl());
                Shop.getInstance(mContext).saveShopHead(shop.getShopHeadUrl());
                ImageLoader.getInstance().displayImage(shop.getShopSignaUrl(), ivHeader);
                ImageLoader.getInstance().displayImage(shop.getShopHeadUrl(), ivLogo);
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * 横幅图片以 Base64 文本上传（回复 [{"shopheader": url}]），再提交修改。
     */
    private void uploadHeader(File file) {
        String base64 = base64(file);
        // A null means base64 has already told the user, so nothing is uploaded.
        if (base64 == null) return;
        APIPublicRequest.uploadShopHeader(mContext, base64, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                JSONObject json = ((JSONArray) response).optJSONObject(0);
                if (json == null) return;
                // Keeps the current logo and swaps only the banner.
                savePictures(shop.getShopHeadUrl(), json.optString("shopheader"));
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * 头像（logo）以 Base64 文本用 uploadPicByShop 上传（回复 [{"shoppic": url}]），再提交修改。
     */
    private void uploadLogo(File file) {
        // Unlike the banner, the logo's Base64 travels inside shop, so it is stored there before
        // the upload call reads it.
        shop.setIvLogoBase(base64(file));
        if (shop.getIvLogoBase() == null) return;
        APIPublicRequest.uploadPicByShop(mContext, shop, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                JSONObject json = ((JSONArray) response).optJSONObject(0);
                if (json == null) return;
                // Swaps only the logo and keeps the current banner URL.
                savePictures(json.optString("shoppic"), shop.getShopSignaUrl());
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void loadCertificates() {
        ApiShopBaseRequest.fetchCertificates(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // The response text is parsed as a list of Certificate. The held list is refilled
                // in place before redrawing.
                List<Certificate> list = ICGson.getInstance().fromJson(response.toString(),
                        new TypeToken<List<Certificate>>() {}.getType());
                certificates.clear();
                certificates.addAll(list);
                showCertificates();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void showCertificates() {
        // Rebuilds every thumbnail from scratch so each view's captured index matches its current
        // position in certificates.
        lyCertificates.removeAllViews();
        for (int i = 0; i < certificates.size(); i++) {
            final int index = i;
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.shop_manage_picture_size),
                    getResources().getDimensionPixelSize(R.dimen.shop_manage_picture_size)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.bg_picture_placeholder);
            ImageLoader.getInstance().displayImage(((Certificate) certificates.get(i)).getPic(), imageView);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SystemUtil.showMtrlDialogEvent(mContext, true, null, getString(R.string.dialog_delete_certificate),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion works on a copy, and certificates changes only when
                                    // saveCertificates succeeds. For example, removing index 1
                                    // from [a, b, c] sends [a, c].
                                    ArrayList<Object> list = new ArrayList<>(certificates);
                                    list.remove(index);
                                    saveCertificates(list);
                                }
                            });
                    return true;
                }
            });
            lyCertificates.addView(imageView);
        }
    }

    private void saveCertificates(final ArrayList<Object> list) {
        ApiShopBaseRequest.updateCertificates(mContext, list, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // The list that was sent becomes the held list, so the screen matches what was
                // accepted.
                certificates = list;
                showCertificates();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * 证书图片用 uploadPictureV2Change 上传（回复 [{"pic0": url}]），加到列表后保存。
     */
    private void uploadCertificate(File file) {
        // The upload takes a list of pictures. With a single file, its URL comes back under
        // "pic0".
        ArrayList<Object> pics = new ArrayList<>();
        pics.add(file);
        APIPublicRequest.uploadPictureV2Change(mContext, pics, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                JSONObject json = ((JSONArray) response).optJSONObject(0);
                if (json == null) return;
                Certificate certificate = new Certificate();
                certificate.setPic(json.optString("pic0"));
                // Appends to a copy, so a failed save leaves the current certificates untouched.
                ArrayList<Object> list = new ArrayList<>(certificates);
                list.add(certificate);
                saveCertificates(list);
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * 还没上传过证书时服务器要求提示一次；看过后告诉服务器不再提示。
     */
    private void checkCertificateHint() {
        ApiShopBaseRequest.certificateHint(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // Only a JSON object with is_hint true shows the dialog. Other responses and
                // failures are ignored silently.
                if (response instanceof JSONObject && ((JSONObject) response).optBoolean("is_hint")) {
                    SystemUtil.showMtrlDialog(mContext, null, getString(R.string.dialog_certificate_hint));
                    // The flag update is sent as soon as the dialog is shown, not when it is
                    // closed.
                    ApiShopBaseRequest.updateCertificateHint(mContext);
                }
            }

            @Override
            public void onFailure(Object self, Object response) {
            }
        });
    }

    private void loadModules() {
        ApiShopBaseRequest.shopSettingModules(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // Any response that is not an array counts as no modules, so the list simply shows
                // empty.
                modules = response instanceof JSONArray ? (JSONArray) response : new JSONArray();
                showModules();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void showModules() {
        lyModules.removeAllViews();
        // Row labels come from a string array indexed by the module's type number.
        String[] names = getResources().getStringArray(R.array.shop_module_names);
        for (int i = 0; i < modules.length(); i++) {
            final int index = i;
            final JSONObject module = modules.optJSONObject(i);
            // Entries that are not objects are skipped but still count toward later indices, so
            // each row's index stays its true position in modules.
            if (module == null) continue;
            final int type = module.optInt("type");
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.list_item_shop_module, lyModules, false);
            // A type outside the array gives an empty label. With a title, the row reads
            // names[type] + "：" + title, for example names[3] + "：" + title; without one it shows
            // just the type name.
            String name = type >= 0 && type < names.length ? names[type] : "";
            String title = module.optString("title");
            textView.setText(title.isEmpty() ? name : name + "：" + title);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openModule(index, type, module);
                }
            });
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SystemUtil.showMtrlDialogEvent(mContext, true, null, getString(R.string.dialog_delete_module),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteModule(index);
                                }
                            });
                    return true;
                }
            });
            lyModules.addView(textView);
        }
    }

    private void openModule(int index, int type, JSONObject module) {
        Intent intent = new Intent();
        // Types 2 (showcase), 3 (advert), 4 (goods) and 5 (event) each open their own editor. Any
        // other type starts nothing.
        if (type == 2) {
            intent.setClass(mContext, ShowcaseActivity.class);
        } else if (type == 3) {
            intent.setClass(mContext, AdvertisementActivity.class);
        } else if (type == 4) {
            intent.setClass(mContext, GoodsShowActivity.class);
            // Goods modules pass their template, defaulting to 1 when the module has none.
            intent.putExtra("template", module.optInt("template", 1));
        } else if (type == 5) {
            intent.setClass(mContext, EditEventActivity.class);
        } else {
            return;
        }
        // The position lets the editor replace this entry in place through saveModule rather than
        // appending a new one.
        intent.putExtra("index", index);
        startActivityForResult(intent, EDIT_MODULE);
    }

    private void deleteModule(int index) {
        // Builds the list without the chosen entry, so index 0 of [a, b] leaves [b]. modules is
        // swapped only after the server accepts the new list.
        JSONArray list = new JSONArray();
        for (int i = 0; i < modules.length(); i++) {
            if (i != index) list.put(modules.opt(i));
        }
        final JSONArray newModules = list;
        updateModules(mContext, newModules, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                modules = newModules;
                showModules();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    /**
     * 保存店铺的全部模块：{"modules": [...]}。
     */
    static void updateModules(android.content.Context context, JSONArray modules, ICHttpManager.HttpServiceRequestCallBack callBack) {
        // The whole list is sent in one request, wrapped under "modules". A put failure is only
        // printed, and the request still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("modules", modules);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiShopBaseRequest.updateShopSettingModules(context, params, callBack);
    }

    /**
     * 把 module 放到模块列表的 index 处（index 小于 0 或越界时加在最后）并保存。
     */
    static void saveModule(android.content.Context context, JSONArray modules, int index, JSONObject module,
                           ICHttpManager.HttpServiceRequestCallBack callBack) {
        // Copies every entry, substituting module at index. With three modules, index 1 yields
        // [m0, module, m2], while index -1 or 3 yields [m0, m1, m2, module].
        JSONArray list = new JSONArray();
        for (int i = 0; i < modules.length(); i++) {
            list.put(i == index ? module : modules.opt(i));
        }
        if (index < 0 || index >= modules.length()) {
            list.put(module);
        }
        updateModules(context, list, callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code, so a cancelled edit still costs one module request.
        if (requestCode == EDIT_MODULE) {
            loadModules();
            return;
        }
        // Picture picks need an OK result with a data URI. Cancels return silently.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        // The content URI is resolved to a local file. If that fails, the user is told and the
        // upload is skipped.
        File file = EditProductActivity.pictureFile(mContext, data.getData());
        if (file == null) {
            SystemUtil.showToast(mContext, getString(R.string.toast_picture_failed));
            return;
        }
        if (requestCode == PICK_HEADER) {
            uploadHeader(file);
        } else if (requestCode == PICK_LOGO) {
            uploadLogo(file);
        } else if (requestCode == PICK_CERTIFICATE) {
            uploadCertificate(file);
        }
    }
}
