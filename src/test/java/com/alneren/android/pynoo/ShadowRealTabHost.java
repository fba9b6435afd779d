/*
 * Registering these empty shadows for TabHost and TabSpec lets the framework's own tab code build
 * and lay out the tab bar under Robolectric.
 */
package com.alneren.android.pynoo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and adds each indicator to the host itself, so the tab bar is
 * never laid out as on a device. These empty shadows take its place: the real TabHost and TabSpec code runs.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
