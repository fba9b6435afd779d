/*
 * Edits a showcase module, made of a template choice and three product slots held in module and
 * slots. On create it shows an empty default module, then loads the shop's module list. If no
 * index was given, it adopts the first type-2 module and spreads its items into slots by their
 * "position". Slot taps and the template button open pickers whose results change module or slots
 * in memory only. save packs these into a fresh module and writes the whole list back through
 * ShopManageActivity.saveModule.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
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
 * 橱窗装修：店铺模板（ChooseShopTemplateActivity，结果 1078）和橱窗的几个位置，每个位置从全部商品
 * （AllGoodsActivity，按 "position" 回来）选一个商品。保存到店铺模块（type 2）后返回 1082 和
 * "modelObj"（模块的 JSON）。带 "index" 时编辑该位置的模块，否则编辑店铺的第一个橱窗模块。
 */
public class ShowcaseActivity extends YCBaseFragmentActivity {

    public static final int MODULE_TYPE = 2;
    private static final int SLOT_COUNT = 3;
    private static final int CHOOSE_TEMPLATE = 1078;
    private static final int CHOOSE_GOODS = 1079;

    /**
     * Stays -1 until an "index" parameter arrives or a type-2 module is found. Saving with -1
     * appends a new module.
     */
    private int index = -1;
    private JSONArray modules = new JSONArray();
    private JSONObject module;
    /**
     * One entry per slot position, null when empty. Slot order follows each item's position, not
     * the server's item order.
     */
    private JSONObject[] slots = new JSONObject[SLOT_COUNT];

    private TextView tvTemplate;
    private LinearLayout lySlots;

    @Override
    protected void bindParam(Bundle params) {
        if (params != null && params.containsKey("index")) {
            index = params.getInt("index", -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_showcase));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tvTemplate = (TextView) findViewById(R.id.tvTemplateForShowcase);
        lySlots = (LinearLayout) findViewById(R.id.lySlotsForShowcase);
        tvTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChooseShopTemplateActivity.class);
                // Passes the current template, defaulting to "0". module is set in onCreate before
                // any click can happen.
                intent.putExtra("type", module.optString("template", "0"));
                startActivityForResult(intent, CHOOSE_TEMPLATE);
            }
        });
        findViewById(R.id.tvSaveForShowcase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // A default module is shown at once, so the template text and slots render before the load
        // returns.
        module = newModule();
        showModule();
        loadModules();
    }

    private JSONObject newModule() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", MODULE_TYPE);
            json.put("template", "0");
            json.put("items", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void loadModules() {
        ApiShopBaseRequest.shopSettingModules(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                modules = response instanceof JSONArray ? (JSONArray) response : new JSONArray();
                // Without an index, the first module of type 2 is adopted. If none exists, index
                // stays -1 and a save appends.
                if (index < 0) {
                    for (int i = 0; i < modules.length(); i++) {
                        JSONObject json = modules.optJSONObject(i);
                        if (json != null && json.optInt("type") == MODULE_TYPE) {
                            index = i;
                            break;
                        }
                    }
                }
                JSONObject json = index >= 0 ? modules.optJSONObject(index) : null;
                if (json != null) {
                    module = json;
                    JSONArray items = module.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        // Items are placed by their "position", falling back to array order. For
                        // example, items [{position:2}, {}] fill slots 2 and 1. Positions outside
                        // 0..2 and items that are not objects are dropped.
                        int position = item == null ? -1 : item.optInt("position", i);
                        if (position >= 0 && position < SLOT_COUNT) slots[position] = item;
                    }
                }
                showModule();
            }

            @Override
            public void onFailure(Object self, Object response) {
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private void showModule() {
        String[] templates = getResources().getStringArray(R.array.shop_template_names);
        // Any template other than "1" shows the first name.
        int template = "1".equals(module.optString("template")) ? 1 : 0;
        tvTemplate.setText(getString(R.string.text_template) + templates[template]);
        lySlots.removeAllViews();
        for (int i = 0; i < SLOT_COUNT; i++) {
            final int position = i;
            View row = getLayoutInflater().inflate(R.layout.list_item_showcase_slot, lySlots, false);
            ImageView ivPic = (ImageView) row.findViewById(R.id.ivPicForShowcaseSlot);
            TextView tvName = (TextView) row.findViewById(R.id.tvNameForShowcaseSlot);
            if (slots[i] != null) {
                tvName.setText(slots[i].optString("name"));
                ImageLoader.getInstance().displayImage(slots[i].optString("pic"), ivPic);
            } else {
                tvName.setText(getString(R.string.text_choose_goods));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AllGoodsActivity.class);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, CHOOSE_GOODS);
                }
            });
            lySlots.addView(row);
        }
    }

    private void save() {
        final JSONObject saved = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            // Empty slots are skipped, so items are packed in position order, and each keeps its
            // own "position" for the next load.
            for (JSONObject slot : slots) {
                if (slot != null) items.put(slot);
            }
            saved.put("type", MODULE_TYPE);
            saved.put("template", module.optString("template", "0"));
            saved.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the module list from the last load. If that load has not returned yet, modules is
        // empty and index is -1, so the list sent holds only this module.
        ShopManageActivity.saveModule(mContext, modules, index, saved, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object response) {
                Intent intent = new Intent();
                intent.putExtra("modelObj", saved.toString());
                // The screen closes only after the server accepts the save. On failure the edits
                // stay on screen.
                setResult(1082, intent);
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
        // Pickers that return no data are ignored.
        if (data == null) return;
        // The template chooser is recognised by its result code 1078, not by the request code. Its
        // "type" extra becomes the template.
        if (resultCode == 1078) {
            try {
                module.put("template", data.getStringExtra("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showModule();
        } else if (resultCode == RESULT_OK && data.hasExtra("goods")) {
            SProduct product = (SProduct) data.getSerializableExtra("goods");
            // The goods picker returns the slot position it was given. An out-of-range value
            // discards the pick.
            int position = data.getIntExtra("position", 0);
            if (position < 0 || position >= SLOT_COUNT) return;
            JSONObject item = new JSONObject();
            try {
                // The item stores the product's id, name, picture and price, and "type" defaults
                // to 1 when the picker sends none.
                item.put("type", data.getIntExtra("type", 1));
                item.put("position", position);
                item.put("product_id", product.getProduct_id());
                item.put("name", product.getName());
                item.put("pic", product.getPic());
                item.put("price", product.getPrice());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            slots[position] = item;
            showModule();
        }
    }
}
