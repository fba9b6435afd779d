/*
 * Shows one chain store's home page as a three-row list: a brand header, an ad row and a hot-goods
 * row. onAttach reads the store from the arguments and takes the host activity as QQ-contact
 * listener, then onCreateView sets up the list and requests the store info. Each non-empty
 * response replaces brandInfo, passes the contact QQ number to the activity, tells sibling
 * BrandADFragment and BrandHotGoodsFragment instances to refresh with the same store, and redraws
 * the list, whose header row is filled from brandInfo. Pull-to-refresh repeats the request after a
 * short delay.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.PictureUtil;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 连锁店首页 内部Fragment
 */

public class BrandHomeFragment extends YCBaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView, so setupAdapter and loadStoreInfo may only run
     * after that bind.
     */
    @BindView(R.id.ultimate_recycler_view)
    UltimateRecyclerView mRecyclerView;
    private StoreListAdapter adapter;
    /**
     * Store passed under the "store" argument key; onAttach sets it, and loadStoreInfo needs it
     * for the store id and hands it to the sibling fragments.
     */
    private Stores store;
    /**
     * Last non-empty store-info response; stays null until the first one arrives, and while it is
     * null the header row binds nothing.
     */
    JSONObject brandInfo;
    /**
     * Pixel height given to both the banner image and the llTempStoreInfo layout in the header
     * row; computed once in onCreateView.
     */
    private int imageHeight = 0;
    public static Tencent tencent;
    /**
     * Host activity, cast in onAttach; receives the contact QQ number from each non-empty
     * response.
     */
    private OnQQContactClickListener qqContactListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brand_home, container, false);
        ButterKnife.bind(this, rootView);
        //获取bannel的高度
        imageHeight = SystemUtil.getImageHeight(getActivity(), 640, 200);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before reloading; the reload's callback then redraws the list
                // through setupAdapter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadStoreInfo();
                    }
                }, 500);
            }
        });
        // The adapter is attached before the request, so the three rows show at once, with the
        // header left as inflated until brandInfo arrives.
        setupAdapter();
        loadStoreInfo();
        return rootView;
    }


    /**
     * Creates and attaches the adapter on the first call; later calls only notify it, so every row
     * rebinds from the current brandInfo.
     */
    private void setupAdapter(){
        if (adapter == null) {
            adapter = new StoreListAdapter();
            mRecyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private void loadStoreInfo(){
        // Reads store without a null check, so onAttach must have found a Stores object under
        // "store".
        ApiChainStoreRequest.getChainStoreInfo(mContext, store.getStore_id(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                // An empty response (null, "" or a JSON null) is ignored, and brandInfo keeps its
                // previous value.
                if (StringUtil.responseHasText(data)) {
                    brandInfo = (JSONObject) data;
                    // optString gives an empty string for an absent key and the text "null" for a
                    // JSON null; the check below filters only the "null" text.
                    String contactQQ = brandInfo.optString("contact_qq");
                    if (contactQQ!=null &&!contactQQ.equals("null")){
                        qqContactListener.OnQQContactClickListener(contactQQ);
                    }
                    // When no fragment manager is attached, the callback stops here, skipping both
                    // the sibling refresh and setupAdapter, though brandInfo is already updated.
                    if (getFragmentManager()==null){
                        return ;
                    }
                    // Walks every fragment in the same manager and refreshes the ad and hot-goods
                    // fragments with this fragment's store, so one response updates all three
                    // sections.
                    List<Fragment> fragmentList = getFragmentManager().getFragments();
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof BrandADFragment) {
                            ((BrandADFragment)fragment).refreshData(store);
                        }
                        if (fragment instanceof BrandHotGoodsFragment) {
                            ((BrandHotGoodsFragment)fragment).refreshData(store);

                        }
                    }
                    // The redraw comes last, after brandInfo is set, so the header row binds the
                    // new values.
                    setupAdapter();
                }
            }

            @Override
            public void onFailure(Object tag, Object data) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle holding a Stores under "store";
        // without a bundle this line throws.
        store = (Stores) bundle.getSerializable("store");
        try {
            // The host context must implement OnQQContactClickListener; otherwise attaching fails
            // with a ClassCastException naming the context.
            qqContactListener = (OnQQContactClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must OnButtonClickListener");
        }
    }


    /**
     * Fixed list of three rows in which each position is also its view type: 0 header, 1 ad, 2 hot
     * goods.
     */
    protected class StoreListAdapter extends UltimateViewAdapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            // Always three rows, whatever brandInfo holds.
            return 3;
        }


        @Override
        public int getItemViewType(int position) {
            // Position doubles as view type, so onCreateViewHolder picks the layout straight from
            // it.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each branch inflates its layout without a parent and then sets MATCH_PARENT width
            // and WRAP_CONTENT height, because inflating with a null parent drops the layout
            // root's own parameters.
            if (viewType == 0) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_brand_main_head_item, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParams);
                HeaderPersonViewHolder headerPersonPersonViewHolder = new HeaderPersonViewHolder(layout);
                return headerPersonPersonViewHolder;
            } else if (viewType == 1) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_brand_main_ad_item, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParams);
                ADPersonViewHolder adPersonViewHolder = new ADPersonViewHolder(layout);
                return adPersonViewHolder;
            } else if (viewType == 2) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_brand_main_goods_hot_item, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParams);
                HotPersonViewHolder hotPersonViewHolder = new HotPersonViewHolder(layout);
                return hotPersonViewHolder;
            }
            // View types other than 0, 1 and 2 get no holder.
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the header row is bound here; rows 1 and 2 keep their inflated layouts
            // unchanged.
            if (position == 0) {
                if (brandInfo != null) {
                    HeaderPersonViewHolder headerPersonViewHolder = (HeaderPersonViewHolder) holder;
                    ImageLoader.getInstance().displayImage(brandInfo.optString("store_banner"), headerPersonViewHolder.mImgBg);
                    headerPersonViewHolder.mImgBg.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Banner and llTempStoreInfo both get full width and height imageHeight, so
                    // both match the banner size computed in onCreateView.
                    headerPersonViewHolder.mImgBg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
                    ImageLoader.getInstance().displayImage(brandInfo.optString("store_logo"), headerPersonViewHolder.mImgBrand, PictureUtil.getOptions(500));
                    headerPersonViewHolder.llTempStoreInfo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
                    headerPersonViewHolder.mTvBrandName.setText(brandInfo.optString("store_name"));
                    // The URL is kept as the view's tag, so the click listener reads the value set
                    // by the latest bind rather than one captured earlier.
                    headerPersonViewHolder.linearBrandIntroduce.setTag(brandInfo.optString("brand_desc_url"));
                    headerPersonViewHolder.linearBrandIntroduce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens WebViewActivity with the tagged URL as "link" and the
                            // brand-introduce string as "bar_title".
                            if(view.getTag()!=null){
                                String introduceurl = view.getTag().toString();
                                if(introduceurl!=null){
                                    Intent intentBrandIntroduce = new Intent();
                                    intentBrandIntroduce.setClass(mContext, WebViewActivity.class);
                                    intentBrandIntroduce.putExtra("bar_title", getString(R.string.text_brand_introduce));
                                    intentBrandIntroduce.putExtra("link", introduceurl);
                                    startActivity(intentBrandIntroduce);
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }


        /**
         * Holds the header row's views; the generated binding fills the five fields in the
         * constructor, so they are set before onBindViewHolder uses them.
         */
        public class HeaderPersonViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.ivImgBrandExplain)
            ImageView mImgBrand;
            @BindView(R.id.ivBgStoreInfo)
            ImageView mImgBg;
            @BindView(R.id.tvNameBrandExplain)
            TextView mTvBrandName;
            @BindView(R.id.linearBrandIntroduce)
            LinearLayout linearBrandIntroduce;
            @BindView(R.id.llTempStoreInfo)
            LinearLayout llTempStoreInfo;
            public HeaderPersonViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * The ad and hot-goods holders bind no views and only wrap their inflated layouts.
         */
        public class ADPersonViewHolder extends RecyclerView.ViewHolder {
            public ADPersonViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class HotPersonViewHolder extends RecyclerView.ViewHolder {

            public HotPersonViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Implemented by the host activity; called with the contact QQ number from each non-empty
     * store-info response.
     */
    public interface OnQQContactClickListener{
        void OnQQContactClickListener(String str);
    }
}
