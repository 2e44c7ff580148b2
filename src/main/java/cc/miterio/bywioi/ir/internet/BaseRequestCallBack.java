/*
 * Adapts xUtils string callbacks into typed results. A successful response body is logged, parsed
 * by fastjson into responseClass and handed to successCallBack. Transport failures, parse errors
 * and exceptions thrown by the subclass all end in failureCallBack with a message.
 */
package cc.miterio.bywioi.ir.internet;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.xutils.common.util.LogUtil;

/**
 * 
 * 请求回调
 * 
 */
public abstract class BaseRequestCallBack<T> extends RequestCallBack<String> {
	Class<T> responseClass;

	public BaseRequestCallBack(Class<T> responseClass) {
		this.responseClass = responseClass;
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		failureCallBack(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Any parse error or exception thrown by successCallBack is caught, printed and
		// reported through failureCallBack.
		try {
			LogUtil.e("aaerror"+responseInfo.result);
			successCallBack(JSON.parseObject(responseInfo.result, responseClass));
		} catch (Exception e) {
			e.printStackTrace();
			// The message of an exception can be null, so subclasses may receive null here.
			failureCallBack(e.getMessage());
		}
	}

	public abstract void successCallBack(T json);

	public abstract void failureCallBack(String msg);

}
