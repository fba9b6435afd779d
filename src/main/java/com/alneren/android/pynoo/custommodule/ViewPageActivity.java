/*
 * Shows a swipeable guide whose pages come from a JSON array read from guide.json through
 * FileUtil. setTranslucentStatusBar runs from onCreate after the layout is set. It parses that
 * array into guideData, adds one dot per entry and installs the adapter and a page listener.
 * ViewPagerAdapter fills each page's title, subtitle, image and background from its entry, and
 * PageChangeListener highlights the dot of the selected page. A page flagged isStart shows a
 * button that opens MainTabActivity when autoLogin is set and MainActivity otherwise, then
 * finishes this activity.
 */
package com.alneren.android.pynoo.custommodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.RecyclingPagerAdapter;
import com.alneren.android.pynoo.controllers.MainActivity;
import com.alneren.android.pynoo.controllers.MainTabActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPageActivity extends YCBaseFragmentActivity {

    /**
     * Parsed guide entries shared by the dot row, the page listener and the adapter, all indexed
     * by page position.
     */
    private JSONArray guideData;
    /**
     * One dot per guide entry, in page order.
     */
    private ImageView[] indicatorViews = null;
    private boolean autoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_page);
        setTranslucentStatusBar();
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {

        // autoLogin stays false unless the bundle is non-null and carries the key.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("autoLogin")) {
                autoLogin = savedInstanceState.getBoolean("autoLogin");
            }
        }
    }

    private void setTranslucentStatusBar() {
        String tejson = FileUtil.readJsonString(mContext, "guide.json");
        try {
            guideData = new JSONArray(tejson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        // The dots are built from guideData, so parsing must have succeeded before this point.
        indicatorViews = new ImageView[guideData.length()];
        for (int i = 0; i < guideData.length(); i++) {
            indicatorViews[i] = new ImageView(this);
            // Each dot is 15 × 15 px, and from the second one on a 20 px left margin spaces them,
            // so 3 dots span 15 + 35 + 35 = 85 px.
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(15, 15);
            if (i > 0) {
                indicatorParams.setMargins(20, 0, 0, 0);
            }
            if (i == 0) {
                indicatorViews[i].setBackgroundResource(R.drawable.uu_indicator_focus);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.uu_indicator_unfocus);
            }
            viewGroup.addView(indicatorViews[i], indicatorParams);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // setOnPageChangeListener replaces any earlier listener on this pager.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float position0ffset, int position0ffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one dot gets the focus drawable, e.g. selecting page 1 of 3 focuses dot 1
            // and unfocuses dots 0 and 2.
            for (int i = 0; i < guideData.length(); i++) {
                if (position == i) {
                    indicatorViews[i]
                            .setBackgroundResource(R.drawable.uu_indicator_focus);
                } else {
                    indicatorViews[i]
                            .setBackgroundResource(R.drawable.uu_indicator_unfocus);
                }
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so it cannot leave the guide; every other key
            // gets the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private class ViewPagerAdapter extends RecyclingPagerAdapter {
        public class ViewHolder {

            private ImageView imageView;
            private TextView titleView;
            private TextView subTitleView;
            private Button button;

            public ViewHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.ivPagerPic);
                titleView = (TextView) view.findViewById(R.id.tvPagerTitle);
                subTitleView = (TextView) view.findViewById(R.id.tvPagerSubTitle);
                button = (Button) view.findViewById(R.id.btnImport);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder viewHolder = null;
            // The holder is stored on the view's tag, so a recycled page reuses the child views it
            // already found.
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.viewpage_tab1, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JSONObject jsoData = guideData.optJSONObject(position);
            viewHolder.titleView.setText(jsoData.optString("title"));
            viewHolder.subTitleView.setText(jsoData.optString("subTitle"));
            // With null type and package, getIdentifier needs a full "package:type/name" string,
            // so the JSON value must begin with the colon, e.g. "com.app" + ":drawable/guide1". An
            // unknown name gives 0, and getDrawable then throws Resources.NotFoundException.
            int imgPic = getResources().getIdentifier(mContext.getPackageName() + jsoData.optString("image"), null, null);
            viewHolder.imageView.setImageDrawable(getResources().getDrawable(imgPic));
            // Same lookup for the page background, which expects a value in the form
            // ":color/name".
            int bgColorId = getResources().getIdentifier(mContext.getPackageName() + jsoData.optString("bgColor"), null, null);
            convertView.setBackgroundColor(getResources().getColor(bgColorId));
            // optBoolean gives false when the key is absent, so only pages flagged true show the
            // button.
            if (jsoData.optBoolean("isStart")) {
                String button_context = jsoData.optString("button_context");
                viewHolder.imageView.setPadding(0,0,0,0);
                viewHolder.button.setText(button_context);
                viewHolder.button.setVisibility(View.VISIBLE);
                viewHolder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both branches start the next screen and finish this one, so the guide
                        // does not stay in the back stack.
                        if (autoLogin) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MainTabActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
            } else {
                // Hidden explicitly because a recycled page may still show the button from a start
                // page.
                viewHolder.button.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {

            return guideData.length();
        }

    }
}
