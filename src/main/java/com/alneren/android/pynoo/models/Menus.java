/*
 * Mutable bean of five strings for one menu entry, read and written through plain accessors.
 */
package com.alneren.android.pynoo.models;

/**
 * A workbench menu entry ("menus" of the workspace data): title, subtitle, icon, hot-tag image and
 * the actions link it opens. subtitle stays null when the key is absent.
 */
public class Menus {
    private String title = "";//标题
    /**
     * Has no default, unlike title, image and actions, so callers must check for null before
     * showing it.
     */
    private String subtitle;//副标题
    private String image = "";//图标
    /**
     * Also null until set, so it needs the same null check as subtitle.
     */
    private String tag_image;//角标图片
    private String actions = "";//跳转链接

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTag_image() {
        return tag_image;
    }

    public void setTag_image(String tag_image) {
        this.tag_image = tag_image;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }
}
