/*
 * Static helpers that hand requests to the xUtils HTTP client and return its Cancelable handle,
 * which callers can use to stop that request. The get and post helpers pass the given parameters
 * through unchanged. The raw-body and multipart helpers fill in the parameters first and then post
 * them.
 */
package cc.miterio.base.http;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 简单封装的xUtils的请求辅助类
 */
public class HttpUtils {
	private static boolean mCancelToggle;
	private static Object syncLock = new Object();
	private static List<Callback.Cancelable> requestQueue = new ArrayList<>();
	private static String filePath = Environment.getExternalStorageDirectory() + "/downloadCache";

	public static Callback.Cancelable get(RequestParams requestParams, RequestCallback requestCallback) {
		return x.http().get(requestParams, requestCallback);
	}

	public static Callback.Cancelable post(RequestParams requestParams, RequestCallback requestCallback) {
		return x.http().post(requestParams, requestCallback);
	}

	public static Callback.Cancelable download(RequestParams requestParams, Callback.ProgressCallback<File> progressCallback) {
		return x.http().post(requestParams, progressCallback);
	}

	/**
	 * Builds plain RequestParams, so the timeout and cache settings from BaseParams do not apply
	 * here. The data string becomes the whole request body.
	 */
	public static Callback.Cancelable rest(String url, String data, RequestCallback requestCallback) {
		RequestParams requestParams = new RequestParams(url);
		requestParams.setBodyContent(data);
		return x.http().post(requestParams, requestCallback);
	}

	public static Callback.Cancelable upload(RequestParams requestParams, File[] files, RequestCallback requestCallback) {
		requestParams.setMultipart(true);// 使用multipart表单上传文件
		// 每个存在的文件都以参数名"file"加入请求体
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// Null entries and files that don't exist are skipped without any error. If none
				// are left, the multipart request is still posted without file parts.
				if (file != null && file.exists()) {
					requestParams.addBodyParameter("file", file);
				}
			}
		}
		return x.http().post(requestParams, requestCallback);
	}
}
