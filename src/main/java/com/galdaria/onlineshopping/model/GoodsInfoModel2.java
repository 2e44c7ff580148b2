/*
 * Answer of the article detail request: BaseModel's code and message, plus a Data object with the
 * article's fields, its picture addresses in album and its name–value pairs in attribute.
 * DetatilePresenter reads album, attribute and goods_desc from it only when code is "1" and data
 * is present.
 */
package com.galdaria.onlineshopping.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop server's answer with one article in full: its pictures, description and attributes.
 */
public class GoodsInfoModel2 extends BaseModel {

    /**
     * Null when the answer has no data field; DetatilePresenter checks for that before reading it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String goods_id;
        private String goods_name;
        /**
         * Prices are strings as sent, for example "12.50", not parsed numbers.
         */
        private String shop_price;
        private String market_price;
        private String goods_brief;
        /**
         * DetatilePresenter hands this text to the view's paramData.
         */
        private String goods_desc;
        /**
         * Both lists start empty, so when the answer omits them DetatilePresenter can still call
         * size, toArray and pass them on without a null check.
         */
        private List<String> album = new ArrayList<String>();
        private List<Attribute> attribute = new ArrayList<Attribute>();

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getGoods_brief() {
            return goods_brief;
        }

        public void setGoods_brief(String goods_brief) {
            this.goods_brief = goods_brief;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public void setGoods_desc(String goods_desc) {
            this.goods_desc = goods_desc;
        }

        public List<String> getAlbum() {
            return album;
        }

        public void setAlbum(List<String> album) {
            this.album = album;
        }

        public List<Attribute> getAttribute() {
            return attribute;
        }

        public void setAttribute(List<Attribute> attribute) {
            this.attribute = attribute;
        }
    }

    /** One attribute of an article, name and value ("colour", "white"). */
    public static class Attribute {
        /**
         * Name and value are both strings as sent; either may be null if the answer leaves it out.
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
