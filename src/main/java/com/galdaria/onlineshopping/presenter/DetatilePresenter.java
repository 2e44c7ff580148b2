/*
 * Loads an article's details from "goods/goodsInfo" and adds articles to the cart through
 * "cart/addCart", reporting to a GoodDetatileView. Both methods add the user's key to the signed
 * parameters and post them with the context given at construction. A transport or parse failure
 * goes to view.error with the exception's message. loadGoodsInfo hands the view the whole answer
 * first and then, only on success, its album, attributes and description in separate calls.
 */
package com.galdaria.onlineshopping.presenter;

import android.content.Context;

import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.http.BaseDelegate;
import com.galdaria.onlineshopping.http.OkHttpClientManager;
import com.galdaria.onlineshopping.model.BaseModel;
import com.galdaria.onlineshopping.model.GoodsInfoModel2;
import com.galdaria.onlineshopping.views.GoodDetatileView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商品详情 presenter: an article in full, and putting it in the cart.
 */
public class DetatilePresenter extends BasePresenter {

    private Context mContext;
    private GoodDetatileView mView;

    public DetatilePresenter(Context context, GoodDetatileView mView) {
        this.mContext = context;
        this.mView = mView;
    }

    /** Loads the article and hands it and its parts to the view. */
    public void loadGoodsInfo(String goodsId) {
        // When MD5 is unavailable the method returns silently, and the view gets no call.
        Map<String, String> params = getDefaultMD5Params("goods", "goodsInfo");
        if (params == null) {
            return;
        }
        params.put("key", getKey());
        params.put("goods_id", goodsId);
        OkHttpClientManager.postAsyn(mContext, ConfigValue.SHOP_API + "goods/goodsInfo", params, new BaseDelegate.ResultCallback<GoodsInfoModel2>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                // The message may be null, for an exception created without one. The second
                // argument is always null.
                mView.error(e.getMessage(), null);
            }

            @Override
            public void onResponse(GoodsInfoModel2 response, Object id) {
                // The answer is handed over even when it is null or refused. Album, attributes and
                // description follow only for code "1" with data present.
                mView.onLoadGoodsInfoDatas(response);
                if (response != null && "1".equals(response.getCode()) && response.getData() != null) {
                    GoodsInfoModel2.Data data = response.getData();
                    // The album list becomes an array of the same size; three picture addresses
                    // give a String[3].
                    mView.albumData(data.getAlbum().toArray(new String[data.getAlbum().size()]));
                    mView.attributeData(data.getAttribute());
                    mView.paramData(data.getGoods_desc());
                }
            }
        });
    }

    /** Puts number pieces of the article, with its attribute, in the signed-in user's cart. */
    public void addShoppingCar(String number, String goodsId, String attribute) {
        Map<String, String> params = getDefaultMD5Params("cart", "addCart");
        if (params == null) {
            return;
        }
        params.put("key", getKey());
        params.put("goods_id", goodsId);
        // Values are sent as given. A null goodsId, number or attribute leaves that field out of
        // the form, because the form builder skips null values.
        params.put("number", number);
        params.put("attr", attribute);
        OkHttpClientManager.postAsyn(mContext, ConfigValue.SHOP_API + "cart/addCart", params, new BaseDelegate.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                mView.error(e.getMessage(), null);
            }

            @Override
            public void onResponse(BaseModel response, Object id) {
                // Any parsed answer, success or refusal, goes to the view unchecked. Only
                // transport or parse failures reach error.
                mView.onAddCarShopping(response);
            }
        });
    }
}
