package com.galdaria.onlineshopping.views;

import com.galdaria.onlineshopping.model.GoodListModel;

/**
 * Screen that shows an order's shipping.
 */
public interface LogisticView {

    /**
     * The shipping fields are read from the model's raw JSON data.
     */
    void result(GoodListModel model);
}
