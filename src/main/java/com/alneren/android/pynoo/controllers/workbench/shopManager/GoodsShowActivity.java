/*
 * Edits a goods module made of a title, a display template and a list of chosen products, with a
 * live preview. onCreate draws the preview with the defaults from bindParam. loadModules then
 * fetches all modules and, when editing, takes the title, template and items from the module at
 * index and redraws. Choosing a template or a product comes back through onActivityResult, which
 * updates template or items and calls showModule to rebuild the module JSON and replace the
 * preview fragment. save builds the same JSON and hands it, with the whole module list, to
 * saveModule.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.SProduct;
import com.alneren.android.pynoo.service.ApiShopBaseRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品模块（type 4）：标题、商品模板（"template" 1 大图、2 两列；可在 ChooseGoodsTemplateActivity
 * 里换，结果 1077）和从全部商品（AllGoodsActivity）挑的商品，下方用 GoodsListStyleFragment 预览。
 * "newAdd" 为 true 时新增模块，否则编辑 "index" 处的模块。保存后返回 RESULT_OK 和 "modelObj"。
 */
public class GoodsShowActivity extends YCBaseFragmentActivity {

    /**
     * Written as "type" in every module this screen saves.
     */
    public static final int MODULE_TYPE = 4;
    /**
     * Used as the request code for ChooseGoodsTemplateActivity; onActivityResult recognises the
     * reply by a result code of 1077.
     */
    private static final int CHOOSE_TEMPLATE = 1077;
    /**
     * Request code for AllGoodsActivity.
     */
    private static final int CHOOSE_GOODS = 1401;

    /**
     * When true, the module at index is neither loaded nor replaced, and save passes -1 instead.
     */
    private boolean newAdd = false;
    private int index = -1;
    /**
     * Holds 1 or 2. It starts from the "template" parameter and is overwritten by a loaded
     * module's value.
     */
    private int template = 1;
    private JSONArray modules = new JSONArray();
    /**
     * Chosen goods as JSON objects with product_id, name, pic and price; buildModule puts this
     * same array into every module it creates.
     */
    private JSONArray items = new JSONArray();

    private EditText etTitle;
    private TextView tvTemplate;

    @Override
    protected void bindParam(Bundle params) {
        if (params == null) return;
        newAdd = params.getBoolean("newAdd", false);
        template = params.getInt("template", 1);
        index = params.getInt("index", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_show);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_goods_show));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etTitle = (EditText) findViewById(R.id.etTitleForGoodsShow);
        tvTemplate = (TextView) findViewById(R.id.tvTemplateForGoodsShow);
        tvTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChooseGoodsTemplateActivity.class);
                // ChooseGoodsTemplateActivity 的 "1" 是第一张（大图），"0" 是第二张
                intent.putExtra("type", template == 1 ? "1" : "0");
                startActivityForResult(intent, CHOOSE_TEMPLATE);
            }
        });
        findViewById(R.id.tvAddGoodsForGoodsShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllGoodsActivity.class);
                startActivityForResult(intent, CHOOSE_GOODS);
            }
        });
        findViewById(R.id.tvSaveForGoodsShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Draws the preview right away with the defaults, before the server reply arrives.
        showModule();
        loadModules();
    }

    private void loadModules() {
        ApiShopBaseRequest.shopSettingModules(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                modules = response instanceof JSONArray ? (JSONArray) response : new JSONArray();
                // Only editing loads an existing module; for a new module the reply just supplies
                // modules for save.
                JSONObject module = newAdd || index < 0 ? null : modules.optJSONObject(index);
                if (module != null) {
                    etTitle.setText(module.optString("title"));
                    // A module without "template" keeps the value from bindParam.
                    template = module.optInt("template", template);
                    JSONArray list = module.optJSONArray("items");
                    // items is now the array inside modules, so goods added later also change that
                    // entry of modules before save.
                    items = list == null ? new JSONArray() : list;
                    showModule();
                }
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private JSONObject buildModule() {
        JSONObject module = new JSONObject();
        try {
            module.put("type", MODULE_TYPE);
            module.put("template", template);
            module.put("title", etTitle.getText().toString().trim());
            // items is put by reference, not copied, so every module built shares the current
            // list.
            module.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return module;
    }

    /** 模板名和预览 */
    private void showModule() {
        String[] names = getResources().getStringArray(R.array.goods_template_names);
        // Template 2 shows the second name; any other value shows the first.
        tvTemplate.setText(getString(R.string.text_template) + names[template == 2 ? 1 : 0]);
        GoodsListStyleFragment fragment = new GoodsListStyleFragment();
        Bundle bundle = new Bundle();
        // The preview always gets the current title, template and items, and the fragment limits
        // them to its preview count.
        bundle.putString("modelObj", buildModule().toString());
        bundle.putBoolean("isShowAllGoods", false);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run from the network callback or onActivityResult even
        // after state is saved, but the change is lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.lyPreviewForGoodsShow, fragment).commitAllowingStateLoss();
    }

    private void save() {
        // At least one product is required, but the title may be empty.
        if (items.length() == 0) {
            SystemUtil.showToast(mContext, getString(R.string.toast_not_choose_goods));
            return;
        }
        final JSONObject module = buildModule();
        // newAdd forces -1 even when an index was passed.
        ShopManageActivity.saveModule(mContext, modules, newAdd ? -1 : index, module, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                Intent intent = new Intent();
                intent.putExtra("modelObj", module.toString());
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
        // A result without an Intent is ignored, whichever screen sent it.
        if (data == null) return;
        if (resultCode == 1077) {
            // "1" selects template 1, and any other value, including null, selects template 2.
            template = "1".equals(data.getStringExtra("type")) ? 1 : 2;
            showModule();
        } else if (resultCode == RESULT_OK && data.hasExtra("goods")) {
            SProduct product = (SProduct) data.getSerializableExtra("goods");
            // 同一商品只放一次
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && product.getProduct_id().equals(item.optString("product_id"))) return;
            }
            JSONObject item = new JSONObject();
            try {
                item.put("product_id", product.getProduct_id());
                item.put("name", product.getName());
                item.put("pic", product.getPic());
                item.put("price", product.getPrice());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The new product is appended at the end, so the preview shows goods in the order they
            // were picked.
            items.put(item);
            showModule();
        }
    }
}
