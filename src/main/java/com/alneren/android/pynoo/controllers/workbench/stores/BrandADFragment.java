/*
 * Shows a chain store's advertisement carousel. refreshData records the shop and its join flag,
 * then loadAd requests that shop's ads and hands the "ads" array to AdsManage, which fills the
 * auto-scrolling pager and circle indicator. AdsManage calls back through OnAdsListener: adGetView
 * loads each slide's "pic" image, and onAdsClick sends a tapped slide to a product page or a web
 * page. onCreateView must run before refreshData, because the ad callback uses the views and the
 * AdsManage instance it creates. A response with no ads hides the whole ad layout.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceProductDetailActivity;
import com.alneren.android.pynoo.custommodule.AdsManage;
import com.alneren.android.pynoo.models.BrandAD;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandADFragment extends YCBaseFragment implements AdsManage.OnAdsListener {

    private LinearLayout adLayout;
    private AdsManage adsManager;
    private boolean firstLoad = true;
    /**
     * Set from the shop's is_join in refreshData, and combined with a product's own flag when
     * product details are opened.
     */
    private boolean isJoin = true; //店铺是否是加盟店，默认是加盟店

    public AutoScrollViewPager viewPager;
    public CirclePageIndicator indicator;


    private int imageHeight = 0;
    private Stores store;

    private ArrayList<Object> adData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_ad, container, false);

        // Image height for 640x240 proportions on this screen, computed through SystemUtil each
        // time the view is created.
        imageHeight = SystemUtil.getImageHeight(getActivity(), 640, 240);

        adLayout = (LinearLayout) view.findViewById(R.id.linearADForBrandMain);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.adViewPager);
        adsManager = new AdsManage();

        return view;
    }

    public void refreshData(Stores store) {
        // Only the exact string "1" marks a join shop; any other value sets false.
        isJoin = store.getIs_join().equals("1") ? true : false;
        this.store = store;
        loadAd();
    }

    /**
     * 连锁店鋪广告
     */
    private void loadAd() {

        // Requests the ads for the current shop. Failures are ignored, so the carousel keeps
        // whatever it showed before.
        ApiChainStoreRequest.getChainStoreAD(getActivity(), store.getStore_id(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object call, Object response) {
                // A null body, an empty string and the literal text null all mean there are no
                // ads, and the layout is hidden rather than left empty.
                if (response == null || "".equals(response) || response.toString().equals("null")) {
                    adLayout.setVisibility(View.GONE);
                } else {
                    JSONObject img = (JSONObject) response;
                    JSONArray adArr = img.optJSONArray("ads");

                    adsManager.initAd(BrandADFragment.this, adArr, indicator, viewPager, mContext);

                    // Resizes the pager once its width is known at draw time.
                    adjustViewPagerHeight(viewPager);

                    adData.add(adArr);
                }
            }

            @Override
            public void onFailure(Object call, Object response) {
            }
        });
    }


    /**
     * Sets the pager height to width / 2.7 on the first draw pass, so a 1080 px wide pager becomes
     * 400 px tall. The view tag marks the resize as done: once it is set, further calls add no
     * listener and the listener skips resizing. Returning true lets each draw go ahead.
     */
    private void adjustViewPagerHeight(final AutoScrollViewPager pager) {
        if (pager.getTag() == null) {
            pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (pager.getTag() == null) {
                        double width = pager.getWidth();
                        int height = (int) (width / 2.7);
                        // Width -1 fills the parent, and the height is the derived value.
                        pager.setLayoutParams(new RelativeLayout.LayoutParams(-1, height));

                        pager.setTag(true);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAdsClick(Object data, int position) {
        // Slides that are not JSON objects are ignored.
        if (data instanceof JSONObject) {
            handleAdClick((JSONObject) data);
        }
    }


    /**
     * 处理广告跳转
     */
    private void handleAdClick(JSONObject rowData) {
        // The ad type picks the target: "3" opens product detail, "1" a plain web page, and "2" a
        // web page for a store activity with its id, picture and the shop. Any other type does
        // nothing, and so does a missing one, because optString gives "".
        String type = rowData.optString("type");
        JSONObject goods = rowData.optJSONObject("goods");
        if (type.equals("3")) {
            //商品
            BrandAD.Goods goodsItem = ICGson.getInstance().fromJson(goods.toString(), BrandAD.Goods.class);

            Intent intent = new Intent();
            intent.setClass(mContext, SourceProductDetailActivity.class);
            intent.putExtra("id", goodsItem.getGoods_id());
            intent.putExtra("isChainStore",true);

            // 判断店铺类型
            String goodsIsJoin = goodsItem.getIs_join();
            if (goodsIsJoin != null) {
                // The product page gets isJoin true only when both the product and the shop are
                // join. For example, a join shop with product flag "0" gives false, and a missing
                // product flag also gives false.
                if (goodsIsJoin.equals("1") && isJoin) {
                    intent.putExtra("isJoin", true);
                } else {
                    intent.putExtra("isJoin", false);
                }
            } else {
                intent.putExtra("isJoin", false);
            }

            startActivity(intent);

        } else if (type.equals("1")) {
            String title = rowData.optString("name");
            String link = rowData.optString("link");
            Intent intent = new Intent();
            intent.setClass(mContext, WebViewActivity.class);
            intent.putExtra("bar_title", title);
            intent.putExtra("link",link);

            startActivity(intent);

        } else if (type.equals("2")) {
            String title = rowData.optString("name");
            String link = rowData.optString("link");
            String id = rowData.optString("object_id");
            String pic = rowData.optString("pic");

            Intent intent = new Intent();
            intent.setClass(mContext, WebViewActivity.class);
            intent.putExtra("bar_title", title);
            intent.putExtra("link",link);
            intent.putExtra("id",id);
            intent.putExtra("isActivity",true);
            intent.putExtra("advertorialPic",pic);
            intent.putExtra("store", store);
            startActivity(intent);
        }
    }

    @Override
    public void adGetView(Object adItem, ImageView ivAd, int position) {
        if (adItem instanceof JSONObject) {
            JSONObject row = (JSONObject) adItem;

            String pic = row.optString("pic");
            // Loads the slide's pic URL into the pager's ImageView through the shared image
            // loader. Items that are not JSON objects keep their view unchanged.
            ImageLoader.getInstance().displayImage(pic, ivAd);
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
