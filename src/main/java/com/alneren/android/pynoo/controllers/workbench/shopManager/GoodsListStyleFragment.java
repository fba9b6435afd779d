/*
 * Shows a goods module as a titled list. onCreateView parses the module JSON from the arguments
 * and copies either all goods or the first few into the goods field, and the inner adapter binds
 * those entries to rows. The column count comes from the module's template. A "show all" link
 * appears only when some goods were left out, and it passes the original JSON string on to
 * ShowAllGoodsActivity.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按商品模块（"modelObj"，模块的 JSON）的模板显示它的商品：模板 2 两列，其他一列大图。
 * "isShowAllGoods" 为 false 时只显示前 PREVIEW_COUNT 个，多出的由"查看全部"打开 ShowAllGoodsActivity。
 */
public class GoodsListStyleFragment extends YCBaseFragment {

    /**
     * Number of goods shown in preview mode; with 6 goods only 4 appear and "show all" becomes
     * visible.
     */
    private static final int PREVIEW_COUNT = 4;

    /**
     * Entries the adapter shows; filled in onCreateView and read by position in onBindViewHolder.
     */
    private JSONArray goods = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_list_style, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitleForGoodsListStyle);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvGoodsForGoodsListStyle);
        TextView tvShowAll = (TextView) view.findViewById(R.id.tvShowAllForGoodsListStyle);

        Bundle args = getArguments();
        final String modelJsonStr = args == null ? null : args.getString("modelObj");
        boolean isShowAllGoods = args != null && args.getBoolean("isShowAllGoods", false);
        JSONObject model;
        try {
            // Missing arguments or a missing string give an empty module, and unparsable JSON
            // falls back to an empty module as well, so the view still builds with no goods.
            model = new JSONObject(modelJsonStr == null ? "{}" : modelJsonStr);
        } catch (JSONException e) {
            model = new JSONObject();
        }
        JSONArray items = model.optJSONArray("items");
        if (items == null) items = new JSONArray();
        // Example: 6 items give 6 when isShowAllGoods is true, otherwise min(6, 4) = 4.
        int count = isShowAllGoods ? items.length() : Math.min(items.length(), PREVIEW_COUNT);
        for (int i = 0; i < count; i++) {
            goods.put(items.opt(i));
        }

        String title = model.optString("title");
        tvTitle.setText(title);
        // An empty or missing title hides the title row.
        tvTitle.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);

        // Template 2 gives two columns; any other value, including a missing one that defaults to
        // 1, gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, model.optInt("template", 1) == 2 ? 2 : 1));
        recyclerView.setAdapter(new GoodsAdapter());

        // True only in preview mode with more than PREVIEW_COUNT items.
        if (count < items.length()) {
            tvShowAll.setVisibility(View.VISIBLE);
            tvShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowAllGoodsActivity.class);
                    // Sends the unparsed string, which is null when the arguments lacked it.
                    intent.putExtra("modelObj", modelJsonStr);
                    startActivity(intent);
                }
            });
        } else {
            tvShowAll.setVisibility(View.GONE);
        }
        return view;
    }

    private class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPic;
            TextView tvName;
            TextView tvPrice;

            ViewHolder(View itemView) {
                super(itemView);
                ivPic = (ImageView) itemView.findViewById(R.id.ivPicForGoodsStyleItem);
                tvName = (TextView) itemView.findViewById(R.id.tvNameForGoodsStyleItem);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPriceForGoodsStyleItem);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goods_style, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject item = goods.optJSONObject(position);
            // Non-object entries leave the row unbound.
            if (item == null) return;
            holder.tvName.setText(item.optString("name"));
            // The price text is the currency string followed by the raw "price" value.
            holder.tvPrice.setText(getString(R.string.text_money1) + item.optString("price"));
            ImageLoader.getInstance().displayImage(item.optString("pic"), holder.ivPic);
        }

        @Override
        public int getItemCount() {
            return goods.length();
        }
    }
}
