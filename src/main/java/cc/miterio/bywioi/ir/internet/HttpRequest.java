package cc.miterio.bywioi.ir.internet;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.xutils.common.util.LogUtil;

/***
 * 网络访问
 * 
 */
public class HttpRequest {

	private static HttpRequest httpRequest;
	private HttpUtils httpUtil;

	private HttpRequest() {
		httpUtil = new HttpUtils();
	}

	/**
	 * Lazily created with no locking, so the single HttpUtils instance is only guaranteed when
	 * first called from one thread.
	 */
	public static HttpRequest getInstance() {
		if (httpRequest == null) {
			httpRequest = new HttpRequest();
		}
		return httpRequest;
	}

	/**
	 * 
	 * 
	 * @Description: 发送请求
	 * @param callBack
	 * @param url
	 */
	public void sendRequest(BaseRequestCallBack<?> callBack, String url) {
		// Always a GET; params, if given, travel as request parameters.
		httpUtil.send(HttpMethod.GET, url, callBack);
	}

	/**
	 * 
	 * 
	 * @Description: 发送请求
	 * @param callBack
	 * @param url
	 * @param params
	 */
	public void sendRequest(BaseRequestCallBack<?> callBack, String url,
			RequestParams params) {
		httpUtil.send(HttpMethod.GET, url, params, callBack);
	}

	/**
	 * 
	 * 
	 * @Description: 发送post请求
	 * @param callBack
	 * @param url
	 * @param params
	 */
	public void sendPostRequest(BaseRequestCallBack<?> callBack, String url,
			RequestParams params) {
		// 参数中含有accessToken，不写入日志
		LogUtil.e("zhuhmurl+params:"+url);
		// The URL is logged before sending, but the params are not.
		httpUtil.send(HttpMethod.POST, url, params, callBack);
	}
	

}
