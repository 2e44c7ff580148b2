package com.galdaria.onlineshopping.views;

import com.galdaria.onlineshopping.model.UserInforModel;

/**
 * Screen that shows the shop user's state (the cart count).
 */
public interface UserInforView {

    /**
     * Called only with a non-null model, even when the code is not success.
     */
    void inforData(UserInforModel model);
}
