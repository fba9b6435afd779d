/*
 * Holds only a private static tag taken from its canonical name.
 */
package com.alneren.android.pynoo.push;

public class MipushTestActivity{
    private static String TAG = MipushTestActivity.class.getCanonicalName();
}
