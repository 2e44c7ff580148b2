/*
 * Stand-in for the xUtils 2 HTTP client: send() makes the request through the served xUtils 3
 * (x.http()) and reports the response body as a String to the RequestCallBack, on the main
 * thread. x.Ext.init must have run (the application does it).
 */
package com.lidroid.xutils;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.NameValuePair;
import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HttpUtils {

	public HttpUtils() {
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
	 * request; the Cancelable that x.http().request gives back is dropped here, so a request sent
	 * through this stub cannot be cancelled by its caller.
	 */
	public void send(HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
		if (params != null) {
			if (params.getCharset() != null) {
				request.setCharset(params.getCharset());
			}
			for (NameValuePair pair : params.getQueryStringParams()) {
				request.addQueryStringParameter(pair.getName(), pair.getValue());
			}
			for (Map.Entry<String, List<Object>> entry : params.getBodyParams().entrySet()) {
				for (Object value : entry.getValue()) {
					if (value instanceof File) {
						request.setMultipart(true);
					}
					request.addBodyParameter(entry.getKey(), value, null);
				}
			}
		}
		x.http().request(org.xutils.http.HttpMethod.valueOf(method.name()), request,
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						if (callBack != null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						if (isOnCallback) {
							// The request succeeded; the callback's own onSuccess threw.
							Log.e("HttpUtils", "RequestCallBack.onSuccess failed", ex);
							return;
						}
						if (callBack != null) {
							callBack.onFailure(new HttpException(ex.getMessage(), ex), ex.getMessage());
						}
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						if (callBack != null) {
							callBack.onFailure(new HttpException(cex.getMessage(), cex), cex.getMessage());
						}
					}

					@Override
					public void onFinished() {
					}
				});
	}
}
