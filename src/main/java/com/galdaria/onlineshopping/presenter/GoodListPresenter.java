/*
 * Loads goods lists for a GoodListView. Each load method checks connectivity, builds the default
 * MD5 params from the base presenter, adds the key, and posts asynchronously through
 * OkHttpClientManager. The parsed GoodListModel or the exception is then handed back to the view.
 * Only the home-page load shows a progress dialog, and it dismisses that dialog in both callbacks.
 */
package com.galdaria.onlineshopping.presenter;

import android.content.Context;

import cc.miterio.bywioi.util.MyDialog;

import com.google.gson.Gson;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.http.BaseDelegate;
import com.galdaria.onlineshopping.http.OkHttpClientManager;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.utils.Utils;
import com.galdaria.onlineshopping.views.GoodListView;
import com.squareup.okhttp.Request;

import java.net.ConnectException;
import java.util.Map;

/**
 * 商品列表 presenter
 */
public class GoodListPresenter extends BasePresenter {

	public static final String SEARCH_TYPE = "search";
	private GoodListView mView;
	private Gson mGson;

	public GoodListPresenter(GoodListView mView) {
		this.mGson = new Gson();
		this.mView = mView;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 获取商品数据
	 */
	public void loadFirstGoodsDatas(Context c) {
		int networkType = Utils.isNetworkAvailable(c);
		// A result of 0 means no network: the view gets a null model and a new ConnectException,
		// and no request is made or dialog shown.
		if (networkType == 0) {
			mView.onRequestGoodsData(null, new ConnectException());
			return;
		}
		// Creates progDialog, which must exist before MyDialog.show and the dismiss calls in the
		// callbacks use it.
		initLoadDialog(c);
		Map<String, String> params = getDefaultMD5Params("first", "index_data"); // 访问首页
		// When params is null, nothing is posted and the view is never called back.
		if (params != null) {
			params.put("key", getKey());
			MyDialog.show(c, progDialog);
			OkHttpClientManager.postAsyn(c, ConfigValue.SHOP_API + "first/index_data", params, new BaseDelegate.ResultCallback<GoodListModel>() {
				@Override
				public void onError(Request request, Object object, Exception e) {
					MyDialog.dismiss(progDialog);
					mView.onRequestGoodsData(null, e);
				}

				@Override
				public void onResponse(GoodListModel response, Object id) {
					MyDialog.dismiss(progDialog);
					mView.onRequestGoodsData(response, null);
				}
			});
		}
	}

	/**
	 * 按分类获取商品数据
	 */
	public void loadOthertherFirstGoodsDatas(Context c, final String cat_id) {
		int networkType = Utils.isNetworkAvailable(c);
		if (networkType == 0) {
			mView.onRequestGoodsData(null, new ConnectException());
			return;
		}

		Map<String, String> params = getDefaultMD5Params("goods", "goodslistByType"); // 访问商品
		if (params != null) {
			params.put("key", getKey());
			params.put("cat_id", cat_id);
			OkHttpClientManager.postAsyn(c, ConfigValue.SHOP_API + "goods/goodslistByType", params, new BaseDelegate.ResultCallback<GoodListModel>() {
				@Override
				public void onError(Request request, Object object, Exception e) {
					// Failures here go to onRequestGoodsData, the same callback as the home-page
					// load.
					mView.onRequestGoodsData(null, e);
				}

				@Override
				public void onResponse(GoodListModel response, Object id) {
					// Success is delivered through onRequestOtherGoodsData with a null error.
					mView.onRequestOtherGoodsData(response, null);
				}
			});
		}
	}
}
