/*
 * Runs once per process before any screen opens. It sets up Universal Image Loader, caching in
 * memory and on disk by default, and also Fresco.
 */
package com.alneren.android.pynoo;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up what the screens share: the two image loaders, and the count of new coupons for the user centre. */
public class PynooApplication extends Application {
    /**
     * Kept as text rather than a number, and starts at "0".
     */
    public String mNew_coupon_count = "0";

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Must run before any ImageLoader display call; the options built above apply to every
        // display that passes none of its own.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        Fresco.initialize(this);
    }
}
