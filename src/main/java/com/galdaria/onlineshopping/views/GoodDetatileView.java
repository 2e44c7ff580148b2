package com.galdaria.onlineshopping.views;

import com.galdaria.onlineshopping.model.BaseModel;
import com.galdaria.onlineshopping.model.GoodsInfoModel2;

import java.util.List;

/**
 * Screen that shows an article and puts it in the cart: the article in full and its parts, and
 * the answers to cart and collection requests.
 */
public interface GoodDetatileView {

    void albumData(String[] data);

    void contentData(List<String> data);

    void attributeData(List<GoodsInfoModel2.Attribute> data);

    void paramData(String data);

    /**
     * Called with every answer, a refusal or null included; albumData, attributeData and paramData
     * follow only on success.
     */
    void onLoadGoodsInfoDatas(GoodsInfoModel2 data);

    void onAddCarShopping(BaseModel data);

    void onCollectGoods(BaseModel data);

    void cancelCollectGoods(BaseModel data);

    /**
     * DetatilePresenter always passes a null errCode.
     */
    void error(String msg, Object errCode);
}
