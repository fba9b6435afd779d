/*
 * Holds one spec's four string fields and turns them into a JSON object for sending.
 */
package com.alneren.android.pynoo.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One spec (goods) of a shop product: the "goods" of ApiProducts/getProductsByID, and what
 * ApiProducts sends back as "goods" / "newgoods" when a product is added or saved.
 */
public class SProductModel {
    private String goods_id = "";//规格ID, empty for a new spec
    private String spec = "";//规格名称
    private String price = "";//价格
    private String store = "";//库存

    /**
     * The spec as the JSON object ApiProducts puts into its "goods" / "newgoods" arrays.
     */
    public JSONObject toJSONObject() throws JSONException {
        // Builds a new object on each call, so edits to the result leave the model unchanged. With
        // the "" defaults all four keys are written; a null value would make put drop its key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goods_id", goods_id);
        jsonObject.put("spec", spec);
        jsonObject.put("price", price);
        jsonObject.put("store", store);
        return jsonObject;
    }
}
