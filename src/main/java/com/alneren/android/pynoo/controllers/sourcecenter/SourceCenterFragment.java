/*
 * Builds a product-center screen from one server response and shows it as a scrolling list of
 * banner, header and styled image rows. loadProductCenter fetches the data, flattens the banner
 * array and the section objects into the shared items list in display order, and then notifies the
 * adapter. GoodsCenterListAdapter maps each entry to a view type: -1 for the banner array, and for
 * objects the value of style_id. createViewHolder inflates the layout for that type, and
 * onBindItemViewHolder fills in images and click handlers, which all go through openUrl. The
 * toolbar menu opens search, filter and classify screens, and pull-to-refresh reloads the data
 * after a short delay, replacing items wholesale.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.custommodule.AdsManage;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.PictureUtil;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.alneren.android.pynoo.utils.ViewPagerScroller;
import com.alneren.android.pynoo.viewholder.AdsHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyle6Holder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleEightHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleElevenHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleFifteenHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleFiveHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleFourHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleFourteenHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleNineHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleOneHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleSevenHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleSixteenHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleSupportHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleTenHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleThirteenHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleThreeHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleTitleHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleTwelveHolder;
import com.alneren.android.pynoo.viewholder.GoodsCenterStyleTwoHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceCenterFragment extends YCBaseFragment {

    /**
     * List view that also takes the swipe layout and the refresh handler set up in onCreateView.
     */
    private ICRecyclerView recyclerView;
    /**
     * Blocking progress dialog, shown only when a load starts with an empty list; both request
     * callbacks close it.
     */
    MaterialDialog         progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Ordered display model shared by the loader and the adapter: the banner JSONArray first when
     * present, then section header objects and style objects. It is cleared and rebuilt on each
     * successful response with text, and adapter positions index straight into it.
     */
    private ArrayList<Object>  items             = new ArrayList<>();
    private boolean            refreshing;
    /**
     * Banner array from the latest response, kept apart so that binding the banner row can hand it
     * to adsManager.
     */
    private JSONArray          banners;
    /**
     * Created lazily on the first response that carries a banner, then reused for every later bind
     * of the banner row.
     */
    private AdsManage          adsManager;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, sets up the toolbar for the hosting activity, attaches the adapter and
     * refresh handling, and then starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sourcecenter, container, false);
        recyclerView = (ICRecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        // Inside SourceCenterActivity the navigation button closes that activity; in any other
        // host the navigation icon is removed, so no back control shows.
        if (getActivity() instanceof SourceCenterActivity) {
            final SourceCenterActivity activity = (SourceCenterActivity) getActivity();
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    activity.finish();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
        toolbar.setTitle(R.string.source_center);
        setupToolbar(toolbar);

        // The adapter must be attached before loadProductCenter runs, because the success callback
        // calls getAdapter().notifyDataSetChanged().
        recyclerView.setAdapter(new GoodsCenterListAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size, so it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);

        // Links the swipe layout to the list; the handler set below decides what a refresh
        // actually does.
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setEnableLoadMore(true);
        recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
            @Override
            public void onRefresh() {
                super.onRefresh();

                // The reload runs 500 ms after the gesture. By then items usually holds content,
                // so no progress dialog appears, and the spinner is stopped by
                // setRefreshing(false) in either callback.
                recyclerView.postDelayed(new Runnable() {
                    @Override public void run() {
                        refreshing = true;
                        loadProductCenter();
                    }
                }, 500);
            }
        });

        // First load: items is still empty here, so loadProductCenter shows the blocking progress
        // dialog.
        loadProductCenter();

        return view;
    }

    /**
     * Inflates the toolbar's own menu, tints each icon with the primary color, and routes item
     * clicks to the matching screen.
     */
    private void setupToolbar(Toolbar toolbar) {

        toolbar.inflateMenu(R.menu.source_center);
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Drawable item = menu.getItem(i).getIcon();
            if (item != null) {
                // Drawables loaded from the same resource share state, so the icon is mutated
                // first; otherwise the color filter would also tint that icon wherever else it is
                // used.
                item.mutate();
                int color = ContextCompat.getColor(mContext, R.color.color_primary);
                // SRC_ATOP keeps the icon's alpha shape and paints its visible pixels in the
                // primary color.
                item.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Search and filter are started for a result, with request codes 0 and 1049, so
                // their results come back to this fragment's onActivityResult. The filter screen
                // receives an empty "filter" extra.
                if (itemId == R.id.source_center_search) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchActivity.class);
                    startActivityForResult(intent, 0);
                } else if (itemId == R.id.source_center_title) {
                    Intent intent = new Intent(mContext, FilterActivity.class);
                    intent.putExtra("filter", "");
                    startActivityForResult(intent, 1049);
                } else if (itemId == android.R.id.home) {
                    // Home returns false so the click is not consumed here; every other id,
                    // including ids that match no branch, returns true.
                    return false;
                } else if (itemId == R.id.source_center_module) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ClassifyActivity.class);
                    startActivity(intent);
                }
                // Classify is opened with startActivity, so, unlike search and filter, it returns
                // no result.
                return true;
            }
        });
    }

    /**
     * Requests the home data and, on success, rebuilds items and refreshes the whole list. The
     * dialog is shown only when the list is empty, on the first load or after loads that produced
     * nothing, and pull-to-refresh relies on the swipe spinner instead.
     */
    private void loadProductCenter() {
        if (items.size() == 0) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        }

        ApiProductCenterRequest.getProductCenterHome(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override public void onSuccess(Object statusCode, Object obj) {
                // Both callbacks stop the spinner and close the dialog before anything else, so
                // neither stays on screen when the response is empty or the request fails.
                swipeRefreshLayout.setRefreshing(false);
                SystemUtil.closeDialog(mContext, progressDialog);

                // A response without text returns before items is cleared, so the previous content
                // stays on screen.
                if (!StringUtil.responseHasText(obj)) {
                    return;
                }

                // Clearing before rebuilding is what keeps a refresh from appending a second copy
                // of every row.
                items.clear();
                JSONObject jsonObject = ((JSONObject) obj).optJSONObject("product_center");
                // Adding the banner first puts it at position 0, and the adapter gives that
                // JSONArray view type -1.
                if (jsonObject.has("banner")) {
                    banners = jsonObject.optJSONArray("banner");
                    if (adsManager == null) {
                        adsManager = new AdsManage();
                    }

                    items.add(banners);
                }

                // Each section adds an optional header row and then its child style rows, in
                // server order. For example, a banner plus sections [{show_pic:"1",
                // section:[a,b]}, {section:[c]}] gives items = [banner, section1, a, b, c].
                if (jsonObject.has("sections")) {
                    JSONArray arrays = jsonObject.optJSONArray("sections");
                    if (arrays != null) {
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject cObjects = arrays.optJSONObject(i);
                            // A section flagged with show_pic "1" becomes a header row itself.
                            // Writing style_id -2 into the object in place makes the adapter pick
                            // the title layout for it.
                            if (cObjects.has("show_pic") && cObjects.opt("show_pic") != null && "1".equals(cObjects.optString("show_pic"))) {
                                try {
                                    cObjects.put("style_id", -2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                items.add(cObjects);
                            }

                            // Child objects are added unchanged, and their own style_id chooses
                            // the layout. A missing style_id reads as 0 and falls to the default
                            // support-grid layout.
                            JSONArray sections = cObjects.optJSONArray("section");
                            if (sections != null) {
                                for (int j = 0; j < sections.length(); j++) {
                                    JSONObject styleObject = sections.optJSONObject(j);
                                    items.add(styleObject);
                                }
                            }
                        }
                    }
                }

                // A single full notify after the rebuild, so every visible row is bound again from
                // the new items.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override public void onFailure(Object statusCode, Object obj) {
                swipeRefreshLayout.setRefreshing(false);
                SystemUtil.closeDialog(mContext, progressDialog);

                // The server's "message" text, if any, becomes the dialog body; with no error body
                // it stays null.
                String message = null;
                if (obj != null) {
                    JSONObject json = (JSONObject) obj;
                    message = json.optString("message");
                }
                // This check comes after the cleanup above, so the dialog is still closed when the
                // fragment is detached. getString would throw on a detached fragment, so the error
                // dialog is skipped in that case.
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    /**
     * Grid adapter for support rows. It makes one cell per element of the JSON array, shows each
     * element's "pic" image, and sizes each cell square while setting the grid's height to one
     * cell.
     */
    protected class GvAdapter extends BaseAdapter {
        JSONArray items;
        GridView  gridView;

        GvAdapter(JSONArray items, GridView gridView) {
            this.items = items;
            this.gridView = gridView;
        }

        @Override
        public int getCount() {
            // The count comes straight from the array. getItem and getItemId return placeholders,
            // because the grid's click handler reads the content array by position instead.
            return items.length();
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_goods_center_support, null);

            JSONObject jsonObject = items.optJSONObject(position);
            String url = jsonObject.optString("pic");
            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.ivSupport);
            imageView.setImageURI(Uri.parse(url));

            adjustItemSize(imageView, gridView);
            return convertView;
        }

        /**
         * Waits for the first pre-draw, when the image's width is known, and makes the image width
         * × width and the grid MATCH_PARENT × width. For example, a 240 px wide cell becomes
         * 240×240 and the grid becomes 240 px tall. Since the column count equals the item count,
         * all cells sit in one row, so one cell's height is the grid's height.
         */
        private void adjustItemSize(final ImageView imageView, final GridView gridView) {

            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView.getWidth();
                    LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(width, imageView.getWidth());
                    imageView.setLayoutParams(vlp);

                    LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageView.getWidth());
                    gridView.setLayoutParams(glp);
                    // The listener is removed after one pass so the sizing runs once per image
                    // view. Returning false cancels this frame, and the next draw uses the new
                    // sizes.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });

        }
    }

    /**
     * RecyclerView adapter over the fragment's items list. View-type mapping and binding follow
     * the entry kinds the loader puts into items.
     */
    protected class GoodsCenterListAdapter extends ICRecyclerAdapter {

        @Override
        public int getBasicItemViewType(int position) {
            // Positions at or past the end of items map to type 0.
            if (position >= items.size()) {
                return 0;
            }

            Object item = items.get(position);
            if (item instanceof JSONObject) {
                // Objects use their style_id as the view type, which is -2 for headers tagged by
                // the loader and 0 when the field is absent.
                return ((JSONObject) item).optInt("style_id");
            } else if (item instanceof JSONArray) {
                // 当前items只会添加一个JSONArray实例，为banner
                return -1;
            }
            return 0;
        }

        @Override
        public int getBasicItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Delegates to the outer createViewHolder, so the mapping from view type to layout
            // lives in one switch.
            return SourceCenterFragment.this.createViewHolder(viewType);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

            Object object = items.get(position);
            JSONObject itemObject = null;
            if (object instanceof JSONObject) {
                itemObject = (JSONObject) object;
            }
            if (position < items.size()) {
                // The banner row gets the fragment's banners array, not the bound entry. A page
                // click opens that page's link, and each page image is loaded from its "pic" field
                // through Universal Image Loader. The pager's height and page scroll speed are set
                // again on every bind.
                if (holder instanceof AdsHolder) {

                    AdsHolder adsHolder = (AdsHolder) holder;
                    adsManager.initAd(banners, adsHolder.indicator, adsHolder.viewPager, mContext, new AdsManage.OnAdsListener() {
                        @Override public void onAdsClick(Object obj, int position) {
                            if (obj instanceof JSONObject) {
                                openUrl((JSONObject) obj);
                            }
                        }

                        @Override public void adGetView(Object obj, ImageView imageView, int position) {
                            if (obj instanceof JSONObject) {
                                JSONObject json = (JSONObject) obj;
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.displayImage(json.optString("pic"), imageView, PictureUtil.getOptions(0));
                            }
                        }
                    });
                    // Makes the pager's height follow its width, as in adjustBannerHeight.
                    adjustBannerHeight(adsHolder.viewPager);

                    // Attaches a scroller with a duration of 1000 to the pager, so page changes
                    // animate with that duration.
                    ViewPagerScroller scroller = new ViewPagerScroller(mContext);
                    scroller.setScrollDuration(1000);
                    scroller.initViewPagerScroll(adsHolder.viewPager);
                } else {

                    // Every holder other than the banner needs a JSONObject entry; anything else
                    // is left unbound.
                    if (itemObject == null) return;

                    if (holder instanceof GoodsCenterStyleTitleHolder) {
                        GoodsCenterStyleTitleHolder titleHolder = (GoodsCenterStyleTitleHolder) holder;
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(itemObject.optString("pic"), titleHolder.ivOne, PictureUtil.getOptions(0));
                        // A click listener is attached only when the header object has a
                        // url_scheme; openUrl then builds the intent from the whole header object.
                        if (itemObject.has("url_scheme")) {
                            final JSONObject titleObject = itemObject;
                            titleHolder.ivOne.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    openUrl(titleObject);
                                }
                            });
                        }
                    } else if (holder instanceof GoodsCenterStyleOneHolder) {
                        GoodsCenterStyleOneHolder styleOneHolder = (GoodsCenterStyleOneHolder) holder;
                        bindImageList(itemObject, styleOneHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleTwoHolder) {
                        GoodsCenterStyleTwoHolder styleTwoHolder = (GoodsCenterStyleTwoHolder) holder;
                        bindImageList(itemObject, styleTwoHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleThreeHolder) {
                        GoodsCenterStyleThreeHolder styleThreeHolder = (GoodsCenterStyleThreeHolder) holder;
                        bindImageList(itemObject, styleThreeHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleFourHolder) {
                        GoodsCenterStyleFourHolder styleFourHolder = (GoodsCenterStyleFourHolder) holder;
                        bindImageList(itemObject, styleFourHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleFiveHolder) {
                        GoodsCenterStyleFiveHolder styleFiveHolder = (GoodsCenterStyleFiveHolder) holder;
                        bindImageList(itemObject, styleFiveHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyle6Holder) {
                        GoodsCenterStyle6Holder styleSixHolder = (GoodsCenterStyle6Holder) holder;
                        bindImageList(itemObject, styleSixHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleSevenHolder) {
                        GoodsCenterStyleSevenHolder styleSevenHolder = (GoodsCenterStyleSevenHolder) holder;
                        bindImageList(itemObject, styleSevenHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleEightHolder) {
                        GoodsCenterStyleEightHolder styleEightHolder = (GoodsCenterStyleEightHolder) holder;
                        bindImageList(itemObject, styleEightHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleNineHolder) {
                        GoodsCenterStyleNineHolder styleNineHolder = (GoodsCenterStyleNineHolder) holder;
                        bindImageList(itemObject, styleNineHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleTenHolder) {
                        GoodsCenterStyleTenHolder styleTenHolder = (GoodsCenterStyleTenHolder) holder;
                        bindImageList(itemObject, styleTenHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleElevenHolder) {
                        GoodsCenterStyleElevenHolder styleElevenHolder = (GoodsCenterStyleElevenHolder) holder;
                        bindImageList(itemObject, styleElevenHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleTwelveHolder) {
                        GoodsCenterStyleTwelveHolder styleTwelveHolder = (GoodsCenterStyleTwelveHolder) holder;
                        bindImageList(itemObject, styleTwelveHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleThirteenHolder) {
                        GoodsCenterStyleThirteenHolder styleThirteenHolder = (GoodsCenterStyleThirteenHolder) holder;
                        bindImageList(itemObject, styleThirteenHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleFourteenHolder) {
                        GoodsCenterStyleFourteenHolder styleFourteenHolder = (GoodsCenterStyleFourteenHolder) holder;
                        bindImageList(itemObject, styleFourteenHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleFifteenHolder) {
                        GoodsCenterStyleFifteenHolder styleFifteenHolder = (GoodsCenterStyleFifteenHolder) holder;
                        bindImageList(itemObject, styleFifteenHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleSixteenHolder) {
                        GoodsCenterStyleSixteenHolder styleSixteenHolder = (GoodsCenterStyleSixteenHolder) holder;
                        bindImageList(itemObject, styleSixteenHolder.ivList);
                    } else if (holder instanceof GoodsCenterStyleSupportHolder) {
                        GoodsCenterStyleSupportHolder styleSupportHolder = (GoodsCenterStyleSupportHolder) holder;

                        // The grid adapter is built only on the first bind of a holder. Support
                        // holders are created non-recyclable, so a later bind of the same holder,
                        // such as after notifyDataSetChanged, only refreshes the existing grid.
                        // The column count equals the content length, so all entries share one
                        // row, and a click opens the entry at that position.
                        if (styleSupportHolder.gridView.getAdapter() == null) {
                            final JSONArray content = itemObject.optJSONArray("content");
                            styleSupportHolder.gridView.setNumColumns(content.length());
                            styleSupportHolder.gridView.setAdapter(new GvAdapter(content, styleSupportHolder.gridView));
                            styleSupportHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    JSONObject jsonObject = content.optJSONObject(position);
                                    openUrl(jsonObject);
                                }
                            });
                        } else {
                            ((GvAdapter) styleSupportHolder.gridView.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the banner pager's height to its width divided by 2.7 on the first pre-draw. For
     * example, 1080 px wide gives (int)(1080 / 2.7) = 400 px tall. Returning false skips this
     * frame, and removing the listener makes the adjustment one-shot.
     */
    private void adjustBannerHeight(final AutoScrollViewPager viewPager) {
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                double width = viewPager.getWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width / 2.7));
                viewPager.setLayoutParams(params);
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Pairs the i-th entry of "content" with the i-th image view: it sets the image from the
     * entry's "pic" and makes a click open that entry. ivList must hold at least as many views as
     * content has entries.
     */
    private void bindImageList(final JSONObject itemObject, ArrayList<SimpleDraweeView> ivList) {
        final JSONArray jsonArray = itemObject.optJSONArray("content");
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject item = jsonArray.optJSONObject(i);
            ivList.get(i).setImageURI(Uri.parse(item.optString("pic")));
            ivList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    openUrl(item);
                }
            });
        }

        try {
            // Records on the JSON object itself that it has been bound.
            itemObject.put("isBindData", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps view types to holders: -1 is the banner and -2 a section header, 1 to 16 are the styled
     * layouts, and any other value, including 0, is a support grid.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        switch (viewType) {
            case -1: {
                View adView = LayoutInflater.from(mContext).inflate(R.layout.fragment_ads, null);
                // The banner view is inflated without a parent, so it is given full-width,
                // wrap-height RelativeLayout params explicitly.
                adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                return new AdsHolder(adView);
            }
            case -2: {
                View view = inflateItemLayout(R.layout.goods_center_style_title);
                return new GoodsCenterStyleTitleHolder(view);
            }
            case 1: {
                View view = inflateItemLayout(R.layout.goods_center_style_one);
                return new GoodsCenterStyleOneHolder(view);
            }
            case 2: {
                View view = inflateItemLayout(R.layout.goods_center_style_two);
                return new GoodsCenterStyleTwoHolder(view);
            }
            case 3: {
                View view = inflateItemLayout(R.layout.goods_center_style_three);
                return new GoodsCenterStyleThreeHolder(view);
            }
            case 4: {
                View view = inflateItemLayout(R.layout.goods_center_style_four);
                return new GoodsCenterStyleFourHolder(view);
            }
            case 5: {
                View view = inflateItemLayout(R.layout.goods_center_style_five);
                return new GoodsCenterStyleFiveHolder(view);
            }
            case 6: {
                View view = inflateItemLayout(R.layout.goods_center_style_6);
                return new GoodsCenterStyle6Holder(view);
            }
            case 7: {
                View view = inflateItemLayout(R.layout.goods_center_style_seven);
                return new GoodsCenterStyleSevenHolder(view);
            }
            case 8: {
                View view = inflateItemLayout(R.layout.goods_center_style_eight);
                return new GoodsCenterStyleEightHolder(view);
            }
            case 9: {
                View view = inflateItemLayout(R.layout.goods_center_style_nine);
                return new GoodsCenterStyleNineHolder(view);
            }
            case 10: {
                View view = inflateItemLayout(R.layout.goods_center_style_ten);
                return new GoodsCenterStyleTenHolder(view);
            }
            case 11: {
                View view = inflateItemLayout(R.layout.goods_center_style_eleven);
                return new GoodsCenterStyleElevenHolder(view);
            }
            case 12: {
                View view = inflateItemLayout(R.layout.goods_center_style_twelve);
                return new GoodsCenterStyleTwelveHolder(view);
            }
            case 13: {
                View view = inflateItemLayout(R.layout.goods_center_style_thirteen);
                return new GoodsCenterStyleThirteenHolder(view);
            }
            case 14: {
                View view = inflateItemLayout(R.layout.goods_center_style_fourteen);
                return new GoodsCenterStyleFourteenHolder(view);
            }
            case 15: {
                View view = inflateItemLayout(R.layout.goods_center_style_fifteen);
                return new GoodsCenterStyleFifteenHolder(view);
            }
            case 16: {
                View view = inflateItemLayout(R.layout.goods_center_style_sixteen);
                return new GoodsCenterStyleSixteenHolder(view);
            }
            default: {
                View view = inflateItemLayout(R.layout.goods_center_style_support);
                GoodsCenterStyleSupportHolder holder = new GoodsCenterStyleSupportHolder(view);
                // Marked non-recyclable so each support holder keeps the grid adapter it built on
                // its first bind, along with that adapter's content array.
                holder.setIsRecyclable(false);
                return holder;
            }
        }
    }

    /**
     * Inflating with a null parent drops the root layout's XML layout attributes, so full-width,
     * wrap-height LinearLayout params are set here instead.
     */
    private View inflateItemLayout(int layoutId) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Shared click target for banners, headers, style images and grid cells. SystemUtil builds the
     * intent from the JSON object, and a null intent means the click does nothing.
     */
    private void openUrl(JSONObject jsonObject) {
        Intent intent = SystemUtil.getUrlIntent(mContext, jsonObject);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the options menu from the same menu resource every time it is prepared and forces
     * its first item visible; this menu is separate from the one inflated into the toolbar.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.source_center, menu);
        menu.getItem(0).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }
}
