/*
 * Two helpers: one maps a timestamp to a JPEG file Uri in the shared Pictures/pynoo folder,
 * creating that folder if needed, and one builds the cached ImageLoader options.
 */
package com.alneren.android.pynoo.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

public class PictureUtil {

    /**
     * 拍照和裁剪用的图片文件：Pictures/pynoo/<timestamp>.jpg，同一个时间戳总是得到同一个文件。
     */
    public static Uri getImageUri(long timestamp) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "pynoo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only a Uri is built here; the JPEG file itself is not created, and whoever writes
        // through the Uri creates it.
        return Uri.fromFile(new File(dir, timestamp + ".jpg"));
    }

    /**
     * ImageLoader 的显示参数：内存和磁盘缓存；cornerRadius 大于 0 时图片按该半径（px）切圆角，
     * 0 时原样显示。
     */
    public static DisplayImageOptions getOptions(int cornerRadius) {
        // RGB_565 uses two bytes per pixel instead of four, halving decoded memory but dropping
        // transparency; considerExifParams applies the photo's EXIF orientation.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(cornerRadius > 0 ? new RoundedBitmapDisplayer(cornerRadius) : new SimpleBitmapDisplayer())
                .build();
    }
}
