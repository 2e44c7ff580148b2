/*
 * Plain bean for one article of the shop, filled from the server's JSON by field name. Every
 * value, prices and flags included, is kept as the string that was sent. No parsing or checking is
 * done, so a field missing from the answer stays null.
 */
package com.galdaria.onlineshopping.model;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

/**
 * One article of the shop as a list shows it; "1" in is_hot, is_best, is_new marks it hot, best,
 * new.
 */
public class GoodsInfo extends ComparatorModel {

    private String goods_id;
    /**
     * A decimal price as text, such as "12.50". Code that needs a number must parse it and handle
     * null or malformed text.
     */
    private String price;
    private String title;
    private String image;
    private String goods_brief;
    private String is_hot;
    private String is_best;
    private String is_new;
    /**
     * Kept separately from price. Nothing here compares the two, and either may be null when the
     * answer lacks it.
     */
    private String market_price;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGoods_brief() {
        return goods_brief;
    }

    public void setGoods_brief(String goods_brief) {
        this.goods_brief = goods_brief;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_best() {
        return is_best;
    }

    public void setIs_best(String is_best) {
        this.is_best = is_best;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }
}
