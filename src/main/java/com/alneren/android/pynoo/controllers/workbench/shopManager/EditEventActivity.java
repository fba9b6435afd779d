/*
 * Edits an event module made of a title, one picture and a link, and saves it into the shop's
 * module list. onCreate wires the picture view to the system picker and wires the save button.
 * loadModules then fetches all modules and, when an index was passed, fills the fields from that
 * module. A picked picture is uploaded first, and only its returned address is kept in pic. save
 * needs both a title and a picture address before it hands the whole module list and index to
 * saveModule.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 活动模块（type 5）：标题、活动图片和链接。带 "index" 时编辑该位置的模块，否则新增。
 * 保存后返回 RESULT_OK 和 "modelObj"（模块的 JSON）。
 */
public class EditEventActivity extends YCBaseFragmentActivity {

    /**
     * Written as "type" in every module this screen saves.
     */
    public static final int MODULE_TYPE = 5;
    /**
     * Request code for the picture picker, checked in onActivityResult.
     */
    private static final int PICK_PICTURE = 1501;

    /**
     * -1 unless bindParam finds "index"; it stays -1 for a new module and is passed as is to
     * saveModule.
     */
    private int index = -1;
    /**
     * Address of the uploaded picture. It is empty until loadModules or an upload fills it, and
     * save refuses while it is empty.
     */
    private String pic = "";
    /**
     * The whole module list from the server, which saveModule needs along with index.
     */
    private JSONArray modules = new JSONArray();

    private EditText etTitle, etUrl;
    private ImageView ivPic;

    @Override
    protected void bindParam(Bundle params) {
        if (params != null && params.containsKey("index")) {
            index = params.getInt("index", -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_edit_event));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etTitle = (EditText) findViewById(R.id.etTitleForEditEvent);
        etUrl = (EditText) findViewById(R.id.etUrlForEditEvent);
        ivPic = (ImageView) findViewById(R.id.ivPicForEditEvent);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
        findViewById(R.id.tvSaveForEditEvent).setOnClickListener(new View.OnClickListener() {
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
                // A reply that is not a JSONArray becomes an empty list.
                modules = response instanceof JSONArray ? (JSONArray) response : new JSONArray();
                // With no index, or one past the end, module is null and the fields stay blank for
                // a new event.
                JSONObject module = index >= 0 ? modules.optJSONObject(index) : null;
                if (module != null) {
                    etTitle.setText(module.optString("title"));
                    etUrl.setText(module.optString("url"));
                    // A stored module without "pic" gives an empty string here, so save will still
                    // ask for a picture.
                    pic = module.optString("pic");
                    ImageLoader.getInstance().displayImage(pic, ivPic);
                }
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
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
                // Only the first reply element is read; if it is missing, the earlier picture
                // stays.
                JSONObject json = ((JSONArray) response).optJSONObject(0);
                if (json == null) return;
                // Replaces any earlier picture, and the previous address is not kept.
                pic = json.optString("pic0");
                ImageLoader.getInstance().displayImage(pic, ivPic);
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void save() {
        String title = etTitle.getText().toString().trim();
        // The title is checked before the picture, so with both missing only the title toast is
        // shown.
        if (title.isEmpty()) {
            SystemUtil.showToast(mContext, getString(R.string.toast_event_title_empty));
            return;
        }
        if (pic.isEmpty()) {
            SystemUtil.showToast(mContext, getString(R.string.toast_event_picture_empty));
            return;
        }
        final JSONObject module = new JSONObject();
        try {
            module.put("type", MODULE_TYPE);
            module.put("title", title);
            module.put("pic", pic);
            // The link is optional and is saved trimmed, possibly empty.
            module.put("url", etUrl.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The saved module holds only these four keys; other keys of the old module at index are
        // not copied into it.
        ShopManageActivity.saveModule(mContext, modules, index, module, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                Intent intent = new Intent();
                intent.putExtra("modelObj", module.toString());
                // The caller receives the saved JSON under "modelObj".
                setResult(RESULT_OK, intent);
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
        // Cancelled picks and results without a Uri are ignored.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A null file stops here with a toast and no upload.
            File file = EditProductActivity.pictureFile(mContext, data.getData());
            if (file == null) {
                SystemUtil.showToast(mContext, getString(R.string.toast_picture_failed));
                return;
            }
            uploadPicture(file);
        }
    }
}
