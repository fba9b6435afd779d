/*
 * Two small image helpers: one writes a bitmap into shared storage and only then broadcasts a scan
 * request, and the other forwards to PictureUtil for ImageLoader options.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final String TAG = LogTagFactory.tagName(ImageUtil.class);

    /**
     * 保存图片到相册：写成 Pictures/pynoo/<毫秒时间>.jpg，再通知媒体库扫描该文件。
     * 写入失败只记日志。
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "pynoo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current milliseconds, so two saves in the same millisecond target the same
        // file and the second overwrites the first.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the top JPEG setting; the bitmap is only read here, and recycling it
            // stays with the caller.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "save image failed: " + e.getMessage());
            // Returning here skips the scan broadcast, so nothing is announced for a file that
            // failed to write.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent only after the finally block has closed the stream, so the scanner reads a complete
        // file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 小图（如店铺 logo）的显示参数：缓存，圆角半径为 size（px）。
     */
    public static DisplayImageOptions setImageSize(int size) {
        return PictureUtil.getOptions(size);
    }
}
