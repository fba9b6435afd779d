/*
 * Shows share targets as grid cells by looking up each id in a map parsed from the
 * share_configuration.json file, read through FileUtil. The ids passed in fix the order and the
 * count of the cells; the map only supplies a title and an image for each of them. Views are
 * recycled through a ViewHolder that is stored in each view's tag.
 */
package com.alneren.android.pynoo.components.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.utils.FileUtil;

import java.util.Map;

/**
 * Each position maps to shareIds[position], and that id in decimal text is the key into
 * shareItems. For example, id 3 looks up "3".
 */
public class ShareItemAdapter extends BaseAdapter {

    private Context context;
    private int[] shareIds;
    /**
     * Parsed once in the constructor and never changed afterwards, so every adapter built from the
     * same file holds its own copy of the whole configuration.
     */
    private Map<String, ShareItemModel> shareItems;

    public ShareItemAdapter(Context context, int[] shareIds) {
        this.context = context;
        this.shareIds = shareIds;

        // The JSON must be an object whose keys are id strings and whose values have the
        // ShareItemModel fields. The TypeToken keeps the generic Map type so that Gson can build
        // ShareItemModel values instead of untyped maps.
        String jsonString = FileUtil.readJsonString(this.context, "share_configuration.json");
        TypeToken typeToken = new TypeToken<Map<String, ShareItemModel>>() {
        };
        this.shareItems = ICGson.getInstance().fromJson(jsonString, typeToken.getType());
    }

    @Override
    public int getCount() {
        // A null id array is treated as an empty grid rather than failing.
        if (shareIds == null) {
            return 0;
        }
        return shareIds.length;
    }

    @Override
    public Object getItem(int position) {
        String key = "" + shareIds[position];
        return shareItems.get(key);
    }

    @Override
    public long getItemId(int position) {
        // The share id itself serves as the row id, so the id that click listeners receive is the
        // share id.
        return shareIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new cell is inflated only when there is no view to recycle, and its holder is kept
            // in the tag so later reuse skips findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_share, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String key = "" + shareIds[position];
        ShareItemModel shareItemModel = shareItems.get(key);
        // If the configuration has no entry for this id, shareItemModel is null here.
        viewHolder.titleView.setText(shareItemModel.title);

        // The image field is a resource or file name that FileUtil resolves into a drawable.
        viewHolder.iconView.setImageDrawable(FileUtil.getDrawable(context, shareItemModel.image));

        return convertView;
    }

    /**
     * 内部类
     */
    public class ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        /**
         * The ids textView and imageView must exist in list_item_share.
         */
        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.textView);
            iconView = view.findViewById(R.id.imageView);
        }
    }
}
