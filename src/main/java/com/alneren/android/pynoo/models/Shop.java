/*
 * Keeps one process-wide copy of the current shop's id, name, page URL and logo path, mirrored
 * from key-value preferences. getInstance builds the instance on first use and loads the fields
 * from Pref. Each save method writes to Pref first and then calls initShop, which reloads the
 * fields of the single instance from storage.
 */
package com.alneren.android.pynoo.models;

import android.content.Context;
import android.util.Log;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.Pref;

import org.json.JSONObject;

public class Shop {
    private static Shop mInstance;
    private Context mContext;
    private static String TAG = LogTagFactory.tagName(Member.class);

    public int shopId;
    public String shopName;
    public String shopURLPath;
    public String shopLogoPath;

    public Shop(Context context) {
        // Holds the application context rather than the caller's, since the instance lives as long
        // as the static field.
        mContext = context.getApplicationContext();
        shopId = -1;
        shopName = null;
    }

    /**
     * synchronized makes concurrent first calls build and load only one instance.
     */
    public static synchronized Shop getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Shop(context);
            mInstance.initShop();
        }

        return mInstance;
    }

    private Shop initShop() {
        mInstance.shopId = Pref.getInt("shop.Id", mContext);
        mInstance.shopName = Pref.getString("shop.name", mContext);
        mInstance.shopURLPath = Pref.getString("shop.url.path", mContext);
        mInstance.shopLogoPath = Pref.getString("shop.logo.path", mContext);

        return mInstance;
    }

    public Shop saveShop(int shopId) {
        Pref.saveInt("shop.Id", shopId, mContext);
        return initShop();
    }

    public Shop saveShopName(String shopName) {
        Pref.saveString("shop.name", shopName, mContext);
        return initShop();
    }

    public Shop saveShop(JSONObject shopInfo) {
        // optInt gives 0 and optString gives an empty string when a key is missing, so absent keys
        // overwrite the stored values with these defaults.
        Pref.saveInt("shop.Id", shopInfo.optInt("shop_id", 0), mContext);
        Pref.saveString("shop.name", shopInfo.optString("shop_name"), mContext);


        //parse the shop URL for loading
        String urlName = shopInfo.optString("url_name");
        // For url_name "abc" this stores BaseUrl + "/abc/"; a missing url_name gives BaseUrl +
        // "//".
        String urlPath = Constants.URL.BaseUrl + "/" + urlName + "/";
        Pref.saveString("shop.url.path", urlPath, mContext);

        Pref.saveString("shop.logo.path", shopInfo.optString("shoppic"), mContext);
        return initShop();
    }

    /**
     * Writes the logo path to Pref only; shopLogoPath in memory keeps its old value until a later
     * save call runs initShop.
     */
    public void saveShopHead(String picUrl) {
        Pref.saveString("shop.logo.path", picUrl, mContext);
    }

    public void debugPrint() {
        Log.d(TAG, "shopId = " + mInstance.shopId);
        Log.d(TAG, "shopName = " + mInstance.shopName);
        Log.d(TAG, "shopURLPath = " + mInstance.shopURLPath);
        Log.d(TAG, "shopLogoPath = " + mInstance.shopLogoPath);
    }
}
