/*
 * Shows a list of picture paths as swipeable full-screen pages with a position indicator, and lets
 * the user delete pages unless the pictures come from a product. bindParam supplies the paths,
 * start position and product flag. addPageViews builds one flipper page and one indicator dot per
 * path. Flings call showPreviousPic or showNextPic, and every move goes through updateCurrentPage.
 * That method wraps the position, updates the indicator, and keeps decoded bitmaps only for the
 * current page and its two circular neighbours. Back, home or deleting the last picture return the
 * current path list under result 1033.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PicViewActivity extends YCBaseFragmentActivity {

    public static String TAG = "PicViewActivity";
    /**
     * Bitmaps ImageLoader has decoded, keyed by image URI; updateCurrentPage adds and recycles
     * entries as the current page moves.
     */
    protected HashMap<String, Bitmap> bmpImages = new HashMap<String, Bitmap>();
    protected GestureDetector gdMain = null;

    private TextView nowPositionView,countView;
    private ViewFlipper flipper;
    private LinearLayout positionContainer;

    /**
     * The string "true" hides every menu item and turns deleteCurrentPic into a no-op.
     */
    private String isProductSource = "";
    /**
     * Index into picPaths and into the flipper's children; updateCurrentPage wraps it back into
     * range after each change.
     */
    private int currentPosition = 0;
    private ArrayList<String> picPaths = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_view);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(getString(R.string.title_activity_pic_view));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
        showPictures();
    }

    /**
     * Despite its name, this creates the gesture detector and looks up the views used by the
     * paging methods.
     */
    private void setTranslucentStatusBar(){
        gdMain = new GestureDetector(this, new GestureListener());
        nowPositionView = (TextView)findViewById(R.id.tvNowPositionForProductPicViewAC);
        countView = (TextView)findViewById(R.id.tvCountForProductPicViewAC);
        flipper = (ViewFlipper)findViewById(R.id.vfMainForProductPicViewAC);
        positionContainer = (LinearLayout)findViewById(R.id.llPositionForProductPicViewAC);
    }

    private void showPictures(){
        // With no paths both counters read 0 and no pages are built, so updateCurrentPage never
        // runs.
        if(picPaths == null || picPaths.size() == 0) {
            nowPositionView.setText("0");
            countView.setText("0");
        }else {
            countView.setText(String.valueOf(picPaths.size()));
            addPageViews();
        }
    }

    private void addPageViews(){
        for(int i = 0;i<picPaths.size();i++){
            try{
                // Each page starts with a gallery placeholder and carries its path as a tag;
                // updateCurrentPage loads the real image only when the page is near the current
                // one.
                ImageView iv = new ImageView(mContext);
                iv.setTag(picPaths.get(i));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageResource(android.R.drawable.ic_menu_gallery);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                flipper.addView(iv,ll);

                // One dot per page, added in the same order as the pages, so dot i and page i
                // share index i.
                ImageView point  = new ImageView(mContext);
                point.setPadding(10, 10, 10, 10);
                point.setImageResource(R.drawable.self_common_selector_tab_list_position_bg_normal);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(10,
                        LinearLayout.LayoutParams.FILL_PARENT);
                positionContainer.addView(point,llp);
            }catch (Exception e){
                Log.e(TAG,e.getMessage());
            }
        }
        // The flipper starts on its first child, so it is stepped forward currentPosition times to
        // reach the requested start page.
        for(int i=0;i<currentPosition;i++){
            try {
                flipper.showNext();
            }catch (Exception e){}
        }
        updateCurrentPage();
    }

    private void showPreviousPic(){
        flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,R.anim.com_cj5260_common_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.com_cj5260_common_right_out));
        flipper.showPrevious();
        // May leave -1 for a moment; updateCurrentPage wraps it to the last index, matching the
        // flipper, which also wraps.
        currentPosition--;
        updateCurrentPage();
    }

    private void showNextPic(){
        flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.com_cj5260_common_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.com_cj5260_common_left_out));
        flipper.showNext();
        currentPosition++;
        updateCurrentPage();
    }

    private void updateCurrentPage(){
        // Wraps the position in both directions, for example -1 becomes size-1 and size becomes 0,
        // so it matches the flipper's wrap-around.
        if(currentPosition < 0){
            currentPosition = picPaths.size() - 1;
        }else if(currentPosition > picPaths.size() - 1){
            currentPosition = 0;
        }
        nowPositionView.setText(String.valueOf(currentPosition+1));
        // Marks only the current page's dot as selected.
        for (int i = 0;i<picPaths.size();i++){
            ImageView imageView = (ImageView) positionContainer.getChildAt(i);
            if(i == currentPosition)
                imageView.setImageResource(R.drawable.self_common_selector_tab_list_position_bg_selected);
            else
                imageView.setImageResource(R.drawable.self_common_selector_tab_list_position_bg_normal);
        }
        for (int i = 0;i<flipper.getChildCount();i++){
            // circular distance between page i and the current page
            int diff = Math.min(i,currentPosition)+picPaths.size()-Math.max(i,currentPosition);
            // Takes the shorter of the direct and wrapped distance. With 5 pages and the current
            // page at 4, page 0 gives 0+5-4=1 against a direct 4, so 1. Page 2 gives 2+5-4=3
            // against a direct 2, so 2.
            if(Math.abs(i-currentPosition) < diff)
                diff = Math.abs(i-currentPosition);
            // Pages two or more steps away go back to the placeholder, and their bitmap is
            // recycled and dropped from the map to free memory.
            if(diff > 1 && bmpImages.containsKey(picPaths.get(i))){
                try {
                    ImageView iv = (ImageView) flipper.getChildAt(i);
                    if(bmpImages.containsKey(iv.getTag().toString())){
                        Bitmap bitmap = bmpImages.get(iv.getTag().toString());
                        try {
                            iv.setImageResource(android.R.drawable.ic_menu_gallery);
                        } catch (Exception e) {
                            Log.e(TAG,e.getMessage());
                        }finally{
                            bitmap.recycle();
                        }
                    }
                }catch(Exception e){
                    Log.e(TAG,e.getMessage());
                }finally{
                    bmpImages.remove(picPaths.get(i));
                }
            }else if(diff <= 1 && !bmpImages.containsKey(picPaths.get(i))){
                ImageView iv = (ImageView) flipper.getChildAt(i);
                ImageLoader.getInstance().displayImage(picPaths.get(i), iv, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bmpImages.put(imageUri, loadedImage);
                    }
                });
            }
        }
    }

    @Override
    protected void bindParam(Bundle parameters) {
        // Missing keys keep the defaults, so picPaths can stay null, which showPictures treats
        // like an empty list.
        if(parameters != null){
            if(parameters.containsKey("position"))
                currentPosition = parameters.getInt("position");
            if(parameters.containsKey("pics"))
                picPaths = parameters.getStringArrayList("pics");
            if(parameters.containsKey("isProductSource"))
                isProductSource = parameters.getString("isProductSource");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pic_view, menu);
        if(isProductSource.equals("true")){
            for(int i=0;i<menu.size();i++){
                MenuItem item = (MenuItem)menu.getItem(i);
                item.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.tvDeleteForPicView){
            new AlertDialog.Builder(mContext)
                    .setMessage(getString(R.string.text_is_delete_pic))
                    .setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCurrentPic();
                        }
                    })
                    .setNegativeButton(getString(R.string.text_cancel), null)
                    .show();
            return true;
        }
        // Sets the path list as the result, then lets the base handling act on the home press.
        if(id == android.R.id.home){
            Intent intent = new Intent();
            intent.putExtra("pics",picPaths);
            setResult(1033, intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing for product pictures. With one page left, the list is cleared, returned under
     * 1033, and the activity finishes. Otherwise it steps forward, removes the current page, shows
     * whatever now sits at that index, and drops the matching path and dot. For example, deleting
     * index 2 of 3 leaves 2 pages; the flipper wraps to child 0 and updateCurrentPage wraps
     * currentPosition from 2 to 0.
     */
    private void deleteCurrentPic(){
        if(!isProductSource.equals("true")){
            if(flipper.getChildCount() == 1){
                picPaths.clear();
                Intent intent = new Intent();
                intent.putExtra("pics",picPaths);
                setResult(1033, intent);
                finish();
            }else {
                flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.com_cj5260_common_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.com_cj5260_common_left_out));
                flipper.showNext();
                flipper.removeViewAt(currentPosition);
                flipper.setDisplayedChild(currentPosition);
                picPaths.remove(currentPosition);
                positionContainer.removeViewAt(currentPosition);
                countView.setText(String.valueOf(picPaths.size()));
                updateCurrentPage();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the path list before default handling finishes the activity, so the caller sees any
        // deletions.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("pics",picPaths);
            setResult(1033, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches the activity goes to the gesture detector, which calls onFling
        // below on a swipe.
        return gdMain.onTouchEvent(ev);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        // click
        @Override  
        public boolean onSingleTapUp(MotionEvent e) { 
            Log.d("onSingleTapUp", e.toString());

            return true;
        }  
        @Override
        public void onShowPress(MotionEvent e) {
            Log.d("onShowPress", e.toString());
        }

        // long press
        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("onLongPress", e.toString());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d("onScroll", e1.toString());

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true reports the down event as handled, so the detector keeps following
            // the gesture through to a fling.
            Log.d("onDownd", e.toString());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A swipe counts only past 50 pixels of horizontal travel. Moving right by 50 or more
            // shows the previous page, moving left by 50 or more shows the next, and a 30-pixel
            // move does nothing.
            if(e2.getX()-e1.getX()>=50){
                showPreviousPic();
            }else if(e2.getX()-e1.getX()<=-50){
                showNextPic();
            }
            return true; 
        }  
          
    }  

}
