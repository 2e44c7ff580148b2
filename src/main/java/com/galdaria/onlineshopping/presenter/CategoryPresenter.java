/*
 * Loads shop categories from "goods/classify" and reports them to a CategoryView, one level per
 * call. loadCategoryByType builds the signed parameters, posts them, numbers the categories on
 * success, and routes the result by type through deliver. Answers and failures for type 0 go to
 * onOneLevelData; every other type goes to onTwoLevelData. Each view call receives either the data
 * or an exception, with the other null.
 */
package com.galdaria.onlineshopping.presenter;

import android.content.Context;

import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.http.BaseDelegate;
import com.galdaria.onlineshopping.http.OkHttpClientManager;
import com.galdaria.onlineshopping.model.CategoryInfoModel;
import com.galdaria.onlineshopping.views.CategoryView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 商品分类 presenter
 */
public class CategoryPresenter extends BasePresenter {

    private CategoryView mView;

    public CategoryPresenter(CategoryView mView) {
        this.mView = mView;
    }

    /**
     * Type 0 loads the top categories (onOneLevelData); another type loads those under parentId
     * (onTwoLevelData).
     */
    public void loadCategoryByType(Context c, final int type, String parentId) {
        // When MD5 is unavailable nothing is sent, and the view is never told.
        Map<String, String> params = getDefaultMD5Params("goods", "classify");
        if (params == null) {
            return;
        }
        params.put("key", getKey());
        params.put("type", String.valueOf(type));
        // parent_id is left out when null, as for a top-level request.
        if (parentId != null) {
            params.put("parent_id", parentId);
        }
        OkHttpClientManager.postAsyn(c, ConfigValue.SHOP_API + "goods/classify", params, new BaseDelegate.ResultCallback<CategoryInfoModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                deliver(type, null, e);
            }

            @Override
            public void onResponse(CategoryInfoModel response, Object id) {
                // a refusal carries no categories: the views are told of it as a failure
                if (response == null || !"1".equals(response.getCode()) || response.getData() == null) {
                    // The server's msg becomes the exception's message. For a null answer the
                    // message is null.
                    deliver(type, null, new IOException(response == null ? null : response.getMsg()));
                    return;
                }
                // the place of each category, for the grid's dividers
                for (int i = 0; i < response.getData().getClassify().size(); i++) {
                    response.getData().getClassify().get(i).setPosition(i);
                }
                deliver(type, response, null);
            }
        });
    }

    /**
     * type is carried through from the call because the answer arrives later. Only 0 means top
     * level; for example, type 1 and type 2 both go to onTwoLevelData.
     */
    private void deliver(int type, CategoryInfoModel data, Exception e) {
        if (type == 0) {
            mView.onOneLevelData(data, e);
        } else {
            mView.onTwoLevelData(data, e);
        }
    }
}
