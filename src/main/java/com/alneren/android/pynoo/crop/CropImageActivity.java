/*
 * Crops a picture file to a fixed size and returns the saved file. bindParam reads the source, the
 * output path and the size, and onCreate forces a square unless isLongRect is set. onCreate then
 * runs cropCenter once, shows the result and wires the buttons. croppedBitmap is shared with
 * saveAndReturn; when cropping fails the screen ends with RESULT_CANCELED before any button is
 * wired, so saveAndReturn never sees a null bitmap.
 */
package com.alneren.android.pynoo.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：把 "path" 的图片从中间裁成 "width" x "height"（"isLongRect" 为 false 时裁成边长 "width" 的正方形），
 * 确定后存为 JPEG 到 "mPicPath"（没有时存到缓存目录），以 RESULT_OK 返回，"path" 为裁剪后的文件。
 */
public class CropImageActivity extends YCBaseFragmentActivity {

    private String sourcePath;
    private String outputPath;
    private boolean isLongRect;
    /**
     * These defaults apply when the extras are missing or bindParam receives no Bundle.
     */
    private int width = 600;
    private int height = 600;
    private Bitmap croppedBitmap;

    @Override
    protected void bindParam(Bundle params) {
        if (params == null) {
            return;
        }
        sourcePath = params.getString("path");
        outputPath = params.getString("mPicPath");
        isLongRect = params.getBoolean("isLongRect", false);
        width = params.getInt("width", width);
        height = params.getInt("height", height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_crop_image));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A passed "height" is ignored unless isLongRect is true.
        if (!isLongRect) {
            height = width;
        }
        croppedBitmap = cropCenter(sourcePath, width, height);
        if (croppedBitmap == null) {
            SystemUtil.showToast(mContext, getString(R.string.toast_picture_not_find));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.ivPreviewForCropImage)).setImageBitmap(croppedBitmap);
        ((TextView) findViewById(R.id.tvSureForCropImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndReturn();
            }
        });
        ((TextView) findViewById(R.id.tvCancelForCropImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * 取图片中间最大的 w:h 区域并缩放到 w x h；读不出图片时返回 null。
     */
    private static Bitmap cropCenter(String path, int w, int h) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read here. If the file cannot be read, the loop below does not run
        // and the full decode returns null.
        BitmapFactory.decodeFile(path, options);
        // 先按需要的大小抽样读入，避免大图占满内存
        int sample = 1;
        // The sample doubles while half the current sampled size still covers the target. Example:
        // 4000x3000 to 600x600 gives 2, then 4 (1000x750), and stops at 8 because 500 < 600, so
        // the decode is never smaller than the target.
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        // Takes the largest w:h window, first at full width and then, if that is too tall, at full
        // height. Example: a 1000x750 source and a 600x900 target give 1500 > 750, so the window
        // is 750 high and 500 wide at x=250, y=0 (integer division).
        int cropWidth = source.getWidth();
        int cropHeight = cropWidth * h / w;
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = cropHeight * w / h;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // The window is scaled to exactly w x h, upward if the sampled source was smaller.
        return Bitmap.createScaledBitmap(cropped, w, h, true);
    }

    private void saveAndReturn() {
        // Without "mPicPath", a new cache file named by the current time is used; a given path is
        // overwritten.
        File file = TextUtils.isEmpty(outputPath)
                ? new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")
                : new File(outputPath);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Always written as JPEG at quality 90, whatever the source format.
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // On any failure the screen stays open, so the user can confirm again or cancel.
            SystemUtil.showToast(mContext, getString(R.string.text_crop_save_failed));
            return;
        }
        Intent data = new Intent();
        // The path is returned absolute, wherever the file was written.
        data.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
