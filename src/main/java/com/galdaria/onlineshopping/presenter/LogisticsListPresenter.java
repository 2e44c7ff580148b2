/*
 * Requests logistics information for one order from the shop API and hands the parsed reply to the
 * LogisticView given at construction: loadListDatas builds the parameters, posts them
 * asynchronously, and the callback passes the result to that view.
 */
package com.galdaria.onlineshopping.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.http.BaseDelegate;
import com.galdaria.onlineshopping.http.OkHttpClientManager;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.views.LogisticView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class LogisticsListPresenter extends BasePresenter {

	public static final String SEARCH_TYPE = "search";
	private LogisticView mView;
	private Gson mGson;

	public LogisticsListPresenter(LogisticView mView) {
		this.mGson = new Gson();
		this.mView = mView;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 获取物流数据
	 */
	public void loadListDatas(Context c, String orderId) {

		// The "order"/"logisticsInfo" pair names the endpoint, matching the URL path posted to
		// below.
		Map<String, String> params = getDefaultMD5Params("order", "logisticsInfo"); // 访问物流信息
		params.put("key", getKey());
		params.put("orderId", orderId);
		OkHttpClientManager.postAsyn(c, ConfigValue.SHOP_API + "order/logisticsInfo", params, new BaseDelegate.ResultCallback<GoodListModel>() {
			@Override
			public void onError(Request request, Object object, Exception e) {
			}

			@Override
			public void onResponse(GoodListModel response, Object id) {
				// Only successful responses reach the view, as a GoodListModel.
				mView.result(response);
			}
		}, true);
	}

}
