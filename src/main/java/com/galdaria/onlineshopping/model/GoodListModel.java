package com.galdaria.onlineshopping.model;

import com.alibaba.fastjson.JSONObject;

/**
 * An answer whose data is read field by field: the home page's goods sections and ads, a
 * category's goods, an order's shipping.
 */
public class GoodListModel extends BaseModel {

    /**
     * Kept as raw JSON so that each screen reads its own fields and one model serves several kinds
     * of answer.
     */
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
