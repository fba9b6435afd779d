/*
 * Replaces SoLoader's static init with an empty method, so calls to it during app startup under
 * Robolectric do nothing.
 */
package com.alneren.android.pynoo;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Under Robolectric there is no native library folder: loading native code is the host's part, so init does nothing. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }
}
