package com.galdaria.onlineshopping.views;

import com.galdaria.onlineshopping.model.GoodListModel;

/**
 * Screen that shows goods lists: the home page's (onRequestGoodsData) or a category's
 * (onRequestOtherGoodsData); a failed request gives a null model and the exception.
 */
public interface GoodListView {

    /**
     * A failure arrives here too, as a null model with its exception.
     */
    void onRequestGoodsData(GoodListModel model, Exception e);

    void onRequestOtherGoodsData(GoodListModel model, Exception e);

    void error(String msg, Object errCode);
}
