/*
 * Holds one entry of the share configuration JSON, filled in by Gson.
 */
package com.alneren.android.pynoo.components.share;

public class ShareItemModel {
    public int shareId;
    public String image;
    public String title;
}
