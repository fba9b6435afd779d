/*
 * Holds one article entry as six string fields with plain accessors: id, title, picture, link,
 * publish time and category name.
 */
package com.alneren.android.pynoo.models;

/**
 * A chain store's article (ApiChainStore article list).
 */
public class ChainArticles {
    /**
     * All fields start as "", so an unset value reads as empty and never null, unless a setter
     * stores null.
     */
    private String article_id = "";//资讯ID
    private String article_title = "";//标题
    private String article_pic = "";//图片
    /**
     * The link is kept exactly as given; nothing here checks or changes it.
     */
    private String article_url = "";//链接
    /**
     * The time is kept as the text that was set; nothing here parses or formats it.
     */
    private String article_time = "";//发布时间
    private String category_name = "";//分类名称

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_pic() {
        return article_pic;
    }

    public void setArticle_pic(String article_pic) {
        this.article_pic = article_pic;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getArticle_time() {
        return article_time;
    }

    public void setArticle_time(String article_time) {
        this.article_time = article_time;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
