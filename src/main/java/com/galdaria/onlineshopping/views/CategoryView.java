package com.galdaria.onlineshopping.views;

import com.galdaria.onlineshopping.model.CategoryInfoModel;

/**
 * Screen that shows categories: the top level, or the level under a category.
 */
public interface CategoryView {

    /**
     * From CategoryPresenter, exactly one of data and e is non-null.
     */
    void onOneLevelData(CategoryInfoModel data, Exception e);

    void onTwoLevelData(CategoryInfoModel data, Exception e);
}
