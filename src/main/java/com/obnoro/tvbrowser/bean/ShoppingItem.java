/*
 * Carries the data for one shop listing: names, category and rule strings, prices, counts, links,
 * image lists and an _id. Each getter returns its stored field and each setter overwrites it, with
 * no parsing or checks. Values therefore reach callers exactly as they were set. The snake_case
 * field names also fix the accessor names, such as getGoods_name and get_id, so renaming a field
 * means renaming its accessors.
 */
package com.obnoro.tvbrowser.bean;

import java.util.List;

public class ShoppingItem {
    /**
     * Both time values, add_time here and modify_time below, are kept as raw strings; nothing here
     * parses or compares them.
     */
    private String add_time;
    private String auction_id;
    private String category;
    private String category_zn;
    /**
     * comment_count, sales and visible are ints that read as 0 when never set, which cannot be
     * told apart from a real 0.
     */
    private int comment_count;
    private String cover;
    /**
     * This list and images are stored and returned by reference. A caller that changes the list it
     * passed in or got back also changes this item's list, unlike WebItem, which clones its byte
     * array.
     */
    private List<String> credit_rating;
    private String goods_name;
    private List<String> images;
    private String modify_time;
    private String opinion;
    /**
     * origin_price and price are strings, so comparing or adding them needs a parse by the caller,
     * which must handle a null or non-numeric value.
     */
    private String origin_price;
    private String price;
    private String rule;
    /**
     * category and rule each have a _zn twin. Each pair is two independent fields, and nothing
     * keeps them in step.
     */
    private String rule_zn;
    private int sales;
    private String seller_id;
    private String shop_level;
    private String shop_link;
    private String shop_name;
    private String tbkurl;
    private String url;
    private int visible;
    /**
     * Read and written through get_id and set_id.
     */
    private String _id;

    public String getAdd_time() {
        return add_time;
    }

    public String getAuction_id() {
        return auction_id;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_zn() {
        return category_zn;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getCredit_rating() {
        return credit_rating;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public List<String> getImages() {
        return images;
    }

    public String getModify_time() {
        return modify_time;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getPrice() {
        return price;
    }

    public String getRule() {
        return rule;
    }

    public String getRule_zn() {
        return rule_zn;
    }

    public int getSales() {
        return sales;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getShop_level() {
        return shop_level;
    }

    public String getShop_link() {
        return shop_link;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getTbkurl() {
        return tbkurl;
    }

    public String getUrl() {
        return url;
    }

    public int getVisible() {
        return visible;
    }

    public String get_id() {
        return _id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAuction_id(String auction_id) {
        this.auction_id = auction_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategory_zn(String category_zn) {
        this.category_zn = category_zn;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCredit_rating(List<String> credit_rating) {
        this.credit_rating = credit_rating;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setRule_zn(String rule_zn) {
        this.rule_zn = rule_zn;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setShop_level(String shop_level) {
        this.shop_level = shop_level;
    }

    public void setShop_link(String shop_link) {
        this.shop_link = shop_link;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setTbkurl(String tbkurl) {
        this.tbkurl = tbkurl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
