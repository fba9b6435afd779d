/*
 * Builds the workbench category screen: a grid of menu entries above an auto-scrolling ad banner.
 * Both are first drawn from JSON cached in preferences and then refreshed from the network.
 * onCreateView binds the views, then calls loadCachedData and fetchWorkspaceData. The fetch writes
 * non-empty menus and footer banners back under the same preference keys, so the next launch
 * starts from the latest data. Menu taps and ad taps both end in SystemUtil.UrlJump with the
 * item's actions string, and AdsManage calls adGetView to load each banner image. After a
 * successful fetch, a pending launch link stored in a file is read, cleared and opened once.
 */
package com.alneren.android.pynoo.controllers.workbench.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.custommodule.AdsManage;
import com.alneren.android.pynoo.models.Menus;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.FilesUtil;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class WBCategoryFragment extends YCBaseFragment implements AdapterView.OnItemClickListener, AdsManage.OnAdsListener {
    //====================================================================================================
    // - Views & UI Definitions
    //====================================================================================================
    /**
     * 菜单
     */
    private GridView gridView;
    /**
     * 分类广告容器
     */
    private LinearLayout adsContainer;
    /**
     * 自动滚动view
     */
    public AutoScrollViewPager viewPager;
    /**
     * 广告指示器
     */
    public CirclePageIndicator indicator;

    //====================================================================================================
    // - Data Definitions
    //====================================================================================================
    public static String TAG = LogTagFactory.tagName(WBCategoryFragment.class);
    /**
     * description:控制布局
     */
    List<Menus> menus = new ArrayList<Menus>();
    /**
     * The raw banner array, shared by the cache load and the fetch. It is handed to AdsManage
     * unchanged.
     */
    private JSONArray footerBanners;

    /**
     * 广告
     */
    private AdsManage adsManager;
    /**
     * adapter
     */
    private CategoryAdapter adapter;
    /**
     * loadCachedData reads these preference keys and fetchWorkspaceData writes them, so both must
     * use the same names.
     */
    private final String adsPrefKey = "homeDataAds";
    private final String menusPrefKey = "homeDataMenus";

    //====================================================================================================
    // - LifeCycles
    //====================================================================================================
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wbcategory, container, false);

        adsContainer = (LinearLayout) view.findViewById(R.id.linearForWBCategory);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.adViewPager);
        // Each created view gets a new AdsManage. initAd is then called on it once for cached
        // banners and again for fetched banners.
        adsManager = new AdsManage();

        gridView = (GridView) view.findViewById(R.id.gridViewForWorkCategory);
        gridView.setOnItemClickListener(this);

        // 解决滑动和点击的冲突
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes move events, so the grid does not scroll
                // on them. Down and up events still reach the grid, so item clicks keep working.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        // 加载缓存数据
        loadCachedData();
        //设置标记数据
        fetchWorkspaceData();

        return view;
    }

    /**
     * 加载缓存数据
     */
    private void loadCachedData() {
        String menuJson;
        String adsJson;
        try {
            // Both strings are read before either is parsed. An empty or missing value skips that
            // part and leaves its views as they are.
            menuJson = Pref.getString(menusPrefKey, mContext);
            adsJson = Pref.getString(adsPrefKey, mContext);
            if (!StringUtil.isEmpty(menuJson)) {
                // The menus field is replaced with a new list here rather than filled. This works
                // because CategoryAdapter reads the field on every call.
                menus = ICGson.getInstance().fromJson(menuJson, new TypeToken<List<Menus>>() {
                }.getType());
                updateMenus();
            }
            if (!StringUtil.isEmpty(adsJson)) {
                footerBanners = new JSONArray(adsJson);
                adsContainer.setVisibility(View.VISIBLE);
                //内容代理来显示需要显示的页面View
                adsManager.initAd(this, footerBanners, indicator, viewPager, mContext);
                setupAdHeight(viewPager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //====================================================================================================
    // - Public Methods
    //====================================================================================================

    /**
     * fetch category data
     */
    public void fetchCategory() {
        // The request is skipped while the fragment has no activity, because its callbacks use the
        // context and the views.
        if (getActivity() != null) {
            fetchWorkspaceData();
        }
    }

    //====================================================================================================
    // - Private Methods
    //====================================================================================================

    /**
     * 更新菜单
     */
    private void updateMenus() {
        // The first call attaches a new adapter. Later calls only notify it, and it picks up
        // whatever list the menus field holds at that moment.
        if (adapter == null) {
            adapter = new CategoryAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 网络请求的数据进行页面的
     */
    private void fetchWorkspaceData() {
        APIPublicRequest.WorkspaceData(mContext, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object requestTag, Object responseObject) {

                JSONObject jsonObject = (JSONObject) responseObject;
                // optJSONArray returns null when a key is missing or not an array. The checks
                // below treat that the same as an empty array.
                JSONArray menusArray = jsonObject.optJSONArray("menus");
                // The field is overwritten even with null, so banners loaded from the cache are
                // dropped from it when the server sends none.
                footerBanners = jsonObject.optJSONArray("footer_banners");

                //更新页面显示
                // 菜单
                if (menusArray != null && menusArray.length() > 0) {
                    // Only a non-empty array is cached. An empty response hides the grid now but
                    // leaves the old cache for the next load.
                    Pref.saveString(menusPrefKey, menusArray.toString(), mContext);
                    gridView.setVisibility(View.VISIBLE);
                    menus = ICGson.getInstance().fromJson(menusArray.toString(), new TypeToken<List<Menus>>() {
                    }.getType());
                } else {
                    gridView.setVisibility(View.GONE);
                }

                // Called in both branches. When the grid is hidden, the adapter still holds the
                // previous menus.
                updateMenus();

                // 分类广告
                if (footerBanners != null && footerBanners.length() > 0) {
                    Pref.saveString(adsPrefKey, footerBanners.toString(), mContext);
                    adsContainer.setVisibility(View.VISIBLE);

                    adsManager.initAd(WBCategoryFragment.this, footerBanners, indicator, viewPager, mContext);
                    setupAdHeight(viewPager);
                } else {
                    adsContainer.setVisibility(View.GONE);
                }

                // A non-empty value under url.scheme.launch is cleared before it is used, so the
                // link opens only once, even if building or starting the intent throws.
                Object urlSchemeObj = FilesUtil.getFileObj("url.scheme.launch");
                if (urlSchemeObj != null && !"".equals(urlSchemeObj)) {
                    try {
                        FilesUtil.saveToFile("", "url.scheme.launch");
                        Intent intent = SystemUtil.getUrlIntent(mContext, urlSchemeObj);
                        //判断是否跳转
                        startActivityForResult(intent, 1077);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object requestTag, Object responseObject) {
                String errorMsg = null;
                if (responseObject != null) {
                    JSONObject jsonObject = (JSONObject) responseObject;
                    errorMsg = jsonObject.optString("message");
                }
                // A failure with no response body ends silently. One with a body but no message
                // shows a dialog with an empty message.
                if (errorMsg == null) return;

                if (getActivity() != null) {
                    SystemUtil.showMtrlDialog(mContext, getActivity().getString(R.string.error_get_message_failed), errorMsg);
                }
            }
        });
    }

    /**
     * 调整页面高度
     *
     * @param pager
     */
    private void setupAdHeight(final AutoScrollViewPager pager) {
        // The pager's tag marks that its height has already been set, so later calls after another
        // initAd add no second listener.
        if (pager.getTag() != null) {
            return;
        }

        ViewTreeObserver vto = pager.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (pager.getTag() == null) {
                    double width = pager.getWidth();
                    ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
                    // Height is width divided by 3.75. For example, a pager 750 px wide becomes
                    // 200 px tall, and the cast drops any fraction.
                    layoutParams.height = (int) (width / 3.75);

                    pager.setLayoutParams(layoutParams);
                    // Setting the tag stops this listener from resizing again and stops
                    // setupAdHeight from adding another listener. The listener itself stays
                    // registered.
                    pager.setTag(true);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    //====================================================================================================
    // - Protocol Methods
    //====================================================================================================

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // position indexes menus directly, matching the count CategoryAdapter reports.
        String aciton = menus.get(position).getActions();
        SystemUtil.UrlJump(getActivity(), aciton);
    }

    /******
     *
     * 广告的点击监听
     */
    @Override
    public void onAdsClick(Object object, int position) {
        // Only JSONObject items lead to a jump; any other item is ignored.
        if (object instanceof JSONObject) {
            JSONObject ad = (JSONObject) object;
            jumpToAdAction(ad);
        }
    }

    private void jumpToAdAction(JSONObject ad) {
        try {
            // getString throws when actions is missing, so such an ad only logs the exception.
            String adAction = ad.getString("actions");
            SystemUtil.UrlJump(getActivity(), adAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在数据返回的 JSONObject中 拿到的 数据，截取出需要的图片加载出来
     */
    @Override
    public void adGetView(Object object, ImageView imageView, int position) {
        // Items that are not JSONObjects leave the image view unchanged.
        if (object instanceof JSONObject) {
            JSONObject ad = (JSONObject) object;
            //显示广告用来加载UIL
            ImageLoader.getInstance().displayImage(ad.optString("image"), imageView);
        }
    }

    //====================================================================================================
    // - Inner Classes or Interfaces
    //====================================================================================================
    private class CategoryAdapter extends BaseAdapter {

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {

            // The count reads the menus field live, so it reflects whichever list loadCachedData
            // or the fetch assigned last.
            return menus.size();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_workbench_category, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind sets every field of the holder, because a recycled row still shows the
            // values of the menu it held before.
            Menus menu = menus.get(position);
            holder.titleView.setText(menu.getTitle());

            ImageLoader.getInstance().displayImage(menu.getImage(), holder.iconView);

            // The hot tag is hidden when tag_image is null, empty or equal to one fixed string.
            // Any other value is shown and loaded.
            if (menu.getTag_image() == null || menu.getTag_image().equals("") || menu.getTag_image().equals("http://images.example/")) {
                holder.hotTagView.setVisibility(View.GONE);
            } else {
                holder.hotTagView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(menu.getTag_image(), holder.hotTagView);
            }

            // Visibility is set on every bind, so a recycled row that showed a subtitle hides it
            // when the new menu has none.
            if (menu.getSubtitle() != null) {
                holder.subtitleView.setText(menu.getSubtitle());
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            private TextView titleView;
            private ImageView iconView;
            private ImageView hotTagView;
            private TextView subtitleView;

            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.textView);
                iconView = (ImageView) view.findViewById(R.id.imageViewForCategoryListItem);
                hotTagView = (ImageView) view.findViewById(R.id.ivHot);
                subtitleView = (TextView) view.findViewById(R.id.textSubTitleView);
            }
        }
    }
}
