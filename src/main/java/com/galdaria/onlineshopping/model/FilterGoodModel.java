package com.galdaria.onlineshopping.model;

import java.util.List;

/**
 * One section of the shop's home page: its title (name), its key in the answer (keyWord), its
 * articles and its place (length, the sort key).
 */
public class FilterGoodModel extends GoodsInfo {

    /**
     * This extends GoodsInfo, so a section also carries every article field.
     */
    private String name;
    private String keyWord;
    /**
     * Null until set, because it has no default list.
     */
    private List<GoodsInfo> goodses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<GoodsInfo> getGoodses() {
        return goodses;
    }

    public void setGoodses(List<GoodsInfo> goodses) {
        this.goodses = goodses;
    }
}
