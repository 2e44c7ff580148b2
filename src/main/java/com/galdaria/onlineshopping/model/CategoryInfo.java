/*
 * Holds one shop category: the fields the server sends (id, name, parent id, picture) plus two
 * kept on the client. position is set by CategoryPresenter to the category's index in the answer,
 * and isChecked is a selection flag. The getters and setters follow the JSON field names.
 */
package com.galdaria.onlineshopping.model;

/**
 * One category of the shop, with its picture and its place in the list.
 */
public class CategoryInfo {

    private String classify_id;
    private String classify_name;
    private String parent_id;
    private String goods_img;
    /**
     * CategoryPresenter overwrites this with the index in the answer's list, starting at 0, right
     * after parsing.
     */
    private int position;
    /**
     * Selection flag, false until set; it is exposed as getIsChecked and setIsChecked.
     */
    private boolean isChecked;

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getClassify_name() {
        return classify_name;
    }

    public void setClassify_name(String classify_name) {
        this.classify_name = classify_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
