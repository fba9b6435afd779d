/*
 * Edits a carousel of pictures, each with an optional link, and saves them as one shop module.
 * onCreate works out whether the caller was ChooseTemplateActivity. loadModules then fetches every
 * shop module and, when no index was given by that caller, picks the first module of type 3 to
 * edit. A picked picture goes through onActivityResult, is uploaded, and the returned address
 * becomes a new row. The items list and the inflated rows must stay in the same order, because
 * readLinks copies each row's link back into the item at the same position before any rebuild or
 * save.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.products.EditProductActivity;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiShopBaseRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告模块（type 3）：几张轮播图片，每张可带一个链接。保存到店铺模块后把模块 JSON 作为 "modelObj"
 * 返回：从 ChooseTemplateActivity（首页广告轮播）打开时返回 1083 并编辑店铺的第一个广告模块，
 * 从添加模块（ModuleChooseFragment）打开时新增一个模块并返回 RESULT_OK；带 "index" 时编辑该位置的模块。
 */
public class AdvertisementActivity extends YCBaseFragmentActivity {

    /**
     * Value written as "type" in the saved module and used to find an existing carousel module.
     */
    public static final int MODULE_TYPE = 3;
    /**
     * Request code for the system picture picker; onActivityResult acts only on this code.
     */
    private static final int PICK_PICTURE = 1301;

    /**
     * Position of the module being edited in modules. It is -1 until bindParam or the type search
     * in loadModules sets it, and stays -1 when nothing matched, which is then what save passes
     * on.
     */
    private int index = -1;
    /**
     * Set in onCreate; it decides both whether the type search runs and whether save returns 1083
     * instead of RESULT_OK.
     */
    private boolean fromTemplate = false;
    /**
     * The whole module list from the server; save passes it to saveModule together with index.
     */
    private JSONArray modules = new JSONArray();
    /** 每项 {"pic": 图片地址, "url": 链接} */
    private ArrayList<JSONObject> items = new ArrayList<>();

    /**
     * Holds one inflated row per entry in items, in the same order.
     */
    private LinearLayout lyItems;

    @Override
    protected void bindParam(Bundle params) {
        if (params != null && params.containsKey("index")) {
            index = params.getInt("index", -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_advertisement));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // getCallingActivity is non-null only when this screen was started for a result, so a
        // plain start counts as not coming from the template screen.
        ComponentName caller = getCallingActivity();
        fromTemplate = caller != null && ChooseTemplateActivity.class.getName().equals(caller.getClassName());
        lyItems = (LinearLayout) findViewById(R.id.lyItemsForAdvertisement);
        findViewById(R.id.tvAddPictureForAdvertisement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
        findViewById(R.id.tvSaveForAdvertisement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadModules();
    }

    private void loadModules() {
        ApiShopBaseRequest.shopSettingModules(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // Anything other than a JSONArray is treated as an empty list, so later lookups by
                // index find nothing instead of failing.
                modules = response instanceof JSONArray ? (JSONArray) response : new JSONArray();
                // An explicit index wins, and the search runs only for the template caller.
                // Example: module types [1, 4, 3, 3] give index 2, the first carousel module.
                if (index < 0 && fromTemplate) {
                    for (int i = 0; i < modules.length(); i++) {
                        JSONObject json = modules.optJSONObject(i);
                        if (json != null && json.optInt("type") == MODULE_TYPE) {
                            index = i;
                            break;
                        }
                    }
                }
                // An index past the end also yields null from optJSONObject, leaving the list
                // empty.
                JSONObject module = index >= 0 ? modules.optJSONObject(index) : null;
                JSONArray list = module == null ? null : module.optJSONArray("items");
                // The objects kept are the ones inside modules, so links written by readLinks also
                // change those entries in place.
                items.clear();
                for (int i = 0; list != null && i < list.length(); i++) {
                    // Non-object entries are skipped, so each row matches exactly one item.
                    if (list.optJSONObject(i) != null) items.add(list.optJSONObject(i));
                }
                showItems();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void showItems() {
        // Rebuilds every row from items; a typed link not yet copied back by readLinks is lost
        // here.
        lyItems.removeAllViews();
        for (final JSONObject item : items) {
            View row = getLayoutInflater().inflate(R.layout.list_item_advertisement, lyItems, false);
            ImageView ivPic = (ImageView) row.findViewById(R.id.ivPicForAdvertisementItem);
            EditText etUrl = (EditText) row.findViewById(R.id.etUrlForAdvertisementItem);
            ImageLoader.getInstance().displayImage(item.optString("pic"), ivPic);
            etUrl.setText(item.optString("url"));
            row.findViewById(R.id.tvDeleteForAdvertisementItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Links are copied back first because the rebuild below recreates every
                    // EditText from items; the remove then drops this row's own object.
                    readLinks();
                    items.remove(item);
                    showItems();
                }
            });
            lyItems.addView(row);
        }
    }

    /** 把各行输入的链接写回 items */
    private void readLinks() {
        // Row i matches items.get(i); the double bound stops at the shorter of the two.
        for (int i = 0; i < lyItems.getChildCount() && i < items.size(); i++) {
            EditText etUrl = (EditText) lyItems.getChildAt(i).findViewById(R.id.etUrlForAdvertisementItem);
            try {
                items.get(i).put("url", etUrl.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片用 uploadPictureV2Change 上传，回复 [{"pic0": url}]。
     */
    private void uploadPicture(File file) {
        ArrayList<Object> pics = new ArrayList<>();
        pics.add(file);
        APIPublicRequest.uploadPictureV2Change(mContext, pics, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                // Only the first element of the reply is read; a missing or non-object first entry
                // ends the callback with no new row.
                JSONObject json = ((JSONArray) response).optJSONObject(0);
                if (json == null) return;
                // Typed links are copied back before showItems rebuilds the rows below.
                readLinks();
                JSONObject item = new JSONObject();
                try {
                    item.put("pic", json.optString("pic0"));
                    // A new picture starts with an empty link that the user fills in on its row.
                    item.put("url", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
                showItems();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void save() {
        readLinks();
        // At least one picture is required, but links may stay empty.
        if (items.isEmpty()) {
            SystemUtil.showToast(mContext, getString(R.string.toast_adv_picture_empty));
            return;
        }
        final JSONObject module = new JSONObject();
        try {
            module.put("type", MODULE_TYPE);
            // The items are wrapped in a new array, so adding or removing rows later does not
            // change this module's list.
            module.put("items", new JSONArray(items));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole module list goes along with index; the class comment describes -1 as adding a
        // module and any other value as editing that position.
        ShopManageActivity.saveModule(mContext, modules, index, module, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                Intent intent = new Intent();
                intent.putExtra("modelObj", module.toString());
                // The template caller gets 1083 and every other caller RESULT_OK; both receive the
                // module JSON under "modelObj".
                setResult(fromTemplate ? 1083 : RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri does nothing.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A null file is treated as a failed conversion, so a toast is shown and nothing is
            // uploaded.
            File file = EditProductActivity.pictureFile(mContext, data.getData());
            if (file == null) {
                SystemUtil.showToast(mContext, getString(R.string.toast_picture_failed));
                return;
            }
            uploadPicture(file);
        }
    }
}
