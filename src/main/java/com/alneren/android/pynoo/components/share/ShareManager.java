/*
 * Runs a share through ShareSDK on one of five platforms, chosen by the integer shareTo, and
 * reports the outcome through one ShareManagerCallback. share() first rewrites the image URL to
 * its "@!small" variant and builds the SDK parameters, with a link id appended to the URL. When an
 * image URL or a local path is given, it loads the image through Universal Image Loader's disk
 * cache before it passes the cached file to the platform. The singleton stores the context,
 * callback and params of the latest call, and the image listener and the PlatformActionListener
 * methods read them later, so each new call replaces the state of the one before. Outcomes use
 * code 0 for success, 1 for failure and 2 for cancellation.
 */
package com.alneren.android.pynoo.components.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.LogTagFactory;

import java.io.File;
import java.util.HashMap;

public class ShareManager implements PlatformActionListener {

    /**
     * Log tag shared by every log call in this class.
     */
    public static String TAG = LogTagFactory.tagName(ShareManager.class);
    /**
     * Lazily created by getInstance; the instance lives for the whole process.
     */
    private static ShareManager instance;
    private Context context;
    private ShareManagerCallback callback;
    /**
     * Set by share() and read by the asynchronous image callback to pick the platform.
     */
    private ShareParams params;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 生成唯一的分享链接ID
     * 格式：链接产生时间+memberId
     */
    public static String generateShareLinkId(Context context) {
        // The id is the first 10 digits of the current millisecond time, followed by the member
        // id. For example, millis 1700000000123 with memberId 42 gives "1700000000" + "42" =
        // "170000000042".
        int memberId = Member.getInstance(context).memberId;
        String timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        Log.d(TAG, timeStamp);
        return (timeStamp + memberId);
    }

    /**
     * 生成URL中对应的linkId
     */
    public static String generateShareLinkURL(String url, String linkId) {

        // The parameter is appended with "&" when a query already exists. For example, "a/b?x=1"
        // becomes "a/b?x=1&link_id=7", and "a/b" becomes "a/b?link_id=7".
        if (url.contains("?")) {
            url += "&link_id=" + linkId;
        } else {
            url += "?link_id=" + linkId;
        }
        return url;
    }

    /**
     * 统一分享方法
     */
    public void share(Context context, final ShareParams params, ShareManagerCallback callback) {
        // 缩略图
        if (params.imageURL != null && !params.imageURL.contains("@!")) {
            // A URL with no size suffix gets one. For example, "p.jpg" becomes "p.jpg@!small".
            params.imageURL = params.imageURL + "@!small";
        } else if (params.imageURL != null && !params.imageURL.contains("@!small")) {
            // A URL with another size suffix has that suffix swapped. For example, "p.jpg@!large"
            // splits into ["p.jpg", "large"] and becomes "p.jpg@!small". replace() changes every
            // occurrence of that suffix text in the URL.
            String[] imgSize = params.imageURL.split("@!");
            params.imageURL = params.imageURL.replace(imgSize[1], "small");
        }

        // These fields must be set before any listener can fire, because the callbacks below read
        // them through ShareManager.this.
        this.context = context;
        this.callback = callback;
        this.params = params;

        // A new link id is made for each share and written back into the caller's params object,
        // so the caller can read it afterwards.
        params.linkId = ShareManager.generateShareLinkId(this.context);

        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageData(params.imageData);

        // shareTo 2 is WechatMoments in getPlatform. There the title alone carries both parts, in
        // the form "【title】content", and no separate text is set.
        if (params.shareTo == 2) {
            sp.setTitle("【" + params.title + "】" + params.content);
        } else {
            sp.setTitle(params.title);
            sp.setText(params.content);
        }

        /** 添加分享URL参数 **/
        if (params.shareURL.contains("fillmobile")) {
            // URLs that contain "fillmobile" are shared unchanged, without a link_id.
            sp.setUrl(params.shareURL);
        } else {
            sp.setUrl(ShareManager.generateShareLinkURL(params.shareURL, params.linkId));
        }

        // The title link points at the same URL as the share link.
        sp.setTitleUrl(sp.getUrl());
        // For shareTo 3 (SinaWeibo) no image is set at this point. It can still be attached after
        // the image has loaded.
        if (3 != params.shareTo) {
            sp.setImageUrl(params.imageURL);
            sp.setImagePath(params.imageLocalPath);
        }

        sp.setShareType(Platform.SHARE_WEBPAGE);

        // The local path is used only when there is no remote image URL.
        String imageURL = params.imageURL;
        if (imageURL == null) {
            imageURL = params.imageLocalPath;
        }

        // With an image, the share waits for the image to load, and no platform is called until
        // onLoadingComplete runs.
        if (imageURL != null) {

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).build();
            ImageLoader.getInstance().loadImage(imageURL, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                            // A failed download cancels the share and reports code 1 with errCode
                            // 9999.
                            Log.e(TAG, "download image failed: " + failReason);

                            if (ShareManager.this.callback != null) {
                                ShareManager.this.callback
                                        .onShareComplete(
                                                1,
                                                9999,
                                                ShareManager.this.context
                                                        .getString(R.string.error_load_image_failed));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // The loaded bitmap replaces any imageData given by the caller.
                            sp.setImageData(loadedImage);
                            try {
                                // The file comes from the disk cache that cacheOnDisk(true)
                                // filled. Any exception in this block, including one thrown when
                                // no cached file is found, is reported as an image-load failure by
                                // the catch below.
                                File cacheFile = DiskCacheUtils.findInCache(imageUri,
                                        ImageLoader.getInstance().getDiskCache());
                                if (params.shareTo == 2) {
                                    // 微信发送用文件路径
                                    sp.setFilePath(cacheFile.getAbsolutePath());
                                } else {
                                    sp.setImagePath(cacheFile.getAbsolutePath());
                                }

                                Platform platform = ShareManager.getPlatform(
                                        ShareManager.this.context, ShareManager.this.params.shareTo);
                                // Once a local path is set, the remote URL is cleared so that the
                                // platform uses the file.
                                if (!TextUtils.isEmpty(sp.getImagePath())) {
                                    sp.setImageUrl(null);
                                }

                                // An unknown shareTo gives a null platform, in which case nothing
                                // is shared and no callback is sent.
                                if (platform != null) {
                                    platform.setPlatformActionListener(ShareManager.this);
                                    platform.share(sp);
                                }
                            } catch (Exception e) {
                                if (e.getMessage() != null) {
                                    Log.d("e", e.getMessage());
                                }
                                /** 发送消息 **/
                                ShareManager.this.callback
                                        .onShareComplete(
                                                1,
                                                9999,
                                                ShareManager.this.context
                                                        .getString(R.string.error_load_image_failed));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // A cancelled download is reported like a cancelled share, with code
                            // 2.
                            Log.d(TAG, "download image cancelled");
                            if (ShareManager.this.callback != null) {
                                ShareManager.this.callback.onShareComplete(2, null, null);
                            }
                        }

                    });

        } else {
            // Without an image the platform is called at once, on the calling thread.
            Platform weixin = ShareManager.getPlatform(this.context, this.params.shareTo);
            weixin.setPlatformActionListener(this);
            weixin.share(sp);
        }

    }

    /**
     * Maps shareTo to a platform: 1 Wechat, 2 WechatMoments, 3 SinaWeibo, 4 QZone, 5 QQ. Any other
     * value returns null.
     */
    private static Platform getPlatform(Context context, int shareTo) {
        Platform weixin = null;
        switch (shareTo) {
            case 1:
                weixin = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 2:
                weixin = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case 3:
                weixin = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case 4:
                weixin = ShareSDK.getPlatform(QZone.NAME);
                break;
            case 5:
                weixin = ShareSDK.getPlatform(QQ.NAME);
                break;

            default:
                break;
        }
        return weixin;
    }

    /**
     * SDK results are posted to the UI thread, which requires the context stored by share() to be
     * an Activity.
     */
    @Override
    public void onComplete(Platform platform, int arg1,
                           HashMap<String, Object> arg2) {
        if (this.callback != null) {

            ((Activity) this.context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ShareManager.this.callback.onShareComplete(0, null, null);
                }
            });

        }
    }

    /**
     * The exceptions for a missing QQ or WeChat client become messages that ask the user to
     * install that client. Any other error passes its own message on.
     */
    @Override
    public void onError(Platform platform, int arg1, Throwable t) {
        Log.e(TAG, "share failed: " + t.toString());

        final Throwable throwable = t;

        if (this.callback != null) {
            ((Activity) this.context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (throwable instanceof QQClientNotExistException) {
                        ShareManager.this.callback.onShareComplete(1, 9999,
                                "请安装QQ客户端");
                    } else if (throwable instanceof WechatClientNotExistException) {
                        ShareManager.this.callback.onShareComplete(1, 9999,
                                "请安装微信客户端");
                    } else {
                        ShareManager.this.callback.onShareComplete(1, 9999,
                                throwable.getMessage());
                    }
                }
            });

        }
    }

    /**
     * A cancel from the platform is reported as code 2 with no error details.
     */
    @Override
    public void onCancel(Platform platform, int arg1) {
        Log.d(TAG, "share cancelled");
        if (this.callback != null) {
            ((Activity) this.context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ShareManager.this.callback.onShareComplete(2, null, null);
                }
            });
        }
    }

    public interface ShareManagerCallback {
        /**
         * code is 0, 1 or 2 as sent above. errCode and msg are set only for code 1, where errCode
         * is always 9999.
         */
        void onShareComplete(int code, Integer errCode, String msg);
    }

}
